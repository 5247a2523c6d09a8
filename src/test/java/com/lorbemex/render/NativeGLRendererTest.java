/*
 * Checks that a clear request queued as -1 still gives exactly one glClear after seven frames
 * follow it. Drawing goes to a GL10 proxy that counts glClear calls and returns null for every
 * call. The test then checks that a BasicGLSurfaceView built from an attribute set can set up its
 * renderer and clear.
 */
package com.lorbemex.render;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The GL view's frame queue, as the live windows fill it. */
@RunWith(RobolectricTestRunner.class)
public class NativeGLRendererTest {
	@Test
	public void clearRequestOutlivesAFullQueueAndAViewFromALayoutRenders() {
		NativeGLRenderer renderer = new NativeGLRenderer();
		renderer.enqueueFrame(-1);
		for (int frame = 1; frame <= 7; frame++)
			renderer.enqueueFrame(frame);
		int[] clears = new int[1];
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class[] { GL10.class },
				(proxy, method, args) -> {
					if (method.getName().equals("glClear"))
						clears[0]++;
					return null;
				});
		renderer.onDrawFrame(gl);
		assertEquals(1, clears[0]);

		BasicGLSurfaceView inflated = new BasicGLSurfaceView(RuntimeEnvironment.getApplication(),
				Robolectric.buildAttributeSet().build());
		// Nothing is asserted here; the test passes if initRenderer and clearScreen return without
		// throwing.
		inflated.initRenderer();
		inflated.clearScreen();
	}
}
