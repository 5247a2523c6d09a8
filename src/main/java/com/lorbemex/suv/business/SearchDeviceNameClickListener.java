/*
 * Opens the device popup, anchored at the clicked name view.
 */
package com.lorbemex.suv.business;

import android.view.View;

/**
 * Opens the list of devices to search.
 */
final class SearchDeviceNameClickListener implements View.OnClickListener {
	final VideoSearchActivity activity;

	SearchDeviceNameClickListener(VideoSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		VideoSearchActivity.showDevicePopup(activity, view);
	}
}
