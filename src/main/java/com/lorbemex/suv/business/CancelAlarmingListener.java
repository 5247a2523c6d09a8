/*
 * Starts disarming. It clears the channel index list, sets the alarm setting to 0, shows a
 * progress message, and starts an AlarmArmer thread on the activity.
 */
package com.lorbemex.suv.business;

import android.view.View;

import com.CTC_SECURITY.ujet.suv.R;

final class CancelAlarmingListener implements View.OnClickListener {
	final DevAlarmConfActivity activity;
	CancelAlarmingListener(DevAlarmConfActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.channelIndexes.clear();
		// 0 requests cancelling; the set-alarming listener runs the same steps with 1.
		activity.alarmSetting = 0;
		activity.progressDialog.setMessage(activity.getString(R.string.cancel_alarming));
		activity.progressDialog.show();
		new AlarmArmer(activity).start();
	}

}
