package com.lorbemex.views;

import android.view.MotionEvent;
import android.view.View;

/**
 * Reports a carousel button pressed and released, with the command id in its tag.
 */
final class ButtonTouchListener implements View.OnTouchListener {
	final CarouselView owner;

	ButtonTouchListener(CarouselView owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		if (owner.listener != null) {
			int action = event.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN) {
				owner.listener.onTouchAction((Integer) view.getTag(), ButtonTrigger.TouchDown);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				owner.listener.onTouchAction((Integer) view.getTag(), ButtonTrigger.TouchUp);
			}
		}
		// The button still shows its pressed state.
		return false;
	}
}
