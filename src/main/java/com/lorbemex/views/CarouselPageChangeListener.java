package com.lorbemex.views;

import android.view.View;

/**
 * Moves the dots and shows the arrows that lead to further pages.
 */
final class CarouselPageChangeListener implements PageChangeListener {
	final CarouselView owner;

	CarouselPageChangeListener(CarouselView owner) {
		this.owner = owner;
	}

	@Override
	public final void onPageChanged(int page) {
		owner.dots.setCurrentDot(page);
		owner.leftArrow.setVisibility(page > 0 ? View.VISIBLE : View.INVISIBLE);
		owner.rightArrow.setVisibility(page < owner.pager.getChildCount() - 1 ? View.VISIBLE : View.INVISIBLE);
	}
}
