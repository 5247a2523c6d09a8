/*
 * Decoder callbacks for a DisplayWindow. onFrameDecoded turns each decoded picture into a native
 * YUV render frame and appends its handle to frameQueue under the queue lock. When more than 30
 * are waiting, it frees the oldest instead and queues nothing. onQueueDrained resets the watchdog
 * counter and, if playback was stopped by the record limit, moves the calendar forward by lastTs
 * minus minuteBaseTs. It then asks for playback from that minute and second, restarts it and
 * clears the minute tracking.
 */
package com.lorbemex.suv.window;

import android.util.Log;

import com.lorbemex.decoder.DecodeCallback;
import com.lorbemex.render.NativeGLRenderer;

import java.util.Calendar;

final class FrameQueueCallback implements DecodeCallback {
	final DisplayWindow owner;

	FrameQueueCallback(DisplayWindow owner) {
		this.owner = owner;
	}

	@Override
	public final int onQueueDrained() {
		owner.idleTicks = 0;
		if(owner.recordLimitHit) {
			owner.calendar.setTimeInMillis(owner.calendar.getTimeInMillis()+ owner.lastTs -owner.minuteBaseTs);
			owner.deviceManager.setPlaybackTime(owner.year, owner.month, owner.day,
					owner.hour, owner.calendar.get(Calendar.MINUTE), owner.calendar.get(Calendar.SECOND));
			owner.recordLimitHit = false;
			System.out.println(owner.device.getName() +"  "+owner.channelId+"\u4f4e\u4e8e30\uff0c\u5f00\u59cb\u4f20\u8f93\u5f55\u50cf"+owner.calendar.get(Calendar.MINUTE)+"  "+ owner.calendar.get(Calendar.SECOND));
			owner.deviceManager.startPlayback();
			owner.lastTs =0;
			owner.minuteBaseTs = 0;
		}
		return 0;
	}

	@Override
	public final int onFrameDecoded(int frame) {
		synchronized (this.owner.frameQueue) {
			if (this.owner.frameQueue.size() > 30) {
				NativeGLRenderer.FreeYUVRenderFrame(this.owner.frameQueue
						.get(0));
				Log.e("DisplayWindow",
						this.owner.channelId + " mFrameQueue overflow "
								+ this.owner.frameQueue.size());
				this.owner.frameQueue.remove(0);
			} else {
				int handle = NativeGLRenderer.CreateYUVRenderFrame(frame);
				this.owner.frameQueue.add(handle);
			}

			return 0;
		}
	}
}
