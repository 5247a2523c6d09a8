/*
 * Deletes a device after the user confirms in the long-press dialog. It records the device's cloud
 * id, ip and recording flag on the device list, deletes the device's cached preview image file,
 * and removes the device from the cache. It then reloads and redraws the list and starts a
 * DeleteFinishThread.
 */
package com.lorbemex.suv.business;

import android.content.DialogInterface;

import com.CTC_SECURITY.ujet.suv.R;
import com.lorbemex.suv.storage.DeviceCache;

import java.io.File;

final class DeleteDeviceListener implements DialogInterface.OnClickListener {
	final DevLongClickListener parent;
	private final int position;
	DeleteDeviceListener(DevLongClickListener parent, int position) {
		this.parent = parent;
		this.position = position;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// These fields are read before deleteDevice, because afterwards position no longer names
		// this device.
		parent.devList.pendingName = DeviceCache.getDevices().get(position).getCloudId();
		parent.devList.addKey = DeviceCache.getDevices().get(position).getIp();
		parent.devList.cloudEnabled = DeviceCache.getDevices().get(position).isRecording();
		File fil = new File(
				parent.devList.appSettings.getStoragePath()
						+ parent.devList.getString(R.string.show_dev_image) + "/"
						+ parent.devList.pendingName + ".jpg");
		if (fil.exists()) {
			fil.delete();
		}
		System.err.println("删除设备！！！");
		// The cache is reloaded right after deleting, so the rebuilt rows come from the fresh
		// device list.
		DeviceCache.deleteDevice(position);
		DeviceCache.loadDevices();
		// The static filtered list is cleared so that it keeps no entry for the deleted device.
		DevList.devices = null;
		parent.devList.buildDeviceItems(DeviceCache.getDevices());
		parent.devList.deviceAdapter.notifyDataSetChanged();
		parent.devList.deviceListView.invalidate();
		DeleteFinishThread deleteThread = new DeleteFinishThread(this);
		deleteThread.start();
	}
}
