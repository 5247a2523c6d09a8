/*
 * Shows frames produced natively through a NativeGLRenderer, drawing only when asked instead of
 * continuously. initRenderer must run before renderFrame or clearScreen, since requestRender
 * relies on the renderer being set.
 */
package com.lorbemex.render;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;

public class BasicGLSurfaceView extends GLSurfaceView {
	private NativeGLRenderer renderer;
	private String logTag;

	public BasicGLSurfaceView(final Context context) {
		super(context);
		logTag = "BasicGLSurfaceView";
		renderer = new NativeGLRenderer();
	}

	public BasicGLSurfaceView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		logTag = "BasicGLSurfaceView";
		renderer = new NativeGLRenderer();
	}

	public final void renderFrame(int frame) {
		// Zero is skipped because the renderer reads 0 as an empty queue.
		if (frame != 0) {
			renderer.enqueueFrame(frame);
			requestRender();
		}
	}
  
	public final void initRenderer()
	{
		setEGLContextClientVersion(2);
		setRenderer(this.renderer);
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}
	
	public final void clearScreen() {
		Log.e(logTag, "clearScreen");
		// -1 is the clear marker: queued frames are freed and the next draw clears the screen.
		renderer.enqueueFrame(-1);
		requestRender();
	}

	@Override
	protected void onDetachedFromWindow(){
		super.onDetachedFromWindow();
		Log.e(logTag, "GLSurfaceView destoryed");
	}
}
