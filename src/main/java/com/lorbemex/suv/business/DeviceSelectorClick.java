/*
 * Opens DevAlarmConfActivity's device selector when its device field is clicked, so another device
 * can be picked.
 */
package com.lorbemex.suv.business;

import android.view.View;

/**
 * Opens the list of devices.
 */
final class DeviceSelectorClick implements View.OnClickListener {
	final DevAlarmConfActivity activity;

	DeviceSelectorClick(DevAlarmConfActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.deviceSelectView.show();
	}
}
