/*
 * Maps the text of the picked mode item to the activity's numeric alarm mode by comparing it with
 * the localized mode strings: home gives 1, outside gives 2 and sleep gives 3.
 */
package com.lorbemex.suv.business;

import com.CTC_SECURITY.ujet.suv.R;
import com.lorbemex.suv.business.views.ModeSelectCallback;
import com.lorbemex.suv.business.views.ModeSelectView;

final class AlarmModeSelectListener implements ModeSelectCallback {
	final DevAlarmConfActivity activity;
	AlarmModeSelectListener(DevAlarmConfActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onModeSelected(ModeSelectView modeView, int position) {
		String mode = modeView.getItemText(position);
		// Text that matches none of the three strings leaves the previous mode unchanged.
		if (mode.equals(activity.getResources().getString(R.string.home_mode))) {
			activity.alarmMode = 1;
		} else if (mode.equals(activity.getResources().getString(R.string.outside_mode))) {
			activity.alarmMode = 2;
		} else if (mode.equals(activity.getResources().getString(R.string.sleep_mode))) {
			activity.alarmMode = 3;
		}
	}
}
