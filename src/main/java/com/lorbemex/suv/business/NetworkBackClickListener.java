/*
 * Finishes the network settings activity when its back button is clicked.
 */
package com.lorbemex.suv.business;

import android.view.View;

/**
 * Closes the network settings.
 */
final class NetworkBackClickListener implements View.OnClickListener {
	final NetworkConfigActivity activity;

	NetworkBackClickListener(NetworkConfigActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
