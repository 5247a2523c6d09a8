/*
 * Formats a Calendar as the device's date-time text, shows it in the field and hands it to the
 * config loader. The clear button uses the phone's current time, and TimeSetListener reuses the
 * same method for a picked time.
 */
package com.lorbemex.suv.business;

import android.view.View;

import com.CTC_SECURITY.ujet.suv.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Sets the device clock to the phone's time; the answer comes to onTimeSaved.
 */
final class GetPhoneTimeListener implements View.OnClickListener {
	final SystemConfigActivity activity;

	GetPhoneTimeListener(SystemConfigActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		setDeviceTime(activity, Calendar.getInstance());
	}

	static void setDeviceTime(SystemConfigActivity activity, Calendar time) {
		// 24-hour pattern with seconds; the device receives exactly this text.
		String text = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time.getTime());
		// The field shows the new time before the device has answered.
		activity.dateTimeView.setText(text);
		activity.progressDialog.setMessage(activity.getString(R.string.setting_system));
		activity.progressDialog.show();
		activity.configLoader.setDeviceTime(text);
	}
}
