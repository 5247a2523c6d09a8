/*
 * Finishes the version activity when its back button is clicked.
 */
package com.lorbemex.suv.business;

import android.view.View;

/**
 * Closes the version page.
 */
final class HelpBackListener implements View.OnClickListener {
	final VersionHelpActivity activity;

	HelpBackListener(VersionHelpActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
