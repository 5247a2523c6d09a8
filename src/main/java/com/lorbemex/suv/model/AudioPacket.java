package com.lorbemex.suv.model;

/**
 * One block of device audio.
 */
public class AudioPacket {
	private long timestamp;
	private byte[] data;

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	/** The raw payload, as the codec produced it. */
	public byte[] toBytes() {
		return data;
	}
}
