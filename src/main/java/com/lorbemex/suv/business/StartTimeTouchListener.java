package com.lorbemex.suv.business;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the date field opens the day picker, as a click does.
 */
final class StartTimeTouchListener implements View.OnTouchListener {
	final VideoSearchActivity activity;

	StartTimeTouchListener(VideoSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			view.performClick();
		}
		return true;
	}
}
