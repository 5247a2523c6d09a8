/*
 * Shows the app's version name from VersionUtils in a short toast whenever the version button is
 * clicked.
 */
package com.lorbemex.suv.business;

import android.view.View;
import android.widget.Toast;

import com.lorbemex.suv.business.views.VersionUtils;

/**
 * Shows the version of the app.
 */
final class CheckVersionListener implements View.OnClickListener {
	final VersionHelpActivity activity;

	CheckVersionListener(VersionHelpActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Toast.makeText(activity, VersionUtils.getVersionName(activity), Toast.LENGTH_SHORT).show();
	}
}
