package com.melmevio.p2pclient;

import com.lorbemex.suv.device.DeviceManager;
import com.lorbemex.suv.model.DeviceInfo;

final class LogoutThread extends Thread {
	final P2pClient client;
	private final DeviceInfo device;

	LogoutThread(P2pClient client, DeviceInfo device) {
		this.client = client;
		this.device = device;
	}

	@Override
	public final void run() {
		// If logout fails, the handles, slot and pinned are left unchanged, so the device still
		// counts as connected.
		if (client.Network_ClientLogout(device.slot) == 0) {
			DeviceManager.removeLiveHandle(device);
			DeviceManager.removePlaybackHandles(device);
			// The slot is reset only after both handle removals, which get the device while it
			// still holds the old slot.
			device.slot = -1;
			device.pinned = false;
			System.out.println("P2PClient    关闭设备连接成功   " + device.getName());
		}
		else {
			System.out.println("关闭设备连接失败");
		}
	}
}
