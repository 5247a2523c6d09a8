/*
 * Reloads the color settings of the selected channel behind a progress dialog, but does nothing
 * unless exactly one channel is selected.
 */
package com.lorbemex.suv.business;

import android.view.View;

import com.CTC_SECURITY.ujet.suv.R;

final class ColorRefreshListener implements View.OnClickListener {
	final ColorConfigActivity activity;
	ColorRefreshListener(ColorConfigActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		if (activity.channelCount == 1) {
			activity.progressDialog.setMessage(activity.getString(R.string.getting_color_config));
			activity.progressDialog.show();
			activity.loadColor();
		}
	}
}
