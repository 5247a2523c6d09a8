package com.lorbemex.suv.business;

import android.view.View;
import android.widget.ImageButton;

/**
 * Opens the list of window counts below the head button.
 */
final class HeadRightClickListener implements View.OnClickListener {
	final SuperMEyeActivity activity;
	final ImageButton anchor;

	HeadRightClickListener(SuperMEyeActivity activity, ImageButton anchor) {
		this.activity = activity;
		this.anchor = anchor;
	}

	@Override
	public final void onClick(View view) {
		SuperMEyeActivity.showWindowCountPopup(activity, anchor);
	}
}
