package com.lorbemex.suv.business;

import com.lorbemex.suv.cloud.DeviceFetcher;

/**
 * On a repeat launch, registers this phone's push id with the logged-in cloud account again, so
 * that the account's alarms keep reaching it.
 */
final class RestoreThread extends Thread {
	final WelcomeActivity activity;

	RestoreThread(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		int userId = activity.prefs.getCloudUserId();
		String platUserId = activity.prefs.getPlatUserId();
		if (userId != -1 && platUserId.length() > 0) {
			DeviceFetcher register = new DeviceFetcher(null);
			register.setParams(userId, platUserId);
			activity.sessionHelper.send(register);
		}
	}
}
