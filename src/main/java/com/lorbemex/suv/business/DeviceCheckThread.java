package com.lorbemex.suv.business;

import com.lorbemex.suv.device.DeviceManager;
import com.lorbemex.suv.model.DeviceInfo;
import com.lorbemex.suv.storage.DeviceCache;

import java.util.ArrayList;

/**
 * Checks which devices are online: each device not logged in is logged in and asked for its
 * channels, and the answers highlight the online device chips.
 */
final class DeviceCheckThread extends Thread {
	final SuperMEyeActivity activity;

	DeviceCheckThread(SuperMEyeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		final ArrayList<DeviceInfo> devices = new ArrayList<DeviceInfo>(DeviceCache.getDevices());
		// A DeviceManager takes the looper of the thread that builds it, so they are built there.
		activity.uiHandler.post(new Runnable() {
			@Override
			public void run() {
				for (DeviceInfo device : devices) {
					if (device.slot == -1) {
						new DeviceManager(device, 0, 14, activity).login();
					}
				}
			}
		});
	}
}
