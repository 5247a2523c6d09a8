package com.lorbemex.suv.window;

import android.support.v4.view.ViewPager;

/**
 * 页面变化监听器
 * 监听ViewPager页面切换事件，处理页面切换后的布局更新
 */
final class PlaybackPageChangeListener implements ViewPager.OnPageChangeListener {
	final MorePlayBackView owner;

	/**
	 * 构造函数
	 * @param owner MorePlayBackView实例
	 */
	PlaybackPageChangeListener(MorePlayBackView owner) {
		this.owner = owner;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
		// 页面滚动状态变化时的回调，暂未使用
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// 页面滚动时的回调，暂未使用
	}

	/**
	 * position is used only for logging. The empty loop has no effect, so refreshPage is the only
	 * real work.
	 */
	@Override
	public final void onPageSelected(int position) {
		System.out.println("PageSelected    " + position);
		
		// 遍历当前页面的窗口索引，循环体为空
		for (int index = this.owner.pager.getCurrentItem() * this.owner.splitCount; index < this.owner.pager.getCurrentItem() * this.owner.splitCount + this.owner.splitCount;
				++index) {
		}

		// Point playView at the page on screen
		MorePlayBackView.refreshPage(this.owner);
	}
}
