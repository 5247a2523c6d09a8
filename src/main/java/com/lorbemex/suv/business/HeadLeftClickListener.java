/*
 * Toggles the settings panel and tracks it with isSettingPanelShown, hiding the control view when
 * it opens. If the cloud panel already holds the control page, child 0 zooms out and child 1 zooms
 * in. Otherwise the channel layout slides down and the page slides up showing child 1. Closing
 * brings the channel layout back.
 */
package com.lorbemex.suv.business;

import android.view.View;

import com.CTC_SECURITY.ujet.suv.R;
import com.lorbemex.suv.util.ZoomAnimator;

/**
 * Shows or hides the settings carousel, as the toolbar's More button does the PTZ carousel.
 */
final class HeadLeftClickListener implements View.OnClickListener {
	final SuperMEyeActivity activity;

	HeadLeftClickListener(SuperMEyeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.isSettingPanelShown = !activity.isSettingPanelShown;
		if (activity.isSettingPanelShown) {
			activity.controlView.setVisibility(View.GONE);
			// The control page is already on screen here, so only its children are swapped.
			if (activity.isCloudPanelShown) {
				ZoomAnimator.hideOut(activity.controlPageLayout.getChildAt(0));
				ZoomAnimator.showIn(activity.controlPageLayout.getChildAt(1));
			} else {
				ZoomAnimator.hideDown(activity.deviceChannelLayout);
				activity.controlPageLayout.getChildAt(0).setVisibility(View.GONE);
				activity.controlPageLayout.getChildAt(1).setVisibility(View.VISIBLE);
				ZoomAnimator.showUp(activity.controlPageLayout);
			}
			activity.controlPageLayout.setBackgroundResource(R.drawable.more_operation_background2);
		} else {
			activity.controlPageLayout.setVisibility(View.GONE);
			activity.deviceChannelLayout.setVisibility(View.VISIBLE);
		}
		// Cleared in both branches, since child 1 replaces whatever the cloud panel showed.
		activity.isCloudPanelShown = false;
	}
}
