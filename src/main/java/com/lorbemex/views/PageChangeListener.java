package com.lorbemex.views;

/**
 * Told when a ScrollableViewGroup settles on another page.
 */
public interface PageChangeListener {

	void onPageChanged(int page);
}
