/*
 * Timer started by freeze, with freezeRunning set while it runs. With no stream format, it stops
 * live streaming at once. Otherwise it checks once a second: if unfreeze set displayActive, it
 * sets stallCount to 2 so onFrame restores the GL view. After five checks without that, it stops
 * live streaming and clears videoFormat, so a later unfreeze reconnects.
 */
package com.lorbemex.suv.window;

final class FreezeTimeoutThread extends Thread {
	final DisplayWindow owner;

	FreezeTimeoutThread(DisplayWindow owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		this.owner.freezeRunning = true;
		if (this.owner.videoFormat == null && this.owner.deviceManager != null) {
			this.owner.deviceManager.streamEnabled = false;
			this.owner.deviceManager.stopLiveAsync();
			this.owner.freezeRunning = false;
		} else {
			do {
				try {
					sleep(1000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if (this.owner.displayActive) {
					this.owner.frozen = false;
					this.owner.stallCount = 2;
					this.owner.freezeRunning = false;
					this.owner.freezeTicks = 0;
					return;
				}

				++this.owner.freezeTicks;
			} while (this.owner.freezeTicks < 5);

			this.owner.freezeTicks = 0;
			this.owner.frozen = false;
			if (this.owner.deviceManager != null) {
				this.owner.deviceManager.streamEnabled = false;
				this.owner.deviceManager.stopLiveAsync();
			}

			this.owner.freezeRunning = false;
			this.owner.videoFormat = null;
		}
	}
}
