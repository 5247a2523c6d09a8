package com.lorbemex.suv.window;

/**
 * Posted by takeSnapshot to clear the centre tip text 500 ms later.
 */
final class ResetTipTask implements Runnable {
	final DisplayWindow owner;

	ResetTipTask(DisplayWindow owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.statusOverlay.setCenterText(null);
	}
}
