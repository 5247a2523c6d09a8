package com.lorbemex.suv.business;

import android.view.View;
import android.view.animation.Animation;

/**
 * When the live view has slid back, it stays in place and the cover goes.
 */
final class CoverSlideListener implements Animation.AnimationListener {
	final SuperMEyeActivity activity;

	CoverSlideListener(SuperMEyeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		activity.rightLayout.clearAnimation();
		activity.rightLayout.setTranslationX(0);
		activity.coverImage.setTranslationX(0);
		activity.coverImage.setVisibility(View.GONE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
