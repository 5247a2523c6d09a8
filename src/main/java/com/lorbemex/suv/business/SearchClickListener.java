package com.lorbemex.suv.business;

import android.view.View;

import com.CTC_SECURITY.ujet.suv.R;

/**
 * Searches the chosen day's recordings of the chosen channel: the channel is put in a free
 * playback window, which asks the recorder for the day's record map.
 */
final class SearchClickListener implements View.OnClickListener {
	final VideoSearchActivity activity;

	SearchClickListener(VideoSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (activity.device == null || activity.selectedChannels.isEmpty()) {
			return;
		}
		int channel = (Integer) activity.selectedChannels.get(0);
		// A new search starts from free windows, so the window it attaches is the one it plays.
		activity.playerWindow.stopAllWindows();
		activity.playerWindow.connectToFreeWindow(activity.device, channel, activity.playbackCallback);
		activity.progressDialog.setMessage(activity.getString(R.string.searching_records));
		activity.progressDialog.show();
		activity.startConnect(activity.device, activity.selectedChannels);
	}
}
