package com.melmevio.p2pclient;

import com.lorbemex.suv.device.DeviceManager;
import com.lorbemex.suv.model.DeviceInfo;

final class LogoutThread extends Thread {
	final P2pClient client;
	private final DeviceInfo connection;

	LogoutThread(P2pClient clazz, DeviceInfo connection) {
		client = clazz;
		this.connection = connection;
	}

	@Override
	public final void run() {
		// If logout fails, the handles, slot and pinned are left unchanged, so the device still
		// counts as connected.
		if (client.Network_ClientLogout(connection.slot) == 0) {
			DeviceManager.removeLiveHandle(connection);
			DeviceManager.removePlaybackHandles(connection);
			// The slot is reset only after both handle removals, which get the connection while it
			// still holds the old slot.
			connection.slot = -1;
			connection.pinned = false;
			System.out.println("P2PClient    关闭设备连接成功   " + connection.getName());
		}
		else {
			System.out.println("关闭设备连接失败");
		}
	}
}
