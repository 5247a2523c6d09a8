/*
 * A watchdog thread for a DisplayWindow that stops the stream and starts a new attempt when frames
 * stop arriving. Each second it adds one to idleTicks, which onFrame and FrameQueueCallback set
 * back to zero. While displayActive holds and stallCount is non-negative, it also adds one to
 * stallCount. It quits without action once streaming or the manager's streamEnabled is off. After
 * idleLimit ticks, or once the device is unpinned with slot -1, it stops live view (mode 1) or
 * playback and calls scheduleRetry.
 */
package com.lorbemex.suv.window;

final class ConnectRetryThread extends Thread {
	final DisplayWindow owner;
	private final int mode;

	ConnectRetryThread(DisplayWindow owner, int mode) {
		this.owner = owner;
		this.mode = mode;
	}

	@Override
	public final void run() {
		this.owner.reconnectRunning = true;

		try {
			do {
				++this.owner.idleTicks;
				if (this.owner.stallCount >= 0 && this.owner.displayActive) {
					++this.owner.stallCount;
				}

				if (!this.owner.streaming) {
					this.owner.idleTicks = 0;
					this.owner.reconnectRunning = false;
					return;
				}

				if (this.owner.deviceManager != null
						&& !this.owner.deviceManager.streamEnabled) {
					this.owner.idleTicks = 0;
					this.owner.reconnectRunning = false;
					return;
				}

				if (this.owner.idleTicks >= DisplayWindow.idleLimit) {
					if (this.owner.deviceManager != null) {
						if (mode == 1) {
							this.owner.deviceManager.stopLive();
						} else {
							if (!this.owner.recordLimitHit) {
								this.owner.deviceManager.stopPlayback();
							}
						}

						// reconnectRunning must be cleared before scheduleRetry, otherwise
						// scheduleRetry would see this thread as still running and start no
						// successor.
						this.owner.reconnectRunning = false;
						this.owner.scheduleRetry(this.mode);
						this.owner.idleTicks = 0;
						return;
					}

					this.owner.idleTicks = 0;
					this.owner.reconnectRunning = false;
					return;
				}

				sleep(1000L);
			} while (this.owner.device == null
					|| this.owner.device.slot != -1
					|| this.owner.deviceManager == null || this.owner.device.pinned);
			if (mode == 1) {
				this.owner.deviceManager.stopLive();
			} else {
				if (!this.owner.recordLimitHit) {
					this.owner.deviceManager.stopPlayback();
				}
			}

			this.owner.reconnectRunning = false;
			this.owner.scheduleRetry(this.mode);
			this.owner.idleTicks = 0;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
