package com.lorbemex.views;

import android.view.View;

/**
 * Reports a click on a carousel button with the command id in its tag.
 */
final class ButtonClickListener implements View.OnClickListener {
	final CarouselView owner;

	ButtonClickListener(CarouselView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		if (owner.listener != null) {
			owner.listener.onTouchAction((Integer) view.getTag(), ButtonTrigger.Click);
		}
	}
}
