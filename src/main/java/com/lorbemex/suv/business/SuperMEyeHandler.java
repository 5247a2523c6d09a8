package com.lorbemex.suv.business;

import android.os.Handler;
import android.os.Message;

/**
 * Main-thread handler of the live view: arg1 2 reopens the channels of the last session.
 */
final class SuperMEyeHandler extends Handler {
	final SuperMEyeActivity activity;

	SuperMEyeHandler(SuperMEyeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.arg1 == 2) {
			SuperMEyeActivity.restoreLastPlayback(activity);
		}
	}
}
