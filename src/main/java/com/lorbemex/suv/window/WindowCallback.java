package com.lorbemex.suv.window;

import java.util.Calendar;

public interface WindowCallback {
	/**
	 * Receives a frame's bytes together with its Calendar timestamp.
	 */
	void onFrameData(byte[] data, Calendar timestamp);
	
	void onStart();
	
	void onStop();

	void onSnapshotSaved(String path);
}
