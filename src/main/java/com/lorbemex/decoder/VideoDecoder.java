/*
 * Wraps a native AVC decoder addressed by an int handle. setAvcParams creates it from codec config
 * data, decodeFrame feeds it frames, drawFrame copies the current picture into a Bitmap and the
 * frame size getters report its size; close frees it and resets the handle to 0.
 */
package com.lorbemex.decoder;

import android.graphics.Bitmap;

/**
 * 视频解码类
 */
public class VideoDecoder {
	public static int DEFAULT_VALUE = 28;

	private int decoderHandle;
	private int width;
	private int height;

	/**
	 * 初始化AVC解码器
	 * 
	 * @param avcPrivateData
	 *            AVC解析数据
	 * @param width
	 *            视频展示宽度
	 * @param height
	 *            视频展示高度
	 */
	private native int initAVCWithPrivateData(byte[] avcPrivateData, int width,
			int height, int type);

	private native void closeAVCDecoder(int decoderHandle);

	private native int decodeVideoFrame(int decoderId, byte[] data, int length);

	private native int fillBitmap(int decoderId, Bitmap bitmap);

	private native int getWidth(int decoderId);

	private native int getHeight(int decoderId);

	/**
	 * 获取解码后的视频画面宽度
	 */

	public final int getFrameWidth() {
		return getWidth(decoderHandle);
	}

	/**
	 * 获取解码后的视频画面高度
	 */
	public final int getFrameHeight() {
		return getHeight(decoderHandle);
	}

	/**
	 * 填充渲染bitmap
	 */
	public final int drawFrame(Bitmap bitmap) {
		// A null bitmap returns -1 without calling into native code.
		if (bitmap == null)
			return -1;
		return fillBitmap(decoderHandle, bitmap);
	}

	/**
	 * 解码流
	 */
	public final int decodeFrame(byte[] data) {
		// data must not be null, since its length is passed as the frame length.
		return decodeVideoFrame(decoderHandle, data, data.length);

	}

	/**
	 * 关闭解码器
	 */
	public final void close() {
		closeAVCDecoder(decoderHandle);
		decoderHandle = 0;
	}

	public final void setAvcParams(byte[] config, int width, int height,
			int type) {
		System.out.println("setAVCDecodeParams");
		// These fields only record the requested size; getFrameWidth and getFrameHeight ask the
		// native decoder instead.
		this.width = width;
		this.height = height;
		decoderHandle = initAVCWithPrivateData(config, width, height, type);

	}

}
