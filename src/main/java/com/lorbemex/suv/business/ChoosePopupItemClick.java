/*
 * Writes the pick into ChooseActivity's selection and name fields, then closes its popup.
 */
package com.lorbemex.suv.business;

import android.view.View;
import android.widget.AdapterView;

import com.lorbemex.suv.storage.DeviceCache;

/**
 * Takes the device (type 0) or the channel (type 1) picked from the chooser's drop-down list.
 */
final class ChoosePopupItemClick implements AdapterView.OnItemClickListener {
	final ChooseActivity activity;
	final View anchor;
	final int type;

	ChoosePopupItemClick(ChooseActivity activity, View anchor, int type) {
		this.activity = activity;
		this.anchor = anchor;
		this.type = type;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (type == 0) {
			// The position indexes DeviceCache.getDevices(), so the popup must list devices in
			// that order.
			activity.selectedDevice = DeviceCache.getDevices().get(position);
			activity.devNameView.setText(activity.selectedDevice.getName());
			// A new device always starts on channel 1.
			activity.selectedChannel = 1;
			activity.channelView.setText("1");
		} else {
			// Rows count from 0 and channels from 1: position 0 is channel 1.
			activity.selectedChannel = position + 1;
			activity.channelView.setText(String.valueOf(activity.selectedChannel));
		}
		activity.popupWindow.dismiss();
	}
}
