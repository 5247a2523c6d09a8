package com.lorbemex.render;

import java.util.HashMap;
import java.util.Map;

import org.jcodec.common.model.Picture;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.lorbemex.decoder.ShadowVideoDecoder;

/**
 * Stand-in for the GL renderer natives of libmyffmpeg: a Robolectric shadow that keeps tables of
 * renderers and of YUV frames copied from decoded pictures. It draws nothing; a drawn frame is
 * counted and freed, as the native renderer takes it over.
 */
@Implements(NativeGLRenderer.class)
public class ShadowNativeGLRenderer {
	private static final Map<Integer, Picture> frames = new HashMap<Integer, Picture>();
	private static final Map<Integer, int[]> renderers = new HashMap<Integer, int[]>();
	private static int nextHandle = 1;
	/** Frames drawn so far, by all renderers. */
	public static int drawn;

	/** Replaces System.loadLibrary: there is no native library. */
	@Implementation
	protected static void __staticInitializer__() {
	}

	/** YUV frames made and not yet freed. */
	public static synchronized int liveFrames() {
		return frames.size();
	}

	@Implementation
	protected int createRender() {
		synchronized (ShadowNativeGLRenderer.class) {
			int handle = nextHandle++;
			renderers.put(handle, new int[2]);
			return handle;
		}
	}

	@Implementation
	protected void changeRect(int handle, int width, int height) {
		synchronized (ShadowNativeGLRenderer.class) {
			if (renderers.containsKey(handle))
				renderers.put(handle, new int[] { width, height });
		}
	}

	@Implementation
	protected void draw(int handle, int yuvRenderFrameInt) {
		synchronized (ShadowNativeGLRenderer.class) {
			if (frames.remove(yuvRenderFrameInt) != null)
				drawn++;
		}
	}

	@Implementation
	protected void releaseRender(int handle) {
		synchronized (ShadowNativeGLRenderer.class) {
			renderers.remove(handle);
		}
	}

	/** Copies the decoded picture into a new frame; 0 when there is no picture. */
	@Implementation
	protected static int CreateYUVRenderFrame(int renderImage) {
		Picture picture = ShadowVideoDecoder.copyPicture(renderImage);
		if (picture == null)
			return 0;
		synchronized (ShadowNativeGLRenderer.class) {
			int handle = nextHandle++;
			frames.put(handle, picture);
			return handle;
		}
	}

	@Implementation
	protected static synchronized void FreeYUVRenderFrame(int paramInt) {
		frames.remove(paramInt);
	}
}
