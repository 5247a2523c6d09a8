/*
 * Feeds the owner's pages list to its ViewPager. A page view is added on instantiate, after which
 * the owner's current page is refreshed. A page is removed on destroy unless it is next to the
 * current item. Each page object is the view itself, which is what isViewFromObject compares.
 */
package com.lorbemex.suv.window;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 窗口页面适配器
 * 用于在ViewPager中显示多个窗口页面
 */
final class WindowPagerAdapter extends PagerAdapter {
	final MorePlayBackView owner;

	/**
	 * 构造函数
	 * @param owner MorePlayBackView实例
	 */
	WindowPagerAdapter(MorePlayBackView owner) {
		this.owner = owner;
	}

	@Override
	public final void destroyItem(View container, int position, Object object) {
		// Neighbours of the current item stay attached, and positions past the end of pages are
		// skipped; with current item 2, pages 1 and 3 are kept.
		if (position != this.owner.pager.getCurrentItem() - 1 && position != this.owner.pager.getCurrentItem() + 1 && this.owner.pages.size() - 1 >= position) {
			((ViewPager) container).removeView((View) this.owner.pages.get(position));
		}
	}

	@Override
	public final int getCount() {
		return this.owner.pages.size();
	}

	@Override
	public final int getItemPosition(Object object) {
		// PagerAdapter treats the returned index as the page's new position, and here every page
		// gets the owner's selectedWindow.
		return this.owner.selectedWindow;
	}

	@Override
	public final CharSequence getPageTitle(int position) {
		return null;
	}

	@Override
	public final Object instantiateItem(View container, int position) {
		((ViewPager) container).addView((View) this.owner.pages.get(position));
		MorePlayBackView.refreshPage(this.owner);
		return this.owner.pages.get(position);
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
