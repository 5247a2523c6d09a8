/*
 * Step one of setting the device clock: opens a date picker at today's date that reports to
 * activity.dateSetListener.
 */
package com.lorbemex.suv.business;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

/**
 * Asks for the device's new date, then its time.
 */
final class DateTimeClickListener implements View.OnClickListener {
	final SystemConfigActivity activity;

	DateTimeClickListener(SystemConfigActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Calendar now = Calendar.getInstance();
		// Calendar months and DatePickerDialog months both count from 0, so the month passes
		// straight through.
		activity.datePickerDialog = new DatePickerDialog(activity, activity.dateSetListener, now.get(Calendar.YEAR),
				now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
		activity.datePickerDialog.show();
	}
}
