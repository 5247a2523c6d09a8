package com.lorbemex.suv.business;

import java.io.File;

/**
 * Makes the folder that snapshots and recordings are saved in.
 */
final class StartupThread extends Thread {
	final WelcomeActivity activity;

	StartupThread(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		new File(activity.prefs.getFileManagerPath()).mkdirs();
	}
}
