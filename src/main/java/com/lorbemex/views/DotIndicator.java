/*
 * Draws a horizontal row of page dots. setDotCount rebuilds the row with every dot in the second
 * drawable. setCurrentDot then gives the first drawable to the dot at the index and the second to
 * every other dot.
 */
package com.lorbemex.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of page dots: drawables[0] marks the current page, drawables[1] the others.
 */
public class DotIndicator extends LinearLayout {
	private final int[] drawables;

	public DotIndicator(Context context, int[] drawables) {
		super(context);
		this.drawables = drawables;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	public void setDotCount(int count) {
		removeAllViews();
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(getContext());
			dot.setImageResource(drawables[1]);
			dot.setPadding(4, 4, 4, 4);
			addView(dot);
		}
	}

	/**
	 * An index outside 0..count-1 leaves every dot in the second drawable.
	 */
	public void setCurrentDot(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			((ImageView) getChildAt(i)).setImageResource(drawables[i == index ? 0 : 1]);
		}
	}
}
