package com.lorbemex.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * One page of a CarouselView: a centred row of icon buttons.
 */
final class CarouselPage extends LinearLayout {
	final CarouselView owner;

	CarouselPage(CarouselView owner, Context context) {
		super(context);
		this.owner = owner;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}
}
