package com.lorbemex.suv.model;

import com.melmevio.p2pclient.FramePacket;

/**
 * One video frame queued to the decoder.
 */
public class VideoFrame {
	private long frameNo;
	private int frameType;
	private long timestamp;
	private byte[] data;

	public void setFrameNo(long frameNo) {
		this.frameNo = frameNo;
	}

	public long getFrameNo() {
		return frameNo;
	}

	public void setFrameType(int frameType) {
		this.frameType = frameType;
	}

	public boolean isKeyFrame() {
		return frameType == FramePacket.TYPE_KEY;
	}

	/** Predicted frames may be dropped from a backlog; key frames may not. */
	public boolean isDroppable() {
		return !isKeyFrame();
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}

	/** Drops the data once the decoder has taken it. */
	public void onDecoded() {
		data = null;
	}
}
