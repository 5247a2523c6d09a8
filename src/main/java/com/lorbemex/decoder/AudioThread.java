/*
 * Plays mono 16-bit PCM audio on its own looper thread. The constructor starts the thread, run()
 * binds an AudioDecodeHandler to it, and playData posts each chunk there tagged with the codec
 * type, so decoding and AudioTrack writes happen off the caller's thread. startPlayback must come
 * before playData or chunks are dropped, and release() quits the looper and frees the track.
 */
package com.lorbemex.decoder;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorbemex.suv.model.AudioConfig;

public class AudioThread extends Thread {
	/**
	 * Package-visible so AudioDecodeHandler can write to it; both that handler and release()
	 * synchronize on the track object.
	 */
	AudioTrack track = null;

	public AudioConfig audioParams;

	private Handler handler;
	private Looper looper;

	public AudioThread() {
		start();
	}

	public final void release() {
		if (null != looper)
			looper.quit();

		if (null != track) {
			synchronized (track) {
				// State 0 is AudioTrack.STATE_UNINITIALIZED, so only an initialized track is
				// released here.
				if (track.getState() != 0) {
					track.release();
					track = null;
				}
			}
		}
		audioParams = null;
	}

	public final void startPlayback(AudioConfig audioParams) {
		this.audioParams = audioParams;
		int buffer = AudioTrack.getMinBufferSize(audioParams.sampleRate,
				AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		track = new AudioTrack(AudioManager.STREAM_MUSIC, audioParams.sampleRate,
				AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, buffer,
				AudioTrack.MODE_STREAM);
		track.setStereoVolume(AudioTrack.getMaxVolume(),
				AudioTrack.getMaxVolume());
		track.play();
	}

	/**
	 * Data is dropped while no track exists. Decoding runs on this thread, not on the caller's.
	 * The settings are read once, as release() on another thread clears them.
	 */
	public final void playData(final byte[] data) {
		final AudioConfig params = audioParams;
		if (null != track && null != params) {
			Message m = new Message();
			m.obj = data;
			m.arg1 = params.codecType;
			handler.sendMessage(m);
		}
	}

	final native byte[] adpcmDecoder(final byte[] data);

	final native byte[] G711AlawDecoder(final byte[] data);

	@Override
	public void run() {
		Looper.prepare();
		looper = Looper.myLooper();
		handler = new AudioDecodeHandler(this);
		Looper.loop();

	}
}
