/*
 * Shows the progress dialog and reconnects to the activity's device so its network settings are
 * read again.
 */
package com.lorbemex.suv.business;

import android.view.View;

/**
 * Reads the device's network settings again.
 */
final class RefreshClickListener implements View.OnClickListener {
	final NetworkConfigActivity activity;

	RefreshClickListener(NetworkConfigActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Shown before connecting so it covers the whole request.
		activity.progressDialog.show();
		activity.connectDevice(activity.device);
	}
}
