package com.lorbemex.suv.business;

import android.content.Intent;
import android.view.View;

/**
 * Opens the device manager to add a device.
 */
final class AddDeviceClick implements View.OnClickListener {
	final DevList devList;

	AddDeviceClick(DevList devList) {
		this.devList = devList;
	}

	@Override
	public final void onClick(View view) {
		devList.startActivity(new Intent(devList, DevManagerActivity.class));
	}
}
