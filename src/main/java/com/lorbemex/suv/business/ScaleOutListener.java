package com.lorbemex.suv.business;

import android.view.animation.Animation;

/**
 * Listens to a panel shrinking away; its caller hides the panel itself.
 */
final class ScaleOutListener implements Animation.AnimationListener {
	final DevList devList;

	ScaleOutListener(DevList devList) {
		this.devList = devList;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
}
