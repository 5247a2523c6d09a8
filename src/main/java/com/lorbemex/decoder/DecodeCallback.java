package com.lorbemex.decoder;

/**
 * Events of a decode thread, called on that thread.
 */
public interface DecodeCallback {

	/** The backlog fell below its limit after a decode. */
	int onQueueDrained();

	/** A picture was decoded; frame is the decoder's picture reference. */
	int onFrameDecoded(int frame);
}
