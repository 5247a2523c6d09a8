/*
 * Makes the device picked from the popup the search target, shows its name and channel count, and
 * selects its first channel through the same listener as confirming a channel choice.
 */
package com.lorbemex.suv.business;

import android.view.View;
import android.widget.AdapterView;

import com.lorbemex.suv.storage.DeviceCache;

import java.util.ArrayList;

/**
 * Searches the recordings of the device picked from the list, from its channel 1.
 */
final class SearchDeviceItemClick implements AdapterView.OnItemClickListener {
	final VideoSearchActivity activity;
	final View anchor;

	SearchDeviceItemClick(VideoSearchActivity activity, View anchor) {
		this.activity = activity;
		this.anchor = anchor;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.popupWindow.dismiss();
		// The position indexes DeviceCache's list, so the popup must list devices in that order.
		activity.device = DeviceCache.getDevices().get(position);
		activity.deviceNameView.setText(activity.device.getName());
		activity.channelCount = activity.device.getChannel();
		ArrayList<Integer> first = new ArrayList<Integer>();
		// Index 0 is channel 1.
		first.add(0);
		activity.channelSelectListener.onConfirm(first);
	}
}
