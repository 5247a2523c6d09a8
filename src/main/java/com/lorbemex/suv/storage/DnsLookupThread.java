/*
 * Resolves a fixed push host on its own thread and stores the address in the given AppSettings; a
 * failed lookup leaves the field unchanged.
 */
package com.lorbemex.suv.storage;

import java.net.InetAddress;
import java.net.UnknownHostException;

final class DnsLookupThread extends Thread {
	final AppSettings settings;

	DnsLookupThread(AppSettings settings) {
		this.settings = settings;
	}

	@Override
	public final void run() {
		try {
			settings.resolvedAddress = InetAddress
					.getByName("push1.push-host.example");
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
	}
}
