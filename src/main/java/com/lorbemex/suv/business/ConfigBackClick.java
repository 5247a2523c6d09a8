/*
 * Finishes ColorConfigActivity when the back button is clicked, leaving the image settings screen.
 */
package com.lorbemex.suv.business;

import android.view.View;

/**
 * Closes the image settings.
 */
final class ConfigBackClick implements View.OnClickListener {
	final ColorConfigActivity activity;

	ConfigBackClick(ColorConfigActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
