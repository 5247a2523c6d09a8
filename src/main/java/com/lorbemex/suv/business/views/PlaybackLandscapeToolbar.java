/*
 * A toolbar inflated from layout that holds a TimeBar filling its whole area once initViews has
 * been called.
 */
package com.lorbemex.suv.business.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The playback screen's landscape toolbar, holding its own time bar.
 */
public class PlaybackLandscapeToolbar extends LinearLayout {
	private TimeBar timeBar;

	public PlaybackLandscapeToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initViews() {
		timeBar = new TimeBar(getContext(), null);
		addView(timeBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Null until initViews runs; a second initViews adds another bar, and only the newest one is
	 * returned.
	 */
	public TimeBar getTimeBar() {
		return timeBar;
	}
}
