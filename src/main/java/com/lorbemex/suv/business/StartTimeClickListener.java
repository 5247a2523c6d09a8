/*
 * Opens a date picker preset to the activity's calendar after resetting the selected index.
 */
package com.lorbemex.suv.business;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

/**
 * Asks for the day to search.
 */
final class StartTimeClickListener implements View.OnClickListener {
	final VideoSearchActivity activity;

	StartTimeClickListener(VideoSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Reset before picking so an earlier selection does not carry over to the new day.
		VideoSearchActivity.resetSelectedIndex(activity);
		// Stored on the activity, and its answer goes to startDateSetListener.
		activity.startDatePicker = new DatePickerDialog(activity, activity.startDateSetListener,
				activity.calendar.get(Calendar.YEAR), activity.calendar.get(Calendar.MONTH),
				activity.calendar.get(Calendar.DAY_OF_MONTH));
		activity.startDatePicker.show();
	}
}
