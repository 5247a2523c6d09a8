package com.lorbemex.suv.business;

import android.view.View;

/**
 * Opens the chooser's list of channels below the clicked field.
 */
final class ChooseChannelClick implements View.OnClickListener {
	final ChooseActivity activity;

	ChooseChannelClick(ChooseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		ChooseActivity.showPopup(activity, view, 1);
	}
}
