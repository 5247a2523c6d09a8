package com.lorbemex.decoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the audio decoder natives of libmyffmpeg: a Robolectric shadow that decodes IMA
 * ADPCM (low nibble first, state kept across blocks) and G.711 A-law to 16-bit little-endian PCM.
 */
@Implements(AudioThread.class)
public class ShadowAudioThread {
	private static final int[] INDEX_TABLE = { -1, -1, -1, -1, 2, 4, 6, 8 };
	private static final int[] STEP_TABLE = { 7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28, 31, 34, 37,
			41, 45, 50, 55, 60, 66, 73, 80, 88, 97, 107, 118, 130, 143, 157, 173, 190, 209, 230, 253, 279, 307, 337,
			371, 408, 449, 494, 544, 598, 658, 724, 796, 876, 963, 1060, 1166, 1282, 1411, 1552, 1707, 1878, 2066,
			2272, 2499, 2749, 3024, 3327, 3660, 4026, 4428, 4871, 5358, 5894, 6484, 7132, 7845, 8630, 9493, 10442,
			11487, 12635, 13899, 15289, 16818, 18500, 20350, 22385, 24623, 27086, 29794, 32767 };

	private int predictor;
	private int index;

	@Implementation
	protected byte[] adpcmDecoder(byte[] data) {
		byte[] pcm = new byte[data.length * 4];
		for (int i = 0; i < data.length * 2; i++) {
			int nibble = (i % 2 == 0 ? data[i / 2] : data[i / 2] >> 4) & 0x0f;
			int step = STEP_TABLE[index];
			int diff = step >> 3;
			if ((nibble & 4) != 0)
				diff += step;
			if ((nibble & 2) != 0)
				diff += step >> 1;
			if ((nibble & 1) != 0)
				diff += step >> 2;
			predictor += (nibble & 8) != 0 ? -diff : diff;
			predictor = Math.max(-32768, Math.min(32767, predictor));
			index = Math.max(0, Math.min(88, index + INDEX_TABLE[nibble & 7]));
			pcm[2 * i] = (byte) predictor;
			pcm[2 * i + 1] = (byte) (predictor >> 8);
		}
		return pcm;
	}

	@Implementation
	protected byte[] G711AlawDecoder(byte[] data) {
		byte[] pcm = new byte[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			int alaw = (data[i] ^ 0x55) & 0xff;
			int exponent = (alaw >> 4) & 7;
			int mantissa = alaw & 0x0f;
			int sample = exponent == 0 ? (mantissa << 4) + 8 : ((mantissa << 4) + 0x108) << (exponent - 1);
			if ((alaw & 0x80) == 0)
				sample = -sample;
			pcm[2 * i] = (byte) sample;
			pcm[2 * i + 1] = (byte) (sample >> 8);
		}
		return pcm;
	}
}
