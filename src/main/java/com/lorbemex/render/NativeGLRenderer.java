/*
 * Holds native frame handles in a small queue shared by the thread that enqueues them and the GL
 * thread that draws them, and every access locks the queue itself. onSurfaceCreated makes the
 * native renderer handle that onSurfaceChanged and onDrawFrame pass to native code, and
 * GLSurfaceView calls it before either of them. Each onDrawFrame takes at most one entry from the
 * head of the queue.
 */
package com.lorbemex.render;

import android.opengl.GLSurfaceView;
import android.util.Log;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class NativeGLRenderer implements GLSurfaceView.Renderer {

	private String tag;
	private int renderHandle;
	private ArrayList<Integer> frameQueue = new ArrayList<>();
	boolean initialized = false;

	static {
		// Runs once when the class loads, before any native method here can be called.
		System.loadLibrary("myffmpeg");
	}

	private native int createRender();

	private native void draw(int handle, int yuvRenderFrameInt);

	private native void changeRect(int handle, int width, int height);

	private native void releaseRender(int handle);

	public NativeGLRenderer() {
		tag = "NativeGLRenderer";
	}

	// A frame value of -1 is a clear request: all queued frames are released first.
	protected final void enqueueFrame(int frame) {
		synchronized (frameQueue) {
			if (frame == -1){
				while (frameQueue.size() > 0) {
					FreeYUVRenderFrame(frameQueue.get(0));
					frameQueue.remove(0);
				}
			}
			else if (frameQueue.size() > 6) {
				// The oldest frame is dropped; a clear marker, always at the head, stays.
				int oldest = frameQueue.get(0) == -1 ? 1 : 0;
				FreeYUVRenderFrame(frameQueue.get(oldest));
				frameQueue.remove(oldest);
			}
			// With the cap the queue never grows past seven entries: at seven, one is freed and
			// the new one added. After a clear the queue holds just the -1 marker.
			frameQueue.add(frame);
		}
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		int yuvRenderFrame = 0;
		synchronized (frameQueue) {
			// An empty queue leaves 0 and nothing is drawn.
			if (frameQueue.size() > 0) {
				yuvRenderFrame = frameQueue.get(0);
				frameQueue.remove(0);
			}
		}
		if (yuvRenderFrame != 0) {
			if (yuvRenderFrame == -1) {
				gl.glClear(16384);
				// Frames queued after the marker was taken are freed as well.
				synchronized (frameQueue) {
					Log.e(this.tag, "onDrawFrame Clean " + frameQueue.size());
					while (frameQueue.size() > 0) {
						FreeYUVRenderFrame(frameQueue.get(0));
						frameQueue.remove(0);
					}
				}
			} else {
				draw(renderHandle, yuvRenderFrame);
			}
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		Log.e(this.tag, "changeRect   " + width + "   " + height);
		changeRect(renderHandle, width, height);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		Log.e(this.tag, "create");
		// A recreated surface gets a fresh handle, and the old one is released first.
		if (renderHandle != 0){
			Log.e(this.tag, "release");
			releaseRender(renderHandle);
			renderHandle = 0;
		}
		renderHandle = createRender();
	}

	public static native int CreateYUVRenderFrame(int renderImage);

	public static native void FreeYUVRenderFrame(int frame);
}
