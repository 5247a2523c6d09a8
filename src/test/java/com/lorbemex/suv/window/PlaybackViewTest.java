/*
 * Drives MorePlayBackView with four windows in a 640 × 480 frame against the simulated recorder at
 * 127.0.0.2. One test connects a window, searches yesterday's records, checks the per-minute map
 * and plays from 09:15. The other sends taps and a fling to playView and checks the selected
 * window and the split count. Only onRecordSearchDone is kept, in searches; the other
 * WindowCallback answers are ignored.
 */
package com.lorbemex.suv.window;

import static com.lorbemex.suv.device.RecordingCallback.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lorbemex.suv.device.DeviceManager;
import com.lorbemex.suv.device.RecordingCallback;
import com.lorbemex.suv.model.DeviceInfo;
import com.melmevio.p2pclient.SimRecorder;

/** The four playback windows: a day's record map, playback from a time, and their gestures. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackViewTest {
	private MorePlayBackView view;
	private DeviceInfo device;
	private final ArrayList<String> searches = new ArrayList<String>();
	/**
	 * Taken at construction and moved back a day in setUp. Months are passed 1-based below.
	 */
	private final Calendar yesterday = Calendar.getInstance();
	private long time;

	private final WindowCallback callback = new WindowCallback() {
		@Override
		public void onDayRecords(byte[] records, Calendar day) {
		}

		@Override
		public void onMinutePassed() {
		}

		@Override
		public void onPlaybackStopped() {
		}

		@Override
		public void onRecordSearchDone(String result) {
			searches.add(result);
		}
	};

	@Before
	public void setUp() throws Exception {
		SimRecorder.reset();
		DeviceManager.initNetwork();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout root = new LinearLayout(activity);
		FrameLayout container = new FrameLayout(activity);
		root.addView(container, new LinearLayout.LayoutParams(640, 480));
		activity.setContentView(root);
		view = new MorePlayBackView(activity, container, callback);
		idle(100);
		view.setWindowCount(4);
		idle(100);
		device = new DeviceInfo();
		device.setName("yard");
		device.setIp("127.0.0.2");
		device.setPort(6002);
		device.setUser("admin");
		device.setPassword("888888");
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void dayRecordsThenPlaybackFromAChosenTime() throws Exception {
		assertTrue(view.connectToFreeWindow(device, 3, callback));
		DisplayWindow window = view.getSelectedWindow();
		view.playSearchRecords(device, new ArrayList<Integer>(Arrays.asList(3)), yesterday.get(Calendar.YEAR),
				yesterday.get(Calendar.MONTH) + 1, yesterday.get(Calendar.DAY_OF_MONTH), 0, 0);
		// The search is done once the string 3 0 is reported. The window then holds the day map:
		// 09:00 (index 540) is recorded and 19:00 (index 1140) is not.
		await(() -> searches.contains("3 0"));
		assertEquals(1, window.getDayRecords()[9 * 60]);
		assertEquals(0, window.getDayRecords()[19 * 60]);
		// the search ended the window's session, so a camera command has nowhere to go
		assertFalse(window.ptzControl(1, 0));

		view.setViewport(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH) + 1,
				yesterday.get(Calendar.DAY_OF_MONTH), 9, 15, 0);
		// Playback starts at the viewport time 09:15, inside the recorded span, and the decoder
		// must see 320-wide frames.
		view.startPlayback();
		await(() -> window.streamPlayer != null && window.streamPlayer.result != 0);
		assertEquals(320, window.streamPlayer.getDecoder().getFrameWidth());

		view.stopAllWindows();
		// Stopping all windows releases channel 3's handle in DeviceManager's lookup.
		await(() -> DeviceManager.findPlaybackHandle(device, 3) == -1);
	}

	private void touch(int action, float x, float y) {
		time += 50;
		MotionEvent event = MotionEvent.obtain(0, time, action, x, y, 0);
		view.playView.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void gesturesSelectZoomAndFlipBetweenOneAndFourWindows() throws Exception {
		time = SystemClock.uptimeMillis();
		// With four windows in 640 × 480, (480, 100) lies in the top-right window, index 1.
		touch(MotionEvent.ACTION_DOWN, 480, 100);
		touch(MotionEvent.ACTION_UP, 480, 100);
		idle(400);
		assertEquals(1, view.selectedWindow);

		time = SystemClock.uptimeMillis();
		// Two taps 50 ms apart make a double tap, which zooms the window to a single split.
		for (int i = 0; i < 2; i++) {
			touch(MotionEvent.ACTION_DOWN, 480, 100);
			touch(MotionEvent.ACTION_UP, 480, 100);
		}
		idle(1000);
		assertEquals(1, view.splitCount);

		time = SystemClock.uptimeMillis();
		// An upward fling brings back the four-way split.
		touch(MotionEvent.ACTION_DOWN, 320, 400);
		touch(MotionEvent.ACTION_MOVE, 320, 250);
		touch(MotionEvent.ACTION_UP, 320, 100);
		idle(1000);
		idle(1000);
		assertEquals(4, view.splitCount);
	}
}
