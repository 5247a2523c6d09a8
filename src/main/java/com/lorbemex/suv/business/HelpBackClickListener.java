/*
 * Finishes the help activity when its back button is clicked.
 */
package com.lorbemex.suv.business;

import android.view.View;

/**
 * Closes the help page.
 */
final class HelpBackClickListener implements View.OnClickListener {
	final NvrHelpActivity activity;

	HelpBackClickListener(NvrHelpActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
