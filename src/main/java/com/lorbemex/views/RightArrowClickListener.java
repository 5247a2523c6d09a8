package com.lorbemex.views;

import android.view.View;

/**
 * Turns the carousel one page to the right.
 */
final class RightArrowClickListener implements View.OnClickListener {
	final CarouselView owner;

	RightArrowClickListener(CarouselView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		owner.pager.snapToPage(owner.pager.getCurrentPage() + 1);
	}
}
