package com.lorbemex.suv.model;

/**
 * Size and frame rate of a video stream.
 */
public class VideoFormat {
	public short width;
	public short height;
	public int framerate;
}
