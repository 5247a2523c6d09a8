/*
 * Shows VideoSearchActivity's channel dialog when the channel bar is clicked, so channels can be
 * picked.
 */
package com.lorbemex.suv.business;

import android.view.View;

/**
 * Opens the channel dialog.
 */
final class ChannelBarClickListener implements View.OnClickListener {
	final VideoSearchActivity activity;

	ChannelBarClickListener(VideoSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.channelDialog.show();
	}
}
