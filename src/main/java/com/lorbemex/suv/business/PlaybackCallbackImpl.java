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
	public final void onDayRecords(byte[] records, Calendar day) {
		VideoSearchActivity.showRecordTimes(activity, records, day);
	}

	@Override
	public final void onRecordSearchDone(String result) {
		activity.progressDialog.cancel();
		activity.lastStatus = result;
		if (result.endsWith(" 0")) {
			VideoSearchActivity.showRecordTimes(activity, activity.playerWindow.getSelectedWindow().getDayRecords(),
					activity.calendar);
		} else {
			Toast.makeText(activity, R.string.search_failed, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public final void onMinutePassed() {
		activity.timeBar.invalidate();
	}

	@Override
	public final void onPlaybackStopped() {
		VideoSearchActivity.clearPlaybackRequested(activity);
	}
}
