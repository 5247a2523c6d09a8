package com.lorbemex.suv.business;

import android.view.View;

/**
 * Opens the chooser's list of devices below the clicked field.
 */
final class ChooseDeviceClick implements View.OnClickListener {
	final ChooseActivity activity;

	ChooseDeviceClick(ChooseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		ChooseActivity.showPopup(activity, view, 0);
	}
}
