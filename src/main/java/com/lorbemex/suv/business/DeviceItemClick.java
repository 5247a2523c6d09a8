/*
 * Opens DevManagerActivity for the tapped row of DevList's device list, naming the device by its
 * position.
 */
package com.lorbemex.suv.business;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the tapped device in the device manager.
 */
final class DeviceItemClick implements AdapterView.OnItemClickListener {
	final DevList devList;

	DeviceItemClick(DevList devList) {
		this.devList = devList;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(devList, DevManagerActivity.class);
		// The row position goes in the int extra "device".
		intent.putExtra("device", position);
		devList.startActivity(intent);
	}
}
