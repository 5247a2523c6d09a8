package com.melmevio.p2pclient;

/**
 * One audio or video frame from the device, made by the native library for each frame and handed
 * to P2pClient.streamFormatBC (live) or VideoPlayBackBC (playback).
 */
public class FramePacket {
	/** Frame type of an H.264 key frame. */
	public static final int TYPE_KEY = 1;
	/** Frame type of an H.264 predicted frame. */
	public static final int TYPE_PREDICTED = 0;
	/** Frame type of an audio block. */
	public static final int TYPE_AUDIO = 2;

	/** Live handle the frame belongs to. */
	public int stream;
	/** Playback channel, 0-based. */
	public int channel;
	public int width;
	public int height;
	public int frame_type;
	/** Audio codec: 100 IMA ADPCM, 101 PCM16, 201 G.711 A-law. */
	public int encode_type;
	public long ts_sec;
	public long ts_usec;
	/** Sequence number of video frames, from 1. */
	public int frame_no;
	public byte[] data;
}
