/*
 * Finishes the date and time pick for the record search by setting hour and minute, then applying
 * the start date.
 */
package com.lorbemex.suv.business;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Keeps the picked time and shows the search's start.
 */
final class StartTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	final VideoSearchActivity activity;

	StartTimeSetListener(VideoSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// Seconds and the date set earlier are kept as they are.
		activity.calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		activity.calendar.set(Calendar.MINUTE, minute);
		VideoSearchActivity.applyStartDate(activity);
	}
}
