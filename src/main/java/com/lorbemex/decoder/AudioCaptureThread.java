package com.lorbemex.decoder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.lorbemex.suv.device.DeviceManager;
import com.lorbemex.suv.model.AudioConfig;

public final class AudioCaptureThread extends Thread {

	/**
	 * Static, so shared by all instances. startRecording does nothing while any recorder exists.
	 */
	public static AudioRecord recorder = null;

	private DeviceManager deviceManager;

	private boolean stopped = false;
	int bufferSize=0;

	/**
	 * Releases only an initialised recorder (state not 0). Setting stopped ends the read loop in
	 * run().
	 */
	public final void stopRecording() {
		if (null != recorder)
			synchronized (recorder) {
				if (recorder.getState() != 0) {
					recorder.release();
					recorder = null;
					stopped = true;
					yield();
				}
			}
	}

	/**
	 * A Thread can only be started once. Starting again after stopRecording throws
	 * IllegalThreadStateException, so use a new instance for each session.
	 */
	public final void startRecording(AudioConfig audioParams) {
		if (recorder == null) {
			bufferSize = AudioRecord.getMinBufferSize(
					audioParams.sampleRate, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			recorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
					audioParams.sampleRate, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			// bufferSize must be set before start(), because run() sizes its buffer from it.
			start();
			recorder.startRecording();
			System.out.println("bufferSize =" + bufferSize);
		}
	}

	public final void setDeviceManager(DeviceManager manager) {
		deviceManager = manager;
	}

	@Override
	public final void run() {
		byte[] buffer = new byte[bufferSize];
		// Only reads with a positive byte count are forwarded. deviceManager must be set before
		// recording starts. The read holds the recorder's lock, so stopRecording cannot release it
		// midway, and ends once the recorder has been released.
		while (!stopped) {
			AudioRecord current = recorder;
			if (current == null)
				break;
			int bufferReadResult;
			synchronized (current) {
				if (current != recorder)
					break;
				bufferReadResult = current.read(buffer, 0, bufferSize);
			}
			if (bufferReadResult > 0)
				deviceManager.sendVoiceData(buffer, bufferReadResult);
		}
	}
}
