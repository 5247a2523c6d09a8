package com.lorbemex.decoder;

import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;

final class AudioDecodeHandler extends Handler {
	final AudioThread ownThread;

	AudioDecodeHandler(AudioThread ownThread) {
		this.ownThread = ownThread;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		byte[] data = null;
		// 100 is decoded as ADPCM, 101 is written as is, and 201 is decoded as G.711 A-law. Any
		// other codec code drops the data.
		switch (msg.arg1) {
		case 100:
			data = ownThread.adpcmDecoder((byte[]) msg.obj);
			break;
		case 101:
			data = (byte[]) msg.obj;
			break;
		case 201:
			data = ownThread.G711AlawDecoder((byte[]) msg.obj);
			break;
		default:
			break;
		}
		// The track may already have been released by AudioThread.release(), which releases it
		// under its lock, and unknown codecs leave data null.
		final AudioTrack track = ownThread.track;
		if (track != null && data != null) {
			synchronized (track) {
				track.write(data, 0, data.length);
			}
		}
	}
}
