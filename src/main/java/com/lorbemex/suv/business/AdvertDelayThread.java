/*
 * Background thread that waits one second and then posts an empty message, with arg1 set to 0, to
 * the activity's handler.
 */
package com.lorbemex.suv.business;

import android.os.Message;

final class AdvertDelayThread extends Thread {
	final AdvertActivity activity;
	AdvertDelayThread(AdvertActivity activity) {
		this.activity = activity;
	}
	public final void run() {
		try {
			Thread.sleep(1000L);
		} catch (InterruptedException localInterruptedException) {
			localInterruptedException.printStackTrace();
		}
		Message localMessage = Message.obtain(activity.handler);
		localMessage.arg1 = 0;
		localMessage.sendToTarget();
	}
}
