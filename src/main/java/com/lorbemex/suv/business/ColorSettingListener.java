/*
 * Saves the color settings when at least one channel is selected. The progress message names only
 * the first channel in the list; for example, channels [2, 5] append "2".
 */
package com.lorbemex.suv.business;

import android.view.View;

import com.CTC_SECURITY.ujet.suv.R;

final class ColorSettingListener implements View.OnClickListener {
	final ColorConfigActivity activity;
	ColorSettingListener(ColorConfigActivity activity) {
		this.activity = activity;
	}
	public final void onClick(View view) {
		if (activity.channelItems.size() > 0) {
			activity.progressDialog.setMessage(activity.getString(R.string.setting_color)
					+ activity.channelItems.get(0));
			activity.progressDialog.show();
			activity.saveColor();
		}
	}
}
