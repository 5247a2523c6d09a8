/*
 * Closes the floating popup on any touch and clears windowManager to mark it detached; returning
 * false leaves the event unconsumed.
 */
package com.lorbemex.suv.util;

import android.view.MotionEvent;
import android.view.View;

final class NoticeTouchListener implements View.OnTouchListener {
	final PushNoticeReceiver receiver;

	NoticeTouchListener(PushNoticeReceiver noticereceiver) {

		this.receiver = noticereceiver;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		if (PushNoticeReceiver.windowManager != null) {
			PushNoticeReceiver.windowManager
					.removeView(PushNoticeReceiver.popupLayout);
			PushNoticeReceiver.windowManager = null;
		}
		return false;
	}
}
