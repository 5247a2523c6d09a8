package com.lorbemex.suv.business;

import android.view.View;

import com.lorbemex.views.DotIndicator;

/**
 * Moves the welcome dots, and shows the enter button on the last page.
 */
final class PageChangeListener implements com.lorbemex.views.PageChangeListener {
	final WelcomeActivity activity;
	final DotIndicator dots;

	PageChangeListener(WelcomeActivity activity, DotIndicator dots) {
		this.activity = activity;
		this.dots = dots;
	}

	@Override
	public final void onPageChanged(int page) {
		dots.setCurrentDot(page);
		activity.enterButton.setVisibility(page == 2 ? View.VISIBLE : View.GONE);
	}
}
