/*
 * Handles any message sent to the advert screen in the same way: it releases the advert, opens the
 * welcome screen, and finishes the advert activity. The message fields are never read.
 */
package com.lorbemex.suv.business;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class AdvertHandler extends Handler {
	final AdvertActivity activity;
	AdvertHandler(AdvertActivity activity) {
		this.activity = activity;
	}
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.releaseAdvert();
		Intent intent = new Intent();
		intent.setClass(activity, WelcomeActivity.class);
		activity.startActivity(intent);
		activity.advertImage = null;
		activity.finish();
	}
}
