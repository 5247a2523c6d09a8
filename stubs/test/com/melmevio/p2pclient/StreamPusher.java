package com.melmevio.p2pclient;

import java.nio.ByteBuffer;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.VideoEncoder.EncodedFrame;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

/**
 * Part of the recorder stand-in: sends one live or playback stream of a simulated recorder to the
 * app as the SDK does, H.264 frames made with jcodec from a picture computed from the channel and
 * the time, each followed by a block of 8 kHz PCM16 audio.
 */
final class StreamPusher extends Thread {
	static final int FPS = 10;
	static final int WIDTH = 320;
	static final int HEIGHT = 240;
	private static final int AUDIO_PCM16 = 101;

	private final SimRecorder recorder;
	private final P2pClient client;
	private final int channel;
	private final int handle;
	private final boolean playback;
	final int session;
	private volatile boolean running = true;
	/** Stream time of the next frame, in the recorder's clock. */
	private long time;
	private H264Encoder encoder;
	private int frameNo;

	StreamPusher(SimRecorder recorder, P2pClient client, int session, int channel, int handle, Long playbackTime) {
		this.recorder = recorder;
		this.client = client;
		this.session = session;
		this.channel = channel;
		this.handle = handle;
		this.playback = playbackTime != null;
		this.time = playback ? playbackTime : recorder.now();
		setDaemon(true);
	}

	/** Moves playback to another time; the next frame is a key frame. */
	synchronized void seek(long time) {
		this.time = time;
		encoder = null;
	}

	void finish() {
		running = false;
		interrupt();
	}

	@Override
	public void run() {
		try {
			// The app stores the handle after the SDK call returns; frames sent earlier are lost.
			Thread.sleep(200);
			while (running) {
				FramePacket video;
				synchronized (this) {
					if (playback && !recorder.isRecorded(time)) {
						return;
					}
					video = packet(time);
					EncodedFrame frame = encode(time);
					ByteBuffer data = frame.getData();
					video.data = new byte[data.remaining()];
					data.get(video.data);
					video.frame_type = frame.isKeyFrame() ? FramePacket.TYPE_KEY : FramePacket.TYPE_PREDICTED;
					video.frame_no = ++frameNo;
				}
				FramePacket audio = packet(time);
				audio.frame_type = FramePacket.TYPE_AUDIO;
				audio.encode_type = AUDIO_PCM16;
				audio.data = tone();
				send(video);
				send(audio);
				synchronized (this) {
					time += 1000 / FPS;
				}
				Thread.sleep(1000 / FPS);
			}
		} catch (InterruptedException e) {
			// finished
		}
	}

	private void send(FramePacket packet) {
		if (playback) {
			client.VideoPlayBackBC(packet);
		} else {
			client.streamFormatBC(packet);
		}
	}

	private FramePacket packet(long time) {
		FramePacket packet = new FramePacket();
		packet.stream = handle;
		packet.channel = channel - 1;
		packet.width = WIDTH;
		packet.height = HEIGHT;
		packet.ts_sec = time / 1000;
		packet.ts_usec = (time % 1000) * 1000;
		return packet;
	}

	/** Encodes the picture of this channel at this time; a new encoder starts with a key frame. */
	private EncodedFrame encode(long time) {
		if (encoder == null) {
			encoder = H264Encoder.createH264Encoder();
			encoder.setKeyInterval(FPS);
		}
		Picture picture = picture(channel, time);
		return encoder.encodeFrame(picture, ByteBuffer.allocate(encoder.estimateBufferSize(picture)));
	}

	/**
	 * A background whose brightness and colour tell the channel apart, with a white bar that
	 * crosses the picture once every ten seconds.
	 */
	static Picture picture(int channel, long time) {
		Picture picture = Picture.create(WIDTH, HEIGHT, ColorSpace.YUV420J);
		byte[] y = picture.getPlaneData(0);
		int bar = (int) ((time % 10000) * WIDTH / 10000);
		for (int row = 0; row < HEIGHT; row++) {
			for (int col = 0; col < WIDTH; col++) {
				int luma = Math.abs(col - bar) < 8 ? 235 : 40 + 20 * channel;
				y[row * WIDTH + col] = (byte) (luma - 128);
			}
		}
		java.util.Arrays.fill(picture.getPlaneData(1), (byte) (channel * 23 % 100 - 50));
		java.util.Arrays.fill(picture.getPlaneData(2), (byte) (50 - channel * 37 % 100));
		return picture;
	}

	/** One frame's worth of a tone whose pitch tells the channel. */
	private byte[] tone() {
		int samples = 8000 / FPS;
		byte[] pcm = new byte[samples * 2];
		for (int i = 0; i < samples; i++) {
			short value = (short) (8000 * Math.sin(2 * Math.PI * (300 + 100 * channel) * i / 8000.0));
			pcm[2 * i] = (byte) value;
			pcm[2 * i + 1] = (byte) (value >> 8);
		}
		return pcm;
	}
}
