package com.lorbemex.suv.window;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pager adapter of the live view: one PageLayout per page of windows, as WindowPagerAdapter is
 * for playback.
 */
final class LivePagerAdapter extends PagerAdapter {
	final WindowManagerView owner;

	LivePagerAdapter(WindowManagerView owner) {
		this.owner = owner;
	}

	@Override
	public final void destroyItem(View container, int position, Object object) {
		// Pages next to the current item stay attached. Positions past the end of pages are
		// skipped, because the list can shrink after rebuildPages.
		if (position != this.owner.viewPager.getCurrentItem() - 1 && position != this.owner.viewPager.getCurrentItem() + 1 && this.owner.pages.size() - 1 >= position) {
			((ViewPager) container).removeView(this.owner.pages.get(position));
		}
	}

	@Override
	public final int getCount() {
		return this.owner.pages.size();
	}

	@Override
	public final int getItemPosition(Object object) {
		return this.owner.selectedIndex;
	}

	@Override
	public final Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(this.owner.pages.get(position));
		this.owner.refreshCurrentPage();
		return this.owner.pages.get(position);
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
