/*
 * On page selection, freezes all 16 of the owner's windows, unfreezes the ones on the current
 * page, and then refreshes the owner's page state.
 */
package com.lorbemex.suv.window;

import android.support.v4.view.ViewPager;

/**
 * Pauses all windows and resumes the ones on the newly selected page.
 */
final class PageChangeListener implements ViewPager.OnPageChangeListener {

	final WindowManagerView owner;

	PageChangeListener(WindowManagerView owner) {
		this.owner = owner;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		System.out.println("PageSelected    " + arg0);
		for (int i = 0; i < 16; i++) {
			owner.windows.get(i).freeze();
		}
		// Uses the pager's current item rather than arg0. With gridSize 4 and page 3, windows 12
		// to 15 are unfrozen.
		for (int i = owner.viewPager.getCurrentItem() * owner.gridSize; i < owner.viewPager
				.getCurrentItem() * owner.gridSize + owner.gridSize; i++) {
			if (i < 16) {
				owner.windows.get(i).unfreeze();
			}
		}
		owner.refreshCurrentPage();
	}

}
