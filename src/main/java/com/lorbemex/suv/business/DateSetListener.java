/*
 * Step two of setting the device clock: takes the date from the picker, then opens a 24-hour time
 * picker that reports to activity.timeSetListener.
 */
package com.lorbemex.suv.business;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Keeps the picked date and asks for the time.
 */
final class DateSetListener implements DatePickerDialog.OnDateSetListener {
	final SystemConfigActivity activity;
	/**
	 * Built when the listener is, so its hour and minute stay from that moment.
	 */
	final Calendar picked = Calendar.getInstance();

	DateSetListener(SystemConfigActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
		// Only year, month (0-based) and day change; the hour and minute preset the time picker.
		picked.set(year, month, dayOfMonth);
		activity.timePickerDialog = new TimePickerDialog(activity, activity.timeSetListener,
				picked.get(Calendar.HOUR_OF_DAY), picked.get(Calendar.MINUTE), true);
		activity.timePickerDialog.show();
	}
}
