/*
 * Opens DevManagerActivity with no extras when the live view's add button is clicked, as DevList's
 * AddDeviceClick does.
 */
package com.lorbemex.suv.business;

import android.content.Intent;
import android.view.View;

/**
 * Opens the device manager to add a device.
 */
final class AddDeviceClickListener implements View.OnClickListener {
	final SuperMEyeActivity activity;

	AddDeviceClickListener(SuperMEyeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.startActivity(new Intent(activity, DevManagerActivity.class));
	}
}
