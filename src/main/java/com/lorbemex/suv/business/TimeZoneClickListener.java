/*
 * Opens the time zone popup, anchored at the clicked view.
 */
package com.lorbemex.suv.business;

import android.view.View;

/**
 * Opens the list of time zones.
 */
final class TimeZoneClickListener implements View.OnClickListener {
	final SystemConfigActivity activity;

	TimeZoneClickListener(SystemConfigActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		SystemConfigActivity.showTimezonePopup(activity, view);
	}
}
