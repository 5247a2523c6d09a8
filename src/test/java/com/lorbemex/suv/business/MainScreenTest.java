/*
 * Drives SuperMEyeActivity, the main screen, mostly with a single device "gate", clicking its
 * device and channel chips and the toolbar and carousel views found by tag, then checks
 * windowController, saved files, AppSettings and the SimRecorder for the device address. start()
 * builds the activity and blocks until the device holds a slot with status 4 and the dot row has
 * four children; open() relies on that, so tests call start() first. tearDown pauses, stops and
 * destroys the activity when one was started, then stops the cloud server. Auto-open is turned off
 * in setUp, and only lastChannelsReopenAtStart turns it back on.
 */
package com.lorbemex.suv.business;

import static com.lorbemex.suv.business.AppFixture.chip;
import static com.lorbemex.suv.business.AppFixture.idle;
import static com.lorbemex.suv.device.RecordingCallback.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;

import com.CTC_SECURITY.ujet.suv.R;
import com.lorbemex.suv.model.DeviceInfo;
import com.lorbemex.suv.storage.AppSettings;
import com.lorbemex.suv.util.PushMessageReceiver;
import com.lorbemex.suv.window.DisplayWindow;
import com.melmevio.p2pclient.SimRecorder;

/** The main screen: device chips, channels opened in windows, the toolbar and the panels. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private AppFixture app;
	private DeviceInfo gate;
	/**
	 * Kept so that tearDown and the resume tests can drive the lifecycle; it stays null in a test
	 * that never calls start(), which is why tearDown checks it.
	 */
	private ActivityController<SuperMEyeActivity> controller;
	private SuperMEyeActivity main;

	@Before
	public void setUp() throws Exception {
		app = new AppFixture();
		// The returned DeviceInfo is the object the screen works on, so tests poll its slot and
		// status directly.
		gate = app.addDevice("gate", "127.0.0.1", "123456");
		// The auto-open thread of a screen reopens its saved channels two seconds after the start,
		// which a short test outlives: only the test of auto-open turns it on.
		new AppSettings(app.context).setAutoOpen(false);
	}

	private void start() throws Exception {
		// setup() takes the activity through create, start and resume.
		controller = Robolectric.buildActivity(SuperMEyeActivity.class).setup();
		main = controller.get();
		idle(1000);
		// The screen is ready only once the device has been given a slot and has reached status 4;
		// the test assertions depend on both.
		await(() -> gate.slot != -1 && gate.status == 4);
		// the windows are laid out four to a page once the window area has its size
		await(() -> ((ViewGroup) main.findViewById(R.id.dotLayout)).getChildCount() == 4);
	}

	@After
	public void tearDown() {
		if (controller != null)
			controller.pause().stop().destroy();
		app.cloud.stop();
	}

	/** Opens a channel of the gate device from the chip bars, and waits for its first picture. */
	private DisplayWindow open(int channel) throws Exception {
		// selectedDevice is static, so the device chip is clicked only when some other device, or
		// none, is selected.
		if (SuperMEyeActivity.selectedDevice != gate)
			chip(main.deviceLayout, 0).performClick();
		// Channel chips are zero-based: channel 2 is chip index 1.
		chip(main.channelLayout, channel - 1).performClick();
		// Waits first for the channel to be registered for the device, then for a first snapshot
		// in the window that is now selected.
		await(() -> main.windowController.getChannelIdsForDevice(gate).contains(channel));
		DisplayWindow window = main.windowController.getSelectedWindow();
		await(() -> window.getSnapshot() != null);
		return window;
	}

	/** The clickable view of the toolbar or a carousel with this tag. */
	private static View tagged(View root, Object tag) {
		// The tag is matched with equals, so an Integer tag such as 0 matches a boxed 0 set on the
		// view. The first match in depth-first order wins, and null comes back if nothing matches,
		// which makes the caller's performClick throw.
		if (tag.equals(root.getTag()))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = tagged(((ViewGroup) root).getChildAt(i), tag);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void deviceCheckHighlightsOnlineDeviceAndChannelChipOpensAndClosesLiveVideo() throws Exception {
		start();
		DisplayWindow window = open(2);
		assertEquals(gate, SuperMEyeActivity.selectedDevice);
		// Clicking the same chip again closes channel 2 and detaches the device from its window.
		chip(main.channelLayout, 1).performClick();
		assertFalse(main.windowController.getChannelIdsForDevice(gate).contains(2));
		assertEquals(null, window.device);
	}

	@Test
	public void noDeviceAsksToAddOne() throws Exception {
		app.cloud.stop();
		// The old server is stopped first and the fixture is replaced by one with no devices, so
		// the screen starts empty.
		app = new AppFixture();
		// start() is not used because it waits for gate, which this fixture does not have;
		// controller therefore stays null.
		main = Robolectric.buildActivity(SuperMEyeActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);
		assertEquals(DevManagerActivity.class.getName(), AppFixture.started(main).getComponent().getClassName());
		// Finished here because tearDown only destroys activities built through controller.
		main.finish();
	}

	@Test
	public void tappedWindowBringsItsDeviceAndChannelToTheBars() throws Exception {
		app.addDevice("yard", "127.0.0.2", "888888");
		start();
		open(3);
		// Selects "yard" so that the bars no longer show gate before the window is tapped.
		chip(main.deviceLayout, 1).performClick();
		assertEquals("yard", SuperMEyeActivity.selectedDevice.getName());
		main.windowController.selectWindow(0);
		main.windowController.getSelectedWindow();
		// Window 0 holds gate's channel 3, so the callback puts gate back in the device bar and
		// selects chip 2, which is channel 3.
		new WindowSelectCallback(main).onDeviceSelected(gate);
		assertEquals(gate, SuperMEyeActivity.selectedDevice);
		assertTrue(chip(main.channelLayout, 2).isSelected());
	}

	@Test
	public void splitButtonChoosesWindowsPerPage() throws Exception {
		start();
		main.findViewById(R.id.head_right_btn).performClick();
		ListView counts = (ListView) main.popupView.findViewById(R.id.listview_group);
		// Row 5 of the list sets mode 9, and the dot row drops from four children to two.
		counts.performItemClick(null, 5, 5);
		assertEquals(9, new AppSettings(main).getMode());
		assertEquals(2, ((ViewGroup) main.findViewById(R.id.dotLayout)).getChildCount());
	}

	@Test
	public void toolbarSnapshotRecordListenAndTalk() throws Exception {
		start();
		DisplayWindow window = open(1);
		View bar = main.findViewById(R.id.controllayout);
		// Toolbar tags as used here: 0 snapshot, 1 record, 2 listen, 3 talk, 4 PTZ panel.
		tagged(bar, 0).performClick();
		File files = new File(new AppSettings(main).getFileManagerPath());
		// count() walks subfolders, so the snapshot is found wherever it lands under the file
		// manager path.
		await(() -> count(files, ".jpg") == 1);
		tagged(bar, 1).performClick();
		await(() -> count(files, ".h264") == 1);
		// The second record click stops the recording; listen is then switched on, checked and
		// switched off again before talk.
		tagged(bar, 1).performClick();
		tagged(bar, 2).performClick();
		assertTrue(window.isAudioOn());
		tagged(bar, 2).performClick();
		tagged(bar, 3).performClick();
		// Passes when either the recorder has received voice data or a voice handle has been
		// assigned.
		await(() -> SimRecorder.find("127.0.0.1").voice.size() > 0 || com.lorbemex.suv.device.DeviceManager.voiceHandle != -1);
		assertTrue(window.isTwoWayTalking());
	}

	/**
	 * Counts files whose names end with the extension, recursing into folders. listFiles returns
	 * null for a missing folder, which counts as 0, so an await on this keeps polling until the
	 * folder appears.
	 */
	private static int count(File folder, String extension) {
		int n = 0;
		File[] files = folder.listFiles();
		if (files != null)
			for (File file : files)
				n += file.isDirectory() ? count(file, extension) : file.getName().endsWith(extension) ? 1 : 0;
		return n;
	}

	@Test
	public void ptzPanelMovesTheCameraWhilePressed() throws Exception {
		start();
		open(2);
		tagged(main.findViewById(R.id.controllayout), 4).performClick();
		// Tag 4 opens the PTZ panel, page 0 of controlPageLayout.
		assertTrue(main.controlPageLayout.getChildAt(0).isShown() || main.isCloudPanelShown);
		View up = tagged(main.controlPageLayout.getChildAt(0), 0);
		long now = SystemClock.uptimeMillis();
		SimRecorder recorder = SimRecorder.find("127.0.0.1");
		// Pressing sends one command and releasing sends a second; the first is [2, 1, 0] and the
		// release carries 8 in its third slot.
		up.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		await(() -> recorder.ptzCommands.size() == 1);
		up.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 5, 5, 0));
		await(() -> recorder.ptzCommands.size() == 2);
		assertEquals("[2, 1, 0]", java.util.Arrays.toString(recorder.ptzCommands.get(0)));
		assertEquals(8, recorder.ptzCommands.get(1)[2]);
	}

	@Test
	public void settingsCarouselOpensEachScreen() throws Exception {
		start();
		main.findViewById(R.id.head_left_btn).performClick();
		View panel = main.controlPageLayout.getChildAt(1);
		// Each array index is the carousel tag it clicks; index 2 is null because that tag shows
		// image settings in place rather than starting an activity.
		Class[] screens = { FileManagerActivity.class, VideoSearchActivity.class, null, NetworkConfigActivity.class,
				SystemConfigActivity.class, AlarmDetailActivity.class, LocalSetActivity.class, PushSetActivity.class,
				VersionHelpActivity.class };
		for (int i = 0; i < screens.length; i++) {
			if (screens[i] != null) {
				tagged(panel, i).performClick();
				assertEquals(screens[i].getName(), AppFixture.started(main).getComponent().getClassName());
			}
		}
	}

	@Test
	public void imageSettingsInPlaceReadAndSaveTheChannelsColour() throws Exception {
		start();
		open(2);
		main.findViewById(R.id.head_left_btn).performClick();
		tagged(main.controlPageLayout.getChildAt(1), 2).performClick();
		assertTrue(main.controlView.getVisibility() == View.VISIBLE);
		SeekBar brightness = (SeekBar) ((ViewGroup) main.controlView.getChildAt(0)).getChildAt(1);
		// The seek bar shows 50 only after the channel's colour values have been read.
		await(() -> brightness.getProgress() == 50);
		brightness.setProgress(80);
		// setProgress from code does not call onStopTrackingTouch, so the test calls it directly
		// to trigger the save.
		main.controlView.onStopTrackingTouch(brightness);
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(main.getString(R.string.color_saved), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lastChannelsReopenAtStart() throws Exception {
		AppSettings settings = new AppSettings(app.context);
		settings.setAutoOpen(true);
		// Entries pair a device name with a channel number, here gate and channel 3.
		settings.setDevicesAndChannels("gate:3");
		start();
		// Sleeps in real time past the delay before the auto-open thread runs.
		Thread.sleep(2100);
		await(() -> main.windowController.getChannelIdsForDevice(gate).contains(3));
	}

	@Test
	public void pushedOrChosenChannelOpensOnResume() throws Exception {
		start();
		PushMessageReceiver.pushDeviceId = "AABBCC000001";
		PushMessageReceiver.pushChannel = 4;
		// The pending push target is read on resume and then cleared, as the null check below
		// shows.
		controller.pause().resume();
		await(() -> main.windowController.getChannelIdsForDevice(gate).contains(4));
		assertEquals(null, PushMessageReceiver.pushDeviceId);

		ChooseActivity choose = Robolectric.buildActivity(ChooseActivity.class).setup().get();
		// Picks the channel button, row 1 of its list (channel 2) and confirms; the next resume of
		// the main screen opens that channel.
		choose.findViewById(R.id.choose_channel1).performClick();
		((ListView) choose.popupView.findViewById(R.id.listview_group)).performItemClick(null, 1, 1);
		choose.findViewById(R.id.button_choose_conf).performClick();
		controller.pause().resume();
		await(() -> main.windowController.getChannelIdsForDevice(gate).contains(2));
		assertTrue(main.controlView.isShown() || main.controlView.getVisibility() == View.VISIBLE);
	}

	@Test
	public void landscapeMovesTheWindowsToFullScreenAndBack() throws Exception {
		start();
		Configuration landscape = new Configuration(main.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// Called directly with a copied configuration, so no real rotation or activity recreation
		// takes place.
		main.onConfigurationChanged(landscape);
		// The landscape layer HP is visible only in landscape and is gone again in portrait.
		assertEquals(View.VISIBLE, main.findViewById(R.id.HP).getVisibility());
		Configuration portrait = new Configuration(landscape);
		portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
		main.onConfigurationChanged(portrait);
		assertEquals(View.GONE, main.findViewById(R.id.HP).getVisibility());
	}

	/** The windows of the page that holds the selected window lie inside the page, without overlap. */
	private void assertTiled(View area) {
		// The page is the parent of the selected window's root layout. Each window must be
		// non-empty and inside the page, and each pair is tested once against earlier children;
		// Rect.intersects is strict, so windows that only share an edge pass.
		ViewGroup page = (ViewGroup) main.windowController.getSelectedWindow().getRootLayout().getParent();
		assertTrue(page.getHeight() > 0 && page.getHeight() <= area.getHeight() && page.getWidth() <= area.getWidth());
		for (int i = 0; i < page.getChildCount(); i++) {
			View window = page.getChildAt(i);
			Rect bounds = new Rect(window.getLeft(), window.getTop(), window.getRight(), window.getBottom());
			assertTrue(bounds + " in " + page.getWidth() + "x" + page.getHeight(),
					!bounds.isEmpty() && new Rect(0, 0, page.getWidth(), page.getHeight()).contains(bounds));
			for (int j = 0; j < i; j++) {
				View other = page.getChildAt(j);
				assertFalse(Rect.intersects(bounds, new Rect(other.getLeft(), other.getTop(), other.getRight(), other.getBottom())));
			}
		}
	}

	@Test
	public void windowsTileTheirAreaWhateverThePanelAndLandscapeShowsThemOnTop() throws Exception {
		app.addDevice("yard", "127.0.0.2", "888888");
		start();
		View area = main.findViewById(R.id.windowlayout);
		assertTiled(area);
		int height = area.getHeight();
		chip(main.deviceLayout, 1).performClick();
		tagged(main.findViewById(R.id.controllayout), 4).performClick();
		idle(100);
		// Opening the PTZ panel for the second device must not change the height of the window
		// area.
		assertEquals(height, area.getHeight());
		assertTiled(area);
		Configuration landscape = new Configuration(main.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		main.onConfigurationChanged(landscape);
		idle(100);
		assertTiled(main.findViewById(R.id.fillscreen));
		// nothing shown is drawn after the landscape layer
		for (View layer = main.findViewById(R.id.HP); layer.getId() != android.R.id.content; layer = (View) layer.getParent()) {
			ViewGroup parent = (ViewGroup) layer.getParent();
			for (int i = parent.indexOfChild(layer) + 1; i < parent.getChildCount(); i++)
				assertFalse(parent.getChildAt(i).getVisibility() == View.VISIBLE);
		}
	}

	@Test
	public void windowsSwappedByDraggingTakeTheSizesOfTheirNewSlots() throws Exception {
		start();
		main.findViewById(R.id.head_right_btn).performClick();
		((ListView) main.popupView.findViewById(R.id.listview_group)).performItemClick(null, 3, 3);
		idle(100);
		ViewGroup page = (ViewGroup) main.windowController.getSelectedWindow().getRootLayout().getParent();
		View large = page.getChildAt(0);
		long now = SystemClock.uptimeMillis();
		page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// Holding past the long-press delay before moving starts the drag.
		idle(1000);
		// Five sixths across the top edge, e.g. 750 on a 900-pixel page, which lands in the
		// right-hand column.
		float x = page.getWidth() * 5 / 6f;
		page.dispatchTouchEvent(MotionEvent.obtain(now, now + 1100, MotionEvent.ACTION_MOVE, x, 5, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(now, now + 1200, MotionEvent.ACTION_UP, x, 5, 0));
		idle(100);
		assertEquals(large, page.getChildAt(1));
		// The windows swap slots: with a width of 900 the large window becomes 300 wide, and the
		// new first window becomes 600 wide and two thirds of the height.
		assertEquals(page.getWidth() / 3, large.getWidth());
		assertEquals(page.getWidth() * 2 / 3, page.getChildAt(0).getWidth());
		assertEquals(page.getHeight() * 2 / 3, page.getChildAt(0).getHeight());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void deviceListShowsThePictureOfADeviceSeenLive() throws Exception {
		start();
		open(1);
		// The picture path is the storage path, the show_dev_image folder and the device cloud id
		// with .jpg.
		File picture = new File(new AppSettings(main).getStoragePath() + main.getString(R.string.show_dev_image) + "/"
				+ gate.getCloudId() + ".jpg");
		await(picture::exists);
		DevList list = Robolectric.buildActivity(DevList.class).setup().get();
		// The DevIcon entry of the list row becomes a Bitmap once that picture exists.
		Object icon = ((Map) ((ListView) list.findViewById(R.id.listView1)).getAdapter().getItem(0)).get("DevIcon");
		assertTrue(icon instanceof Bitmap);
	}

	@Test
	public void backClosesThePanelThenAsksToExit() throws Exception {
		start();
		main.findViewById(R.id.head_left_btn).performClick();
		// The first back press is consumed and closes the settings panel; the second opens the
		// exit confirmation.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(main.isSettingPanelShown);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);
		assertTrue(main.isFinishing());
	}

	@Test
	public void pauseFreezesTheWindowsAndResumeWakesThem() throws Exception {
		start();
		DisplayWindow window = open(1);
		controller.pause();
		// Pausing the activity marks the window inactive, and resuming marks it active again.
		assertFalse(window.displayActive);
		controller.resume();
		assertTrue(window.displayActive);
	}
}
