package com.lorbemex.decoder;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import android.graphics.Bitmap;

/**
 * Stand-in for the video decoder natives of libmyffmpeg: a Robolectric shadow that decodes H.264
 * access units with jcodec's H264Decoder and converts the last picture into bitmaps. A decoded
 * picture is referred to by its decoder's handle, which the renderer stand-in copies from.
 */
@Implements(VideoDecoder.class)
public class ShadowVideoDecoder {
	/** One open decoder and its last picture. */
	static final class Decoder {
		final H264Decoder codec = new H264Decoder();
		final byte[][] planes;
		Picture picture;

		Decoder(int width, int height) {
			planes = Picture.create((width + 15) & ~15, (height + 15) & ~15, ColorSpace.YUV420J).getData();
		}
	}

	private static final Map<Integer, Decoder> decoders = new HashMap<Integer, Decoder>();
	private static int nextHandle = 1;

	/** The last picture of the decoder with this handle, or null. */
	static synchronized Picture picture(int handle) {
		Decoder decoder = decoders.get(handle);
		return decoder == null ? null : decoder.picture;
	}

	/** A copy of the last picture of the decoder with this handle, or null. */
	public static Picture copyPicture(int handle) {
		Decoder decoder;
		synchronized (ShadowVideoDecoder.class) {
			decoder = decoders.get(handle);
		}
		if (decoder == null)
			return null;
		synchronized (decoder) {
			return decoder.picture == null ? null : Picture.copyPicture(decoder.picture);
		}
	}

	@Implementation
	protected int initAVCWithPrivateData(byte[] avcPrivateData, int width, int height, int type) {
		synchronized (ShadowVideoDecoder.class) {
			int handle = nextHandle++;
			decoders.put(handle, new Decoder(width, height));
			return handle;
		}
	}

	@Implementation
	protected void closeAVCDecoder(int decoderHandle) {
		synchronized (ShadowVideoDecoder.class) {
			decoders.remove(decoderHandle);
		}
	}

	/** Returns the decoder handle as the reference of the picture, or 0 when none came out. */
	@Implementation
	protected int decodeVideoFrame(int decoderId, byte[] data, int length) {
		Decoder decoder;
		synchronized (ShadowVideoDecoder.class) {
			decoder = decoders.get(decoderId);
		}
		if (decoder == null)
			return 0;
		synchronized (decoder) {
			try {
				Picture picture = decoder.codec.decodeFrame(ByteBuffer.wrap(data, 0, length), decoder.planes);
				if (picture == null)
					return 0;
				decoder.picture = picture.cropped();
				return decoderId;
			} catch (RuntimeException e) {
				return 0;
			}
		}
	}

	/** Scales the last picture into the bitmap, converting full-range YUV to RGB. */
	@Implementation
	protected int fillBitmap(int decoderId, Bitmap bitmap) {
		Picture picture = copyPicture(decoderId);
		if (picture == null)
			return -1;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		int stride = picture.getPlaneWidth(0);
		int chromaStride = picture.getPlaneWidth(1);
		for (int row = 0; row < height; row++) {
			int y = row * picture.getHeight() / height;
			for (int col = 0; col < width; col++) {
				int x = col * picture.getWidth() / width;
				int luma = picture.getPlaneData(0)[y * stride + x] + 128;
				int u = picture.getPlaneData(1)[(y / 2) * chromaStride + x / 2];
				int v = picture.getPlaneData(2)[(y / 2) * chromaStride + x / 2];
				pixels[row * width + col] = 0xff000000 | clamp(luma + 1.402 * v) << 16
						| clamp(luma - 0.344 * u - 0.714 * v) << 8 | clamp(luma + 1.772 * u);
			}
		}
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return 0;
	}

	private static int clamp(double value) {
		return (int) Math.max(0, Math.min(255, value));
	}

	@Implementation
	protected int getWidth(int decoderId) {
		Picture picture = picture(decoderId);
		return picture == null ? 0 : picture.getWidth();
	}

	@Implementation
	protected int getHeight(int decoderId) {
		Picture picture = picture(decoderId);
		return picture == null ? 0 : picture.getHeight();
	}
}
