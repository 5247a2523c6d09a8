package com.lorbemex.suv.business;

import android.view.View;

/**
 * A tap on the cover closes the side panel.
 */
final class CoverClickListener implements View.OnClickListener {
	final SuperMEyeActivity activity;

	CoverClickListener(SuperMEyeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.slideOutCover();
	}
}
