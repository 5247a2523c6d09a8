/*
 * Started by onFrame for a device with audio enabled. It turns that flag off, waits 900 ms and, if
 * the player is ready, queues a device snapshot for the cloud id; otherwise it turns the flag back
 * on.
 */
package com.lorbemex.suv.window;

final class StreamStartThread extends Thread {
	final DisplayWindow owner;

	StreamStartThread(DisplayWindow owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		this.owner.device.setAudioEnabled(false);

		try {
			Thread.sleep(900L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		if (this.owner.streamPlayer != null
				&& this.owner.streamPlayer.result != 0 && this.owner.device != null) {
			this.owner.streamPlayer.queueDeviceSnapshot(this.owner.device
					.getCloudId());
		} else {
			if (this.owner.device != null) {
				this.owner.device.setAudioEnabled(true);
			}

		}
	}
}
