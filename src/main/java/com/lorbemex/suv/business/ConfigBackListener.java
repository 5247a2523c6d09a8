/*
 * Finishes SystemConfigActivity when the back button is clicked, leaving the system settings
 * screen.
 */
package com.lorbemex.suv.business;

import android.view.View;

/**
 * Closes the system settings.
 */
final class ConfigBackListener implements View.OnClickListener {
	final SystemConfigActivity activity;

	ConfigBackListener(SystemConfigActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
