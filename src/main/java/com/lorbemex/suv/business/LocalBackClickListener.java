/*
 * Finishes the local settings activity when its back button is clicked.
 */
package com.lorbemex.suv.business;

import android.view.View;

/**
 * Closes the local settings.
 */
final class LocalBackClickListener implements View.OnClickListener {
	final LocalSetActivity activity;

	LocalBackClickListener(LocalSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
