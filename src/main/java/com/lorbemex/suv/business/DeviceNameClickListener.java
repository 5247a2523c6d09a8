package com.lorbemex.suv.business;

import android.view.View;

/**
 * Opens the list of devices below the device name.
 */
final class DeviceNameClickListener implements View.OnClickListener {
	final NetworkConfigActivity activity;

	DeviceNameClickListener(NetworkConfigActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.showDevicePopup(view);
	}
}
