/*
 * Closes PushMessageReceiver's popupView on any touch and nulls its windowManager to mark it
 * detached; returning false leaves the touch event unconsumed.
 */
package com.lorbemex.suv.util;

import android.view.MotionEvent;
import android.view.View;

final class ReceiverTouchListener implements View.OnTouchListener {
    final PushMessageReceiver receiver;

     ReceiverTouchListener(PushMessageReceiver msgreceiver) {
        
        this.receiver = msgreceiver;
    }

    public final boolean onTouch(View v, MotionEvent event) {
		if(PushMessageReceiver.windowManager!=null)
		{
			PushMessageReceiver.windowManager.removeView(PushMessageReceiver.popupView);
			PushMessageReceiver.windowManager=null;
		}
		return false;
    }
}
