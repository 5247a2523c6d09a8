/*
 * Stores the picked date in the activity's calendar and opens a 24-hour time picker, whose answer
 * goes to startTimeSetListener.
 */
package com.lorbemex.suv.business;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Keeps the picked day and asks for the time to start from.
 */
final class StartDateSetListener implements DatePickerDialog.OnDateSetListener {
	final VideoSearchActivity activity;

	StartDateSetListener(VideoSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
		// Calendar months are 0-based like the picker's, so no shift is needed; hour and minute
		// are kept.
		activity.calendar.set(year, month, dayOfMonth);
		// Preset to the calendar's current hour and minute.
		activity.startTimePicker = new TimePickerDialog(activity, activity.startTimeSetListener,
				activity.calendar.get(Calendar.HOUR_OF_DAY), activity.calendar.get(Calendar.MINUTE), true);
		activity.startTimePicker.show();
	}
}
