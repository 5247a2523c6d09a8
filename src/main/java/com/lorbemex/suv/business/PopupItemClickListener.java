package com.lorbemex.suv.business;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.CTC_SECURITY.ujet.suv.R;

/**
 * Saves the choice picked from a local setting's list: flag 0 the push platform, 1 reopening the
 * last channels, 2 receiving alarms (binding or stopping push), 3 how alarms are shown.
 */
final class PopupItemClickListener implements AdapterView.OnItemClickListener {
	final LocalSetActivity activity;
	final View view;
	final int flag;

	PopupItemClickListener(LocalSetActivity activity, View view, int flag) {
		this.activity = activity;
		this.view = view;
		this.flag = flag;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View item, int position, long id) {
		((TextView) view).setText((CharSequence) activity.items.get(position));
		activity.popupWindow.dismiss();
		if (flag == 1) {
			activity.settings.setAutoOpen(position == 1);
		} else if (flag == 2) {
			activity.settings.setPushAccepted(position == 1);
			if (position == 1) {
				activity.progressDialog.setMessage(activity.getString(R.string.bind_alarm_platform));
				activity.progressDialog.show();
				activity.alarmNotifier.registerReceiver();
			} else {
				activity.alarmNotifier.stopPush();
			}
		} else if (flag == 3) {
			activity.settings.setNotifyStyle(position);
		}
	}
}
