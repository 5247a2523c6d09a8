package com.lorbemex.suv.business;

import android.content.Intent;
import android.view.View;

/**
 * Leaves the welcome pages for the live view; later launches skip them.
 */
final class EnterClickListener implements View.OnClickListener {
	final WelcomeActivity activity;

	EnterClickListener(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.prefs.setWelcomeShown(true);
		activity.startActivity(new Intent(activity, SuperMEyeActivity.class));
		activity.finish();
	}
}
