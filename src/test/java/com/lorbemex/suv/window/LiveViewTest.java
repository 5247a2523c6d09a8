/*
 * Builds a bare activity holding the views WindowManagerView needs: a 640 × 480 main frame, dot
 * rows and a landscape layout. The live view then runs against the simulated recorder at
 * 127.0.0.1. setUp logs the device in once with its own callback, so the channel count is known
 * before any window connects. play connects a channel through autoConnect and waits until the
 * window's player has a nonzero result. Tests then act through the view and wait on files, audio,
 * the recorder or view fields.
 */
package com.lorbemex.suv.window;

import static com.lorbemex.suv.device.RecordingCallback.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.AudioTrack;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorbemex.suv.device.DeviceManager;
import com.lorbemex.suv.device.RecordingCallback;
import com.lorbemex.suv.model.DeviceInfo;
import com.lorbemex.suv.storage.AppSettings;
import com.melmevio.p2pclient.SimRecorder;

/** The live view: windows showing the recorders' video, snapshot, recording, listen and talk. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {
	private Activity activity;
	private WindowManagerView view;
	private DeviceInfo device;
	private int failedLogins;
	/**
	 * Set by the view's selection callback and checked by the tap test.
	 */
	private DeviceInfo selectedDevice;

	@Before
	public void setUp() throws Exception {
		SimRecorder.reset();
		DeviceManager.initNetwork();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		FrameLayout main = new FrameLayout(activity);
		// The 640 × 480 size fixes the touch points used below. With four windows, (480, 360)
		// falls in the bottom-right quarter, index 3, and (100, 100) in the top-left, index 0.
		root.addView(main, new LinearLayout.LayoutParams(640, 480));
		LinearLayout dots = new LinearLayout(activity);
		root.addView(dots);
		RelativeLayout landscape = new RelativeLayout(activity);
		FrameLayout full = new FrameLayout(activity);
		LinearLayout landscapeDots = new LinearLayout(activity);
		landscape.addView(full);
		landscape.addView(landscapeDots);
		root.addView(landscape);
		activity.setContentView(root);
		view = new WindowManagerView(activity, main, new WindowEventListener() {
			@Override
			public void onPlay(int windowId) {
				failedLogins++;
			}

			@Override
			public void onClose(int gridSize) {
			}

			@Override
			public void onReset() {
			}
		}, full, dots, landscapeDots, landscape);
		device = new DeviceInfo();
		device.setName("gate");
		device.setIp("127.0.0.1");
		device.setPort(6001);
		device.setUser("admin");
		device.setPassword("123456");
		view.setCallback(selected -> selectedDevice = selected);
		// the main screen's device check learns the channel count first
		RecordingCallback check = new RecordingCallback();
		new DeviceManager(device, 0, 14, check).login();
		check.awaitCall("onLogin");
	}

	private DisplayWindow play(int channel) throws Exception {
		assertTrue(view.autoConnect(device, channel));
		DisplayWindow window = view.getSelectedWindow();
		// A nonzero result is the sign the tests wait for before they touch the player.
		await(() -> window.streamPlayer != null && window.streamPlayer.result != 0);
		return window;
	}

	@Test
	public void liveVideoIsDecodedIntoTheWindow() throws Exception {
		DisplayWindow window = play(2);
		assertEquals(320, window.streamPlayer.getDecoder().getFrameWidth());
		assertEquals(240, window.streamPlayer.getDecoder().getFrameHeight());
		Bitmap picture = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		window.streamPlayer.getDecoder().drawFrame(picture);
		// channel 2's background is a grey of luma 80, away from the moving white bar
		int left = Color.green(picture.getPixel(5, 230));
		int right = Color.green(picture.getPixel(300, 230));
		// Either sample, at x 5 or x 300 on row 230, may be crossed by the bar. So only the darker
		// of the two must lie within 24 of 80.
		assertTrue(left + " " + right, Math.abs(Math.min(left, right) - 80) < 24);
		// Then a frame must either sit in the window's queue or have been drawn by the shadow
		// renderer.
		await(() -> !window.frameQueue.isEmpty() || com.lorbemex.render.ShadowNativeGLRenderer.drawn > 0);
	}

	@Test
	public void snapshotOfTheSelectedWindowIsSaved() throws Exception {
		DisplayWindow window = play(1);
		// The JPEG appears under the file manager path only later, and possibly in a subfolder, so
		// find searches recursively.
		assertTrue(view.takeSnapshot());
		File folder = new File(new AppSettings(activity).getFileManagerPath());
		await(() -> find(folder, ".jpg") != null);
		// snapshots leave the decoder's backlog, so the frames keep being taken
		for (int i = 0; i < 40; i++)
			view.takeSnapshot();
		// A pending count under 30 after 40 more snapshots shows the backlog drains instead of
		// growing.
		await(() -> window.streamPlayer.pendingCount < 30);
	}

	private static File find(File folder, String extension) {
		File[] files = folder.listFiles();
		if (files != null)
			for (File file : files) {
				// Depth first: a match in a subfolder is returned before later entries of this
				// folder are looked at.
				File found = file.isDirectory() ? find(file, extension) : file.getName().endsWith(extension) ? file : null;
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void recordingWritesTheStreamToAFile() throws Exception {
		play(1);
		File folder = new File(new AppSettings(activity).getFileManagerPath());
		// The first toggle starts recording.
		assertTrue(view.toggleRecording());
		// H.264 access units, among them a key frame with its sequence parameter set
		await(() -> find(folder, ".h264") != null && new String(Files.readAllBytes(find(folder, ".h264").toPath()),
				"ISO-8859-1").contains("\0\0\0\1\u0067"));
		// The second toggle stops it, and the file length must not change over a further 500 ms
		// idle.
		assertTrue(view.toggleRecording());
		long length = find(folder, ".h264").length();
		idle(500);
		assertEquals(length, find(folder, ".h264").length());
	}

	@Test
	public void listenPlaysTheDeviceAudio() throws Exception {
		ByteArrayOutputStream played = new ByteArrayOutputStream();
		// Collects the bytes written to any AudioTrack, under a lock on played, because the
		// collected size is read from the test thread in await.
		ShadowAudioTrack.OnAudioDataWrittenListener listener = (AudioTrack track, byte[] data, android.media.AudioFormat format) -> {
			synchronized (played) {
				played.write(data, 0, data.length);
			}
		};
		ShadowAudioTrack.addAudioDataListener(listener);
		try {
			play(1);
			view.toggleAudio();
			// More than 1600 bytes must be played. The finally block removes the listener so that
			// it stops collecting in later tests.
			await(() -> played.size() > 1600);
		} finally {
			ShadowAudioTrack.removeAudioDataListener(listener);
		}
	}

	@Test
	public void talkSendsTheMicrophoneToTheRecorder() throws Exception {
		// The fake microphone takes 20 ms per read and fills the buffer with 7, so the first byte
		// at the recorder can be checked against 7.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] audioData, int offset, int size, boolean isBlocking) {
				SystemClock.sleep(20);
				java.util.Arrays.fill(audioData, offset, offset + size, (byte) 7);
				return size;
			}
		});
		play(1);
		// Talk must not be blocked once the window plays.
		assertTrue(!view.isTalkBlocked());
		view.toggleTalk();
		SimRecorder recorder = SimRecorder.find("127.0.0.1");
		await(() -> recorder.voice.size() > 0);
		assertEquals(7, recorder.voice.toByteArray()[0]);
		view.toggleTalk();
		// The second toggle closes the talk session, seen as the static voice handle back at -1.
		await(() -> DeviceManager.voiceHandle == -1);
	}

	@Test
	public void deviceThumbnailIsSavedForTheDeviceList() throws Exception {
		// The audio-enabled flag serves here as the thumbnail request; the loop ends once it reads
		// false.
		device.setAudioEnabled(true);
		// 900 ms after the first packet the picture is queued if a frame is decoded by then;
		// else the flag is set again and the next start of the channel tries again
		for (int start = 0; start < 3; start++) {
			DisplayWindow window = play(3);
			Thread.sleep(1500);
			if (!device.isAudioEnabled())
				break;
			// Disconnecting lets the next play start the channel again.
			window.disconnect();
		}
		AppSettings settings = new AppSettings(activity);
		// The thumbnail is named by the cloud id from the login, AABBCC000001, under the storage
		// path's image folder.
		File thumbnail = new File(settings.getStoragePath() + activity.getString(com.CTC_SECURITY.ujet.suv.R.string.show_dev_image)
				+ "/AABBCC000001.jpg");
		await(() -> thumbnail.length() > 0);
	}

	@Test
	public void swipingPagesFreezesTheOthersAndWakesTheNewPage() throws Exception {
		// With four windows per page, play fills a window on page 0. Moving to page 1 must clear
		// its displayActive, and coming back sets it again.
		view.setGridSize(4);
		DisplayWindow first = play(1);
		view.viewPager.setCurrentItem(1);
		idle(100);
		assertTrue(!first.displayActive);
		view.viewPager.setCurrentItem(0);
		idle(100);
		assertTrue(first.displayActive);
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static long time;

	private void touch(int action, float x, float y) {
		// Each event is stamped 50 ms after the previous one, so a gesture's events arrive in
		// order with a short, fixed spacing.
		time += 50;
		MotionEvent event = MotionEvent.obtain(0, time, action, x, y, 0);
		view.currentPageView.dispatchTouchEvent(event);
		event.recycle();
	}

	private void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	@Test
	public void tapSelectsAndDoubleTapZoomsOneWindowAndBack() throws Exception {
		view.setGridSize(4);
		play(1);
		idle(100);
		// Events are stamped from the current uptime, so after the idle they are not older than
		// the looper's clock.
		time = SystemClock.uptimeMillis();
		tap(480, 360);
		// The idle passes the double-tap timeout, so the tap is taken as a single tap.
		idle(400);
		assertEquals(3, view.getSelectedIndex());
		time = SystemClock.uptimeMillis();
		tap(100, 100);
		idle(400);
		assertEquals(0, view.getSelectedIndex());
		assertEquals(device, selectedDevice);
		time = SystemClock.uptimeMillis();
		tap(100, 100);
		tap(100, 100);
		idle(100);
		// A double tap zooms the tapped window to fill the page (grid 1). After a second's idle,
		// another double tap goes back to 4.
		assertEquals(1, view.gridSize);
		idle(1000);
		time = SystemClock.uptimeMillis();
		tap(100, 100);
		tap(100, 100);
		idle(100);
		assertEquals(4, view.gridSize);
	}

	@Test
	public void flingCyclesTheGridAndDragSwapsWindows() throws Exception {
		view.setGridSize(4);
		idle(100);
		time = SystemClock.uptimeMillis();
		// An upward drag from y 400 to y 100 is a fling, and it moves the grid from 4 to 6.
		touch(MotionEvent.ACTION_DOWN, 320, 400);
		touch(MotionEvent.ACTION_MOVE, 320, 250);
		touch(MotionEvent.ACTION_UP, 320, 100);
		idle(1000);
		idle(1000);
		assertEquals(6, view.gridSize);

		view.setGridSize(3);
		idle(100);
		// With three windows, a long press on the big window and a drop at the bottom left swap
		// entries 0 and 1 in windows.
		Object first = view.windows.get(0);
		Object second = view.windows.get(1);
		dragFromTheBigWindowToTheBottomLeft();
		assertEquals(second, view.windows.get(0));
		assertEquals(first, view.windows.get(1));

		// on the second page of six, that page's own windows swap
		view.setGridSize(6);
		view.viewPager.setCurrentItem(1);
		idle(100);
		// Page 1 of six holds windows 6 to 11, so the same drag swaps 6 and 9. The earlier page-0
		// swap stays, and the selection ends on 9.
		Object sixth = view.windows.get(6);
		Object ninth = view.windows.get(9);
		dragFromTheBigWindowToTheBottomLeft();
		assertEquals(ninth, view.windows.get(6));
		assertEquals(sixth, view.windows.get(9));
		assertEquals(second, view.windows.get(0));
		assertEquals(9, view.getSelectedIndex());
	}

	private void dragFromTheBigWindowToTheBottomLeft() {
		time = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, 300, 100);
		// Holding 700 ms in place makes the press a long press, which starts the drag.
		idle(700);
		time = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_MOVE, 200, 380);
		touch(MotionEvent.ACTION_UP, 100, 400);
		idle(100);
	}

	private void pinch(int action, float spread) {
		time += 50;
		MotionEvent.PointerProperties[] properties = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		for (int i = 0; i < 2; i++) {
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			// The fingers sit spread px left and right of the centre (320, 240), so the gap grows
			// from 100 to 200 to 300 as the pinch widens.
			coords[i].x = 320 + (i == 0 ? -spread : spread);
			coords[i].y = 240;
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		// Built with the long obtain overload because the short one gives only one pointer.
		MotionEvent event = MotionEvent.obtain(0, time, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		view.currentPageView.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void pinchZoomsAndDragPansTheStill() throws Exception {
		play(1);
		idle(100);
		time = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, 270, 240);
		// The second finger goes down as pointer index 1, packed into the action with the pointer
		// index shift.
		pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50);
		pinch(MotionEvent.ACTION_MOVE, 100);
		pinch(MotionEvent.ACTION_MOVE, 150);
		pinch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150);
		touch(MotionEvent.ACTION_UP, 170, 240);
		// scaling is static on WindowManagerView and is still true after the pinch ends.
		assertTrue(WindowManagerView.scaling);
		float[] zoomed = new float[9];
		view.savedMatrix.getValues(zoomed);
		// the still first fills the page width (640 / 320), then grows with the fingers
		assertTrue(zoomed[android.graphics.Matrix.MSCALE_X] > 2.5f);

		time = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, 300, 200);
		touch(MotionEvent.ACTION_MOVE, 340, 200);
		touch(MotionEvent.ACTION_UP, 380, 200);
		float[] panned = new float[9];
		view.savedMatrix.getValues(panned);
		// Dragging 80 px right (300 to 380) moves the translation by the same 80, within 1.
		assertEquals(zoomed[android.graphics.Matrix.MTRANS_X] + 80, panned[android.graphics.Matrix.MTRANS_X], 1);
	}

	@Test
	public void lostFramesAreSkippedUntilTheNextKeyFrame() throws Exception {
		// A predicted frame three numbers ahead opens a gap and is not counted, so lastFrameNo
		// stays put. The gap clears only once later frames numbered past last + 3 are taken.
		DisplayWindow window = play(1);
		long last = window.lastFrameNo;
		com.melmevio.p2pclient.FramePacket lost = new com.melmevio.p2pclient.FramePacket();
		lost.width = 320;
		lost.height = 240;
		lost.data = new byte[] { 0, 0, 0, 1, 0x61 };
		lost.frame_type = com.melmevio.p2pclient.FramePacket.TYPE_PREDICTED;
		lost.frame_no = (int) last + 3;
		window.onFrame(lost);
		assertTrue(window.frameGap);
		assertEquals(last, window.lastFrameNo);
		await(() -> !window.frameGap && window.lastFrameNo > last + 3);
	}
}
