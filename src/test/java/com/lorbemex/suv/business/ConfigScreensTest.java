package com.lorbemex.suv.business;

import static com.lorbemex.suv.business.AppFixture.idle;
import static com.lorbemex.suv.business.AppFixture.toast;
import static com.lorbemex.suv.device.RecordingCallback.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.CTC_SECURITY.ujet.suv.R;
import com.lorbemex.suv.business.views.TimeBar;
import com.lorbemex.suv.device.DeviceManager;
import com.lorbemex.suv.device.RecordingCallback;
import com.lorbemex.suv.model.DeviceInfo;
import com.lorbemex.suv.storage.AppSettings;
import com.lorbemex.suv.storage.DeviceCache;
import com.melmevio.p2pclient.SimRecorder;

/** The settings screens against the simulated recorder: each reads, saves and reports the result. */
@RunWith(RobolectricTestRunner.class)
public class ConfigScreensTest {
	/**
	 * Fresh per test; the screens find their devices through it, so device indices in intents
	 * count in the order addDevice was called.
	 */
	private AppFixture app;
	/**
	 * Device index 0 in every test, since setUp adds it first.
	 */
	private DeviceInfo gate;
	/**
	 * The simulated recorder behind gate; tests read its fields to prove a save reached the device
	 * and not just the form.
	 */
	private SimRecorder recorder;

	@Before
	public void setUp() throws Exception {
		// Building the fixture before addDevice gives each test an empty device list to start
		// from.
		app = new AppFixture();
		gate = app.addDevice("gate", "127.0.0.1", "123456");
		// Looked up by the same address gate was added with, so writes made through gate's screens
		// show up here.
		recorder = SimRecorder.find("127.0.0.1");
		// Clears toasts from setup so toast() only sees what the test itself caused.
		ShadowToast.reset();
	}

	@After
	public void tearDown() {
		// Runs after every test, including failed ones, so the fixture's cloud does not carry over
		// into the next test.
		app.cloud.stop();
	}

	/**
	 * Every screen opened this way gets the device index under the caller's extra key, and also
	 * "chl" set to 2.
	 */
	private static <T extends Activity> T open(Class<T> screen, String extra, int value) {
		// setup() runs the activity through create, start and resume, so any read the screen
		// starts in onCreate is already under way on return.
		return Robolectric.buildActivity(screen, new Intent().putExtra(extra, value).putExtra("chl", 2)).setup().get();
	}

	@Test
	public void colourIsReadAndSavedPerChannel() throws Exception {
		ColorConfigActivity screen = open(ColorConfigActivity.class, "color_config", 0);
		SeekBar brightness = (SeekBar) screen.findViewById(R.id.seekBar1);
		// The screen reads colours asynchronously behind a progress dialog; reading the bar before
		// it closes would see the layout default instead of the recorder's value, which starts at
		// 50.
		await(() -> !screen.progressDialog.isShowing());
		assertEquals(50, brightness.getProgress());
		brightness.setProgress(70);
		((SeekBar) screen.findViewById(R.id.seekBar4)).setProgress(20);
		// Saves both edited bars, brightness 70 and the seekBar4 value 20, in one request.
		screen.findViewById(R.id.savebutton).performClick();
		assertEquals(screen.getString(R.string.color_saved), toast());
		// read back from the recorder
		recorderColourIs(screen, 70, 20);
	}

	/**
	 * Uses button1 to make the screen fetch the colours again, so the asserted values come from
	 * the recorder and not from the bars the test moved.
	 */
	private void recorderColourIs(ColorConfigActivity screen, int bright, int sat) throws Exception {
		screen.findViewById(R.id.button1).performClick();
		await(() -> !screen.progressDialog.isShowing());
		assertEquals(bright, ((SeekBar) screen.findViewById(R.id.seekBar1)).getProgress());
		assertEquals(sat, ((SeekBar) screen.findViewById(R.id.seekBar4)).getProgress());
	}

	@Test
	public void channelSettingsAreReadAndSaved() throws Exception {
		EncodeConfigActivity screen = open(EncodeConfigActivity.class, "system_config", 0);
		// channelConfig stays null until the recorder answers, so every field read waits for it.
		await(() -> screen.channelConfig != null);
		assertEquals("10", screen.framerateInput.getText().toString());
		// An empty frame rate must be refused with rate_not_number before anything is sent; the
		// same screen is then reused for the valid save.
		screen.framerateInput.setText("");
		screen.findViewById(R.id.savebutton).performClick();
		assertEquals(screen.getString(R.string.rate_not_number), toast());
		screen.framerateInput.setText("15");
		// A click toggles motion detection, which the reopened screen expects as motion_en 1.
		screen.motionView.performClick();
		screen.findViewById(R.id.savebutton).performClick();
		assertEquals(screen.getString(R.string.channel_saved), toast());
		// A second screen on the same device rereads from the recorder, proving 15 and motion were
		// stored there.
		EncodeConfigActivity again = open(EncodeConfigActivity.class, "system_config", 0);
		await(() -> again.channelConfig != null);
		assertEquals(15, again.channelConfig.framerate);
		assertEquals(1, again.channelConfig.motion_en);
		// the channel bar lists all channels of the same device
		again.findViewById(R.id.channel).performClick();
		// The channel bar restarts the screen for the same device, index 0, rather than for one
		// channel.
		assertEquals(0, shadowOf(again).getNextStartedActivity().getIntExtra("system_config", -1));
	}

	@Test
	public void channelBarChoosesAnyChannelWhoseSettingsAreSaved() throws Exception {
		DeviceInfo yard = app.addDevice("yard", "127.0.0.2", "888888");
		yard.setChannel(8);
		EncodeConfigActivity all = open(EncodeConfigActivity.class, "system_config", 1);
		// The first click only reopens the screen through an intent; the test follows that intent
		// into a new activity before choosing a channel.
		all.findViewById(R.id.channel).performClick();
		Intent reopened = shadowOf(all).getNextStartedActivity();
		EncodeConfigActivity channels = Robolectric.buildActivity(EncodeConfigActivity.class, reopened).setup().get();
		// On the reopened screen the channel bar shows channelHelper, whose list offers the
		// device's channels.
		channels.findViewById(R.id.channel).performClick();
		((ListView) channels.channelHelper.findViewById(R.id.cd_listview)).performItemClick(null, 5, 5);
		// Confirming the choice starts yet another screen, for the picked channel, which is the
		// one whose settings are saved.
		channels.channelHelper.findViewById(R.id.ok).performClick();
		EncodeConfigActivity fifth = Robolectric
				.buildActivity(EncodeConfigActivity.class, shadowOf(channels).getNextStartedActivity()).setup().get();
		await(() -> fifth.channelConfig != null);
		fifth.motionView.performClick();
		fifth.findViewById(R.id.savebutton).performClick();
		assertEquals(fifth.getString(R.string.channel_saved), toast());
		SimRecorder shop = SimRecorder.find("127.0.0.2");
		// The item picked at position 5 is the channel whose motion turns on, while an unpicked
		// one such as 2 keeps 0, so the save touched only that channel.
		assertEquals(1, shop.motion(5));
		assertEquals(0, shop.motion(2));
	}

	@Test
	public void networkSettingsAreReadAndSavedAndAnUnreachableDeviceIsReported() throws Exception {
		NetworkConfigActivity screen = open(NetworkConfigActivity.class, "network_config", 0);
		// Opening the screen reads the network settings at once and toasts the result, so no wait
		// is needed before the asserts.
		assertEquals(screen.getString(R.string.get_network_config_success), toast());
		assertEquals("127.0.0.1", screen.hostIpEdit.getText().toString());
		screen.tcpPortEdit.setText("8080");
		screen.gatewayEdit.setText("127.0.0.1");
		screen.findViewById(R.id.network_savebutton).performClick();
		assertEquals(screen.getString(R.string.network_config_success), toast());
		assertEquals(8080, recorder.network.http_port);
		// The gateway typed as dotted text is held by the recorder as one int, here 0x0100007f for
		// 127.0.0.1.
		assertEquals(SimRecorder.find("127.0.0.1").network.gateway, 0x0100007f);

		// Index 1 at an address no simulated recorder answers, so the read fails with
		// connect_test_fail.
		app.addDevice("lost", "127.0.0.9", "123456");
		NetworkConfigActivity refused = open(NetworkConfigActivity.class, "network_config", 1);
		assertEquals(refused.getString(R.string.connect_test_fail), toast());
		// With the read failed, a save toasts data_error instead of a success.
		refused.findViewById(R.id.network_savebutton).performClick();
		assertEquals(refused.getString(R.string.data_error), toast());
	}

	@Test
	public void systemSettingsAreReadAndSavedAndTheClockSetFromThePhone() throws Exception {
		SystemConfigActivity screen = open(SystemConfigActivity.class, "system_config", 0);
		assertEquals(screen.getString(R.string.get_system_config_success), toast());
		// The device name comes from the recorder, proving the screen filled the form from its
		// answer.
		assertEquals("DVR SIM0001", screen.deviceNameEdit.getText().toString());
		screen.deviceNameEdit.setText("Gate DVR");
		screen.findViewById(R.id.disk_memory_mode).performClick();
		((ListView) screen.popupView.findViewById(R.id.listview_group)).performItemClick(null, 0, 0);
		screen.findViewById(R.id.savebutton).performClick();
		assertEquals(screen.getString(R.string.system_deploy_success), toast());
		assertEquals("Gate DVR", recorder.system.dvr_name);
		assertEquals(0, recorder.system.disk_cfg);

		// Puts the recorder clock three hours behind so the sync below is visible; a recorder
		// already on time would pass without it.
		recorder.clockOffset(-3 * 3600 * 1000L);
		screen.findViewById(R.id.get_phone_time).performClick();
		assertEquals(screen.getString(R.string.system_deploy_success), toast());
		// A one minute tolerance covers the time between the phone reading its clock and the
		// assert.
		assertTrue(Math.abs(recorder.now() - System.currentTimeMillis()) < 60000);
	}

	@Test
	public void alarmIsArmedAndDisarmedOnTheChosenChannels() throws Exception {
		DevAlarmConfActivity screen = Robolectric.buildActivity(DevAlarmConfActivity.class,
				new Intent().putExtra("alarm_config", 0)).setup().get();
		// Arming with no channel chosen sets motion on every channel of gate, 1 to 4.
		screen.findViewById(R.id.btnSetAlarm).performClick();
		assertEquals(screen.getString(R.string.alarm_set_ok), toast());
		for (int channel = 1; channel <= 4; channel++)
			assertEquals(1, recorder.motion(channel));
		ArrayList<Integer> third = new ArrayList<Integer>();
		third.add(3);
		// Calls the channel chooser's confirm directly, choosing channel 3 alone for the next
		// action.
		screen.channelSelectListener.onConfirm(third);
		screen.findViewById(R.id.btnUndoAlarm).performClick();
		assertEquals(screen.getString(R.string.alarm_set_ok), toast());
		assertEquals(0, recorder.motion(3));
		// Channel 2 stays armed, so disarming touched only the chosen channel.
		assertEquals(1, recorder.motion(2));
	}

	@Test
	public void remoteKeysReachTheRecorder() throws Exception {
		RecordingCallback online = new RecordingCallback();
		// The remote screen sends keys through a logged in session, so login has to finish before
		// the screen opens.
		new DeviceManager(gate, 0, 14, online).login();
		online.awaitCall("onLogin");
		RemoteControllerActivity screen = open(RemoteControllerActivity.class, RemoteControllerActivity.EXTRA_REMOTE, 0);
		View menu = screen.findViewById(R.id.menu_button);
		long now = SystemClock.uptimeMillis();
		// A press and a release each send one message; awaiting the count after each keeps the two
		// in order.
		menu.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		await(() -> recorder.remoteKeys.size() == 1);
		menu.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 5, 5, 0));
		await(() -> recorder.remoteKeys.size() == 2);
		// Both messages carry the same first value; the second element is 1 on press and 0 on
		// release.
		assertEquals("[7, 1]", java.util.Arrays.toString(recorder.remoteKeys.get(0)));
		assertEquals("[7, 0]", java.util.Arrays.toString(recorder.remoteKeys.get(1)));
	}

	@Test
	public void recordSearchShowsEachSearchedDayAndPlaysFromAChosenTime() throws Exception {
		// The yard device is index 1; the search below opens it by that index.
		DeviceInfo yard = app.addDevice("yard", "127.0.0.2", "888888");
		// the main screen's device check has found its channels
		RecordingCallback online = new RecordingCallback();
		new DeviceManager(yard, 0, 14, online).login();
		online.awaitCall("onLogin");
		// Opens search on channel 3 of device 1 without the open helper, so no "chl" extra is set.
		VideoSearchActivity screen = Robolectric.buildActivity(VideoSearchActivity.class,
				new Intent().putExtra("record_search", 1).putExtra("channel", 3)).setup().get();
		// Lets the screen finish its start-up work before the date is changed.
		idle(500);
		screen.calendar.add(Calendar.DAY_OF_MONTH, -1);
		screen.findViewById(R.id.btnSearch).performClick();
		// Waits for the status "3 0" before reading the day's records, which are filled in
		// asynchronously.
		await(() -> screen.lastStatus.equals("3 0"));
		byte[] day = screen.playerWindow.getSelectedWindow().getDayRecords();
		// Day records hold one entry per minute, so 9 * 60 = 540 is 09:00 and 13 * 60 = 780 is
		// 13:00.
		assertEquals(1, day[9 * 60]);
		assertEquals(0, day[13 * 60]);
		// a tap on the time bar at half past nine
		float x = screen.timeBar.getWidth() * 9.5f / 24;
		long now = SystemClock.uptimeMillis();
		screen.timeBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
		screen.timeBar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 5, 0));
		// A snapshot on the selected window shows playback started from the tapped time.
		await(() -> screen.playerWindow.getSelectedWindow().getSnapshot() != null);
		// a second search, of the day before, in the same visit
		screen.lastStatus = "";
		screen.calendar.add(Calendar.DAY_OF_MONTH, -1);
		screen.findViewById(R.id.btnSearch).performClick();
		await(() -> screen.lastStatus.equals("3 0"));
		// 15 * 60 = 900, 15:00 on the earlier day; the bar is tapped at 15.5 / 24, 15:30.
		assertEquals(1, screen.playerWindow.getSelectedWindow().getDayRecords()[15 * 60]);
		x = screen.timeBar.getWidth() * 15.5f / 24;
		// Event times continue past the first taps' so the bar does not treat them as part of the
		// earlier gesture.
		screen.timeBar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_DOWN, x, 5, 0));
		screen.timeBar.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, x, 5, 0));
		await(() -> screen.playerWindow.getSelectedWindow().getSnapshot() != null);
		// the landscape bar shows that day's records alone, and plays the time chosen on it
		assertEquals(records(screen.timeBar), records(screen.landscapeToolbar.getTimeBar()));
		Calendar chosen = (Calendar) screen.calendar.clone();
		chosen.set(Calendar.HOUR_OF_DAY, 16);
		// Changes only the hour on a copy of the current day, so the screen's calendar must take
		// hour 16 from the call.
		screen.onTimeSelected(chosen);
		assertEquals(16, screen.calendar.get(Calendar.HOUR_OF_DAY));
		screen.findViewById(R.id.btnRet).performClick();
		assertTrue(screen.isFinishing());
		// Leaving the screen has to release the playback on channel 3; -1 means no handle remains
		// for it.
		await(() -> DeviceManager.findPlaybackHandle(screen.device, 3) == -1);
	}

	/**
	 * Reads TimeBar's private records list by reflection, since the test only needs how many
	 * records the bar holds.
	 */
	private static int records(TimeBar bar) throws Exception {
		Field records = TimeBar.class.getDeclaredField("records");
		records.setAccessible(true);
		return ((List<?>) records.get(bar)).size();
	}

	@Test
	public void remoteAndRecordSearchOpenWithNoDevice() throws Exception {
		// Empties the device list so both screens open with nothing to show.
		DeviceCache.getDevices().clear();
		open(RemoteControllerActivity.class, RemoteControllerActivity.EXTRA_REMOTE, 0);
		VideoSearchActivity search = Robolectric.buildActivity(VideoSearchActivity.class, new Intent()).setup().get();
		idle(100);
		long now = SystemClock.uptimeMillis();
		search.timeBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 5, 0));
		search.timeBar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 5, 0));
		// A tap on the empty time bar must leave the search screen open.
		assertFalse(search.isFinishing());
	}

	@Test
	public void localSettingsAreSavedAndReadBackByTheirUsers() throws Exception {
		LocalSetActivity screen = Robolectric.buildActivity(LocalSetActivity.class).setup().get();
		// Choice 0 for recode_channel_show turns auto open off, as isAutoOpen shows below.
		pick(screen, R.id.recode_channel_show, 0);
		pick(screen, R.id.alarm_mode_show, 1);
		pick(screen, R.id.accept_push_show, 0);
		// A fresh AppSettings reads what the screen stored, not a value held by the screen.
		AppSettings settings = new AppSettings(app.context);
		assertFalse(settings.isAutoOpen());
		assertEquals(1, settings.getNotifyStyle());
		assertFalse(settings.isPushAccepted());
		LocalSetActivity again = Robolectric.buildActivity(LocalSetActivity.class).setup().get();
		// A new screen shows the stored alarm mode, choice 1, as the requisition label.
		assertEquals(again.getString(R.string.requisition), ((TextView) again.findViewById(R.id.alarm_mode_show)).getText());
	}

	/**
	 * Each setting opens the shared popup list; the item clicked at position choice is what is
	 * stored.
	 */
	private static void pick(LocalSetActivity screen, int field, int choice) {
		screen.findViewById(field).performClick();
		((ListView) screen.popupView.findViewById(R.id.listview_group)).performItemClick(null, choice, choice);
	}

	@Test
	public void helpAndVersionPages() throws Exception {
		VersionHelpActivity version = Robolectric.buildActivity(VersionHelpActivity.class).setup().get();
		assertEquals(version.getString(R.string.version_now) + ": V1.0",
				((TextView) version.findViewById(R.id.version_this)).getText().toString());
		version.findViewById(R.id.helper_act).performClick();
		// The help link leads to another screen, whose intent is opened as NvrHelpActivity below.
		Intent help = AppFixture.started(version);
		NvrHelpActivity page = Robolectric.buildActivity(NvrHelpActivity.class, help).setup().get();
		assertEquals("file:///android_asset/index/index.htm",
				shadowOf((WebView) page.findViewById(R.id.help_webview_doc)).getLastLoadedUrl());
		// The page's asset must exist and be non-empty, not only be named in the loaded URL.
		assertTrue(page.getAssets().open("index/index.htm").available() > 0);
	}

	@Test
	public void fileManagerListsTheSavedSnapshotsAndRecordings() throws Exception {
		// Files are kept in a folder per device and channel under the file manager path; two empty
		// files are enough to be listed.
		File folder = new File(new AppSettings(app.context).getFileManagerPath() + "Dev gate CH 1");
		folder.mkdirs();
		new File(folder, "1000.jpg").createNewFile();
		new File(folder, "2000.h264").createNewFile();
		FileManagerActivity screen = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
		// Entries are paths relative to the manager's folder, with the 2000 file listed before the
		// 1000 one.
		assertEquals("Dev gate CH 1/2000.h264", screen.files.get(0));
		assertEquals("Dev gate CH 1/1000.jpg", screen.files.get(1));
	}
}
