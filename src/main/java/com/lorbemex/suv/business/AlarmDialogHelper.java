package com.lorbemex.suv.business;

/**
 * Dialogs of the alarm settings; the screen asks for none.
 */
final class AlarmDialogHelper {
	final DevAlarmConfActivity activity;

	AlarmDialogHelper(DevAlarmConfActivity activity) {
		this.activity = activity;
	}
}
