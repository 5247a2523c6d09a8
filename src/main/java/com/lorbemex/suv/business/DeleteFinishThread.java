package com.lorbemex.suv.business;

import com.lorbemex.suv.cloud.CloudRequestQueue;
import com.lorbemex.suv.cloud.PushSetUpdateTask;

/**
 * After a cloud device is deleted, stops its alarms: its push subscription on every channel is
 * cleared on the cloud server.
 */
final class DeleteFinishThread extends Thread {
	final DeleteDeviceListener listener;

	DeleteFinishThread(DeleteDeviceListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		DevList devList = listener.parent.devList;
		if (devList.cloudEnabled && devList.pendingName != null) {
			PushSetUpdateTask unsubscribe = new PushSetUpdateTask(null);
			unsubscribe.setParams(devList.appSettings.getCloudUserId(), devList.pendingName, 0xFFFFFFFFL, 0);
			CloudRequestQueue queue = new CloudRequestQueue();
			queue.setServerAddress(devList.appSettings.getPushServerAddress());
			queue.send(unsubscribe);
		}
	}
}
