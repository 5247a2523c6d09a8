package com.lorbemex.suv.window;

import java.util.Calendar;

public interface WindowCallback {
	/**
	 * Receives the selected window's day record map together with its day.
	 */
	void onDayRecords(byte[] records, Calendar day);
	
	/** Another minute of the playback has passed. */
	void onMinutePassed();
	
	/** The window's login failed, so its playback stopped. */
	void onPlaybackStopped();

	/** result is "channel 0" when the records came and "channel -1" when the search failed. */
	void onRecordSearchDone(String result);
}
