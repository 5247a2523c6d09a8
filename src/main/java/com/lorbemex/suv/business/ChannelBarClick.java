/*
 * Shows DevAlarmConfActivity's channel dialog when the channel bar is clicked, so channels can be
 * picked.
 */
package com.lorbemex.suv.business;

import android.view.View;

/**
 * Opens the channel dialog.
 */
final class ChannelBarClick implements View.OnClickListener {
	final DevAlarmConfActivity activity;

	ChannelBarClick(DevAlarmConfActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.channelDialog.show();
	}
}
