/*
 * Reloads the system settings of the device currently held by the activity.
 */
package com.lorbemex.suv.business;

import android.view.View;

/**
 * Reads the device's system settings again.
 */
final class RefreshConfigListener implements View.OnClickListener {
	final SystemConfigActivity activity;

	RefreshConfigListener(SystemConfigActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		SystemConfigActivity.refreshSystemConfig(activity, activity.device);
	}
}
