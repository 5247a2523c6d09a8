/*
 * Starts arming. It clears the channel index list, sets the alarm setting to 1, shows a progress
 * message, and starts an AlarmArmer thread on the activity; the cancel listener runs the same
 * steps with 0.
 */
package com.lorbemex.suv.business;

import android.view.View;

import com.CTC_SECURITY.ujet.suv.R;

final class SetAlarmingListener implements View.OnClickListener {
	final DevAlarmConfActivity activity;
	SetAlarmingListener(DevAlarmConfActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.channelIndexes.clear();
		activity.alarmSetting = 1;
		activity.progressDialog.setMessage(activity.getString(R.string.set_alarming));
		activity.progressDialog.show();
		new AlarmArmer(activity).start();
	}
}
