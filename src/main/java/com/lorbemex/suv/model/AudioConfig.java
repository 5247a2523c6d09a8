package com.lorbemex.suv.model;

/**
 * Audio format for playback and capture.
 */
public class AudioConfig {
	public int codecId;
	/** 100 IMA ADPCM, 101 PCM16, 201 G.711 A-law. */
	public int codecType;
	public int frameSize;
	public int bufferSize;
	public int sampleRate;
	public int bitsPerSample;
}
