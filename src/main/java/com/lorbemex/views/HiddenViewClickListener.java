package com.lorbemex.views;

import android.view.View;

/**
 * Tells the listener that the carousel's image row was clicked.
 */
final class HiddenViewClickListener implements View.OnClickListener {
	final CarouselView owner;

	HiddenViewClickListener(CarouselView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		if (owner.listener != null) {
			owner.listener.onAnimateIn();
		}
	}
}
