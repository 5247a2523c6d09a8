package com.lorbemex.suv.business;

import android.widget.Toast;

import com.CTC_SECURITY.ujet.suv.R;
import com.lorbemex.suv.window.WindowCallback;

import java.util.Calendar;

/**
 * Shows what the playback windows report: the day's records of the selected window, the end of
 * a search, and the playback time moving on.
 */
final class PlaybackCallbackImpl implements WindowCallback {
	final VideoSearchActivity activity;

	PlaybackCallbackImpl(VideoSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFrameData(byte[] data, Calendar day) {
		VideoSearchActivity.showRecordTimes(activity, data, day);
	}

	/** result is "channel 0" when the records came, "channel -1" when the search failed. */
	@Override
	public final void onSnapshotSaved(String result) {
		activity.progressDialog.cancel();
		activity.lastStatus = result;
		if (result.endsWith(" 0")) {
			VideoSearchActivity.showRecordTimes(activity, activity.playerWindow.getSelectedWindow().getHandshakeData(),
					activity.calendar);
		} else {
			Toast.makeText(activity, R.string.search_failed, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public final void onStart() {
		activity.timeBar.invalidate();
	}

	@Override
	public final void onStop() {
		VideoSearchActivity.clearPlaybackRequested(activity);
	}
}
