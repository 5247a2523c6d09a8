/*
 * Starts NvrHelpActivity on top of the version page, which stays on the back stack.
 */
package com.lorbemex.suv.business;

import android.content.Intent;
import android.view.View;

/**
 * Opens the help page.
 */
final class HelperClickListener implements View.OnClickListener {
	final VersionHelpActivity activity;

	HelperClickListener(VersionHelpActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.startActivity(new Intent(activity, NvrHelpActivity.class));
	}
}
