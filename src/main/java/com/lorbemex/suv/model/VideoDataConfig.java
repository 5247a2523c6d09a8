package com.lorbemex.suv.model;

/**
 * Holds the format of a video stream.
 */
public class VideoDataConfig {
	public VideoFormat videoFormat = new VideoFormat();
}
