/*
 * Switches NetworkConfigActivity to the device picked from its popup and starts reading that
 * device's settings.
 */
package com.lorbemex.suv.business;

import android.view.View;
import android.widget.AdapterView;

import com.lorbemex.suv.storage.DeviceCache;

/**
 * Reads the network settings of the device picked from the list.
 */
final class DeviceItemClickListener implements AdapterView.OnItemClickListener {
	final NetworkConfigActivity activity;
	final View anchor;

	DeviceItemClickListener(NetworkConfigActivity activity, View anchor) {
		this.activity = activity;
		this.anchor = anchor;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.popupWindow.dismiss();
		// The position indexes DeviceCache.getDevices(), so the popup must list devices in that
		// order.
		activity.device = DeviceCache.getDevices().get(position);
		activity.devNameText.setText(activity.device.getName());
		// The progress dialog is shown before connectDevice starts, so the wait is visible.
		activity.progressDialog.show();
		activity.connectDevice(activity.device);
	}
}
