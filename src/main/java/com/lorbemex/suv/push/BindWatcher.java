package com.lorbemex.suv.push;

import android.os.Handler;

/**
 * Bind watchdog: tells the handler (what -2) when no bind result came within the timeout.
 */
final class BindWatcher {
	static final long TIMEOUT = 15000;
	private final Handler handler;

	BindWatcher(Handler handler) {
		this.handler = handler;
	}

	final void start() {
		handler.removeMessages(-2);
		handler.sendEmptyMessageDelayed(-2, TIMEOUT);
	}

	final void stop() {
		handler.removeMessages(-2);
	}
}
