/*
 * Completes a picked date with the picked hour and minute and sends it to the device.
 */
package com.lorbemex.suv.business;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Sets the device clock to the picked date and time.
 */
final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
	final SystemConfigActivity activity;

	TimeSetListener(SystemConfigActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// Needs DateSetListener to have stored the picked date first; the cast fails if another
		// listener is set.
		Calendar time = ((DateSetListener) activity.dateSetListener).picked;
		time.set(Calendar.HOUR_OF_DAY, hourOfDay);
		time.set(Calendar.MINUTE, minute);
		// Seconds are zeroed so the formatted text ends in ":00".
		time.set(Calendar.SECOND, 0);
		GetPhoneTimeListener.setDeviceTime(activity, time);
	}
}
