/*
 * Stops every playback window before finishing the record search activity.
 */
package com.lorbemex.suv.business;

import android.view.View;

/**
 * Stops playback and closes the record search.
 */
final class SearchBackClickListener implements View.OnClickListener {
	final VideoSearchActivity activity;

	SearchBackClickListener(VideoSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Stopping first keeps no window playing after the activity is gone.
		activity.playerWindow.stopAllWindows();
		activity.finish();
	}
}
