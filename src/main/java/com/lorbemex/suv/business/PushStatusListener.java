package com.lorbemex.suv.business;

import com.lorbemex.suv.push.PushBindListener;

/**
 * Registers the push id that binding gave with the logged-in cloud account.
 */
final class PushStatusListener implements PushBindListener {
	final WelcomeActivity activity;

	PushStatusListener(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onBindResult(String platUserId) {
		if (platUserId != null && activity.prefs.getCloudUserId() != -1) {
			activity.netHelper.setParams(activity.prefs.getCloudUserId(), platUserId);
			activity.sessionHelper.send(activity.netHelper);
		}
	}
}
