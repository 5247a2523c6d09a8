package com.lorbemex.suv.window;

import com.lorbemex.render.NativeGLRenderer;
import com.lorbemex.suv.model.VideoFormat;

/**
 * Renders queued frames at about the stream framerate until decodeLoopRunning is cleared or
 * videoFormat becomes null, then frees what is left.
 */
final class FrameDrainThread extends Thread {
	final DisplayWindow owner;

	FrameDrainThread(DisplayWindow owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.decodeLoopRunning = true;
		do {
			{
				// With an empty queue, handle 0 is passed to renderFrame.
				Integer frameHandle = 0;
				synchronized (owner.frameQueue) {
					if (owner.frameQueue.size() > 0) {
						frameHandle = owner.frameQueue.get(0);
						owner.frameQueue.remove(0);
					}
				}
				owner.glView.renderFrame(frameHandle);
				try {
					// A null videoFormat means the stream was released, so the queue is emptied
					// and the thread ends at once. It is read once, as release may clear it.
					VideoFormat format = this.owner.videoFormat;
					if (format == null) {
						this.owner.decodeLoopRunning = false;
						synchronized (this.owner.frameQueue) {
							while (this.owner.frameQueue.size() > 0) {
								NativeGLRenderer
										.FreeYUVRenderFrame(this.owner.frameQueue
												.get(0));
								this.owner.frameQueue.remove(0);
							}
							return;
						}
					}
					// The delay shrinks as the backlog grows: at 30 fps it is 33 ms minus the
					// queue size, and never below 0 at higher rates.
					sleep(Math.max(0, 1000 / format.framerate
							- owner.frameQueue.size()));
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} while (owner.decodeLoopRunning);

		synchronized (owner.frameQueue) {
			while (owner.frameQueue.size() > 0) {
				NativeGLRenderer.FreeYUVRenderFrame(owner.frameQueue
						.get(0));
				owner.frameQueue.remove(0);
			}
		}
	}
}
