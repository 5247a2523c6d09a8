/*
 * Finishes DevAlarmConfActivity when clicked, taking the user back to the screen before.
 */
package com.lorbemex.suv.business;

import android.view.View;

/**
 * Closes the alarm settings.
 */
final class AlarmReturnClick implements View.OnClickListener {
	final DevAlarmConfActivity activity;

	AlarmReturnClick(DevAlarmConfActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
