package com.lorbemex.suv.business;

import android.view.View;
import android.view.animation.TranslateAnimation;

/**
 * Opens the side panel of devices: the live view slides right and the cover lies over it, until
 * a tap on the cover slides it back.
 */
final class DeviceListClickListener implements View.OnClickListener {
	final SuperMEyeActivity activity;

	DeviceListClickListener(SuperMEyeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (activity.coverImage.isShown()) {
			return;
		}
		activity.selectorView.refresh();
		int shift = activity.getWindowManager().getDefaultDisplay().getWidth() - 150;
		TranslateAnimation animation = new TranslateAnimation(-shift, 0, 0, 0);
		animation.setDuration(500);
		activity.rightLayout.setTranslationX(shift);
		activity.coverImage.setTranslationX(shift);
		activity.coverImage.setVisibility(View.VISIBLE);
		activity.rightLayout.startAnimation(animation);
	}
}
