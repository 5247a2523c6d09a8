/*
 * Exercises the device manager screen under Robolectric against simulated recorders: adding a
 * device only after a connection test, the form's refusals, editing, deleting, LAN search, QR
 * scanning and the bottom bar. Each test builds a fresh AppFixture and adds devices through it,
 * then drives the screen with fill and save, which return the toast the save produced. restart
 * from AppFixture is called before reading DeviceCache when a test has to prove a change was
 * persisted, not just held in memory. frame renders a QR code into a camera preview buffer so the
 * scan screen can be fed through Robolectric's camera shadow.
 */
package com.lorbemex.suv.business;

import static com.lorbemex.suv.business.AppFixture.idle;
import static com.lorbemex.suv.business.AppFixture.restart;
import static com.lorbemex.suv.device.RecordingCallback.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.CTC_SECURITY.ujet.suv.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lorbemex.suv.model.DeviceInfo;
import com.lorbemex.suv.storage.DeviceCache;

/** The device manager: adding with a connection test, the form's rules, edit, delete, LAN search, QR. */
@RunWith(RobolectricTestRunner.class)
public class DevManagerTest {
	/**
	 * Fresh per test; devices it adds come first in DeviceCache, so an intent's "device" index
	 * counts them in that order.
	 */
	private AppFixture app;

	@Before
	public void setUp() throws Exception {
		app = new AppFixture();
	}

	@After
	public void tearDown() {
		// Stops the fixture's cloud after each test, passed or failed.
		app.cloud.stop();
	}

	/**
	 * The "device" extra, when present, opens an existing device by index; with none the form adds
	 * a new one.
	 */
	private DevManagerActivity open(Intent intent) {
		return Robolectric.buildActivity(DevManagerActivity.class, intent).setup().get();
	}

	/**
	 * Fills EditText03 with the address, EditText02 with the port and EditText04 with the user,
	 * which is always admin, and checks button_4.
	 */
	private static void fill(Activity screen, String name, String address, String port, String password) {
		((EditText) screen.findViewById(R.id.device_name)).setText(name);
		((EditText) screen.findViewById(R.id.EditText03)).setText(address);
		((EditText) screen.findViewById(R.id.EditText02)).setText(port);
		((EditText) screen.findViewById(R.id.EditText04)).setText("admin");
		((EditText) screen.findViewById(R.id.EditText06)).setText(password);
		((RadioButton) screen.findViewById(R.id.button_4)).setChecked(true);
	}

	/**
	 * Waits for any toast, since the connection test answers asynchronously after the click.
	 */
	private static String save(Activity screen) throws Exception {
		ShadowToast.reset();
		screen.findViewById(R.id.button4).performClick();
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		// A passed test toasts first; the alarm subscription's answer may follow it at once.
		String passed = screen.getString(R.string.connect_test_succeed);
		return ShadowToast.showedToast(passed) ? passed : ShadowToast.getTextOfLatestToast();
	}

	/** Scrolls the view into sight as a user would, then tells whether it lies within the default screen, its picture not squeezed. */
	private static boolean reachable(View view) {
		// Scrolls the view's whole rectangle into sight at once, without animation, so the
		// position read next is the settled one.
		view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
		idle(0);
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		// Example: a 48 pixel tall button at y 700 on an 800 pixel screen ends at 748 and passes,
		// while one whose background needs 56 pixels fails as squeezed.
		return view.getHeight() >= view.getBackground().getMinimumHeight() && at[1] >= 0 && at[1] + view.getHeight() <= view.getResources().getDisplayMetrics().heightPixels;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void deviceIsAddedWhenTheConnectionTestPasses() throws Exception {
		DevManagerActivity screen = open(new Intent());
		fill(screen, "gate", "127.0.0.1", "6001", "123456");
		// NATIVE graphics mode gives real sizes, so the save button must fit on screen once
		// scrolled to.
		assertTrue(reachable(screen.findViewById(R.id.button4)));
		assertEquals(screen.getString(R.string.connect_test_succeed), save(screen));
		// After the restart DeviceCache holds only what was persisted, proving the add was saved.
		restart();
		assertEquals(1, DeviceCache.getDevices().size());
		DeviceInfo saved = DeviceCache.getDevices().get(0);
		assertEquals("gate", saved.getName());
		// The cloud ID and the channel count of 4 come from the recorder during the connection
		// test, not from the form.
		assertEquals("AABBCC000001", saved.getCloudId());
		assertEquals(4, saved.getChannel());
	}

	@Test
	public void twoDevicesAddedInOneVisitAreEachTestedAndKept() throws Exception {
		// a device kept without an address does not stop the address check
		app.addDevice("cloud", null, "123456");
		DevManagerActivity screen = open(new Intent());
		fill(screen, "yard", "127.0.0.2", "6002", "888888");
		assertEquals(screen.getString(R.string.connect_test_succeed), save(screen));
		fill(screen, "gate", "127.0.0.1", "6001", "123456");
		// The second add is awaited by the cache size rather than through save, so the first add's
		// toast can't satisfy the wait.
		screen.findViewById(R.id.button4).performClick();
		await(() -> DeviceCache.size() == 3);
		restart();
		assertEquals(3, DeviceCache.getDevices().size());
		String saved = "";
		for (DeviceInfo device : DeviceCache.getDevices())
			saved += device.getName() + ":" + device.getChannel() + " ";
		// Expects yard:8 and gate:4 although fill checks the same radio button for both, so each
		// kept count differs per device.
		assertTrue(saved, saved.contains("yard:8") && saved.contains("gate:4"));
	}

	@Test
	public void formRulesAndAFailedTestAddNothing() throws Exception {
		app.addDevice("gate", "127.0.0.1", "123456");
		DevManagerActivity screen = open(new Intent());
		// Rows are name, address, port, password and the expected toast, covering an empty name,
		// address and port, a duplicate name and address, a wrong password and an address no
		// recorder answers.
		String[][] refused = { { "", "127.0.0.2", "6002", "888888", screen.getString(R.string.dev_name_non) },
				{ "yard", "", "6002", "888888", screen.getString(R.string.dev_ip_non) },
				{ "yard", "127.0.0.2", "", "888888", screen.getString(R.string.port_non) },
				{ "gate", "127.0.0.2", "6002", "888888", screen.getString(R.string.device_exist_name) },
				{ "yard", "127.0.0.1", "6002", "888888", screen.getString(R.string.device_exist_ip) },
				{ "yard", "127.0.0.2", "6002", "wrong", screen.getString(R.string.connect_test_fail) },
				{ "yard", "127.0.0.9", "6002", "888888", screen.getString(R.string.connect_test_fail) } };
		for (String[] form : refused) {
			// A fresh screen per row keeps one refused form from affecting the next.
			screen = open(new Intent());
			fill(screen, form[0], form[1], form[2], form[3]);
			assertEquals(form[0] + "/" + form[1], form[4], save(screen));
		}
		// Only the fixture's gate remains, so no refused row added anything.
		assertEquals(1, DeviceCache.size());
	}

	@Test
	public void editIsRefusedWhileTheDeviceIsOpenAndSavedOtherwise() throws Exception {
		app.addDevice("gate", "127.0.0.1", "123456");
		// Marks device 0 as open, which makes the screen refuse the edit with nooperation_device.
		DeviceCache.flags.set(0, true);
		DevManagerActivity screen = open(new Intent().putExtra("device", 0));
		ShadowToast.reset();
		screen.findViewById(R.id.button4).performClick();
		assertEquals(screen.getString(R.string.nooperation_device), ShadowToast.getTextOfLatestToast());

		DeviceCache.flags.set(0, false);
		screen = open(new Intent().putExtra("device", 0));
		// The first click on an existing device's screen enables editing; the save that follows
		// sends the changed name.
		screen.findViewById(R.id.button4).performClick();
		((EditText) screen.findViewById(R.id.device_name)).setText("front gate");
		assertEquals(screen.getString(R.string.connect_test_succeed), save(screen));
		restart();
		assertEquals("front gate", DeviceCache.getDevices().get(0).getName());
		// Still one device after the restart, so the edit changed the entry in place rather than
		// adding one.
		assertEquals(1, DeviceCache.size());
	}

	@Test
	public void deletedDeviceStaysDeletedAfterARestart() throws Exception {
		app.addDevice("gate", "127.0.0.1", "123456");
		app.addDevice("yard", "127.0.0.2", "888888");
		DevManagerActivity screen = open(new Intent().putExtra("device", 1));
		// As in the edit test, button4 is clicked first, before button3 and the confirmation
		// dialog.
		screen.findViewById(R.id.button4).performClick();
		screen.findViewById(R.id.button3).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Gives the delete time to be written before the restart reloads the cache.
		idle(100);
		restart();
		assertEquals(1, DeviceCache.getDevices().size());
		assertEquals("gate", DeviceCache.getDevices().get(0).getName());
	}

	@Test
	public void lanSearchListsTheRecordersAndFillsTheFormFromOne() throws Exception {
		DevManagerActivity screen = open(new Intent());
		ListView found = (ListView) screen.findViewById(R.id.list_search_dev);
		// The simulated LAN holds two recorders, and the list fills asynchronously.
		await(() -> found.getAdapter().getCount() == 2);
		SwipeRefreshLayout pull = (SwipeRefreshLayout) screen.findViewById(R.id.id_swipe_ly);
		pull.setRefreshing(true);
		screen.onRefresh();
		// After a pull to refresh the list must stop refreshing and still hold two entries, not
		// four.
		await(() -> !pull.isRefreshing() && found.getAdapter().getCount() == 2);
		found.performItemClick(null, 1, 1);
		assertEquals("127.0.0.2", ((EditText) screen.findViewById(R.id.EditText03)).getText().toString());
		assertEquals("6002", ((EditText) screen.findViewById(R.id.EditText02)).getText().toString());
	}

	/** A camera frame (NV21) showing this text as a QR code. */
	private static byte[] frame(String text, int width, int height) throws Exception {
		// The code is a height by height square, drawn in the frame's left height columns.
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, height, height);
		// NV21 holds width * height luma bytes followed by half as many chroma bytes; for 320 by
		// 240 that is 76800 + 38400 = 115200.
		byte[] nv21 = new byte[width * height * 3 / 2];
		// 128 in every chroma byte means no colour; the luma bytes are overwritten below.
		java.util.Arrays.fill(nv21, (byte) 128);
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				nv21[y * width + x] = (byte) (x < height && code.get(x, y) ? 0 : 255);
		return nv21;
	}

	@Test
	public void scannedQrCodeFillsTheForm() throws Exception {
		// One code carries a JSON device with an address, the other an ID text; both end in the
		// address field.
		String[] codes = { "{\"name\":\"yard\",\"ip\":\"127.0.0.2\",\"user\":\"admin\",\"pwd\":\"888888\",\"port\":6002,\"chl\":8}",
				"ID:SIM0001" };
		String[] addresses = { "127.0.0.2", "SIM0001" };
		for (int i = 0; i < codes.length; i++) {
			DevManagerActivity screen = open(new Intent());
			screen.findViewById(R.id.qr_code_button).performClick();
			Intent scan = AppFixture.started(screen);
			assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
			CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
			// Reaches the scan screen's private camera by reflection, since the preview callback
			// has to be fired on that instance.
			Field field = CaptureActivity.class.getDeclaredField("camera");
			field.setAccessible(true);
			Camera camera = (Camera) field.get(capture);
			Camera.Parameters parameters = camera.getParameters();
			// Sets the preview size to the frame's 320 by 240 so the scanner reads the buffer with
			// matching dimensions.
			parameters.setPreviewSize(320, 240);
			camera.setParameters(parameters);
			shadowOf(camera).invokePreviewCallback(frame(codes[i], 320, 240));
			// A decoded code makes the scan screen finish and set a result.
			assertTrue(capture.isFinishing());
			// Hands that result to the manager as if the scan screen had returned it, which fills
			// the form.
			shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
			assertEquals(addresses[i], ((EditText) screen.findViewById(R.id.EditText03)).getText().toString());
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void bottomBarOpensTheDevicesScreens() throws Exception {
		app.addDevice("gate", "127.0.0.1", "123456");
		app.addDevice("yard", "127.0.0.2", "888888");
		DevManagerActivity screen = open(new Intent().putExtra("device", 1));
		ViewGroup bar = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.bottom)).getChildAt(0);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.bottom).getVisibility());
		// With NATIVE graphics, at least the fifth button must fit on screen once scrolled to.
		assertTrue(reachable(bar.getChildAt(4)));
		// Each row is the screen a bar button starts and the extra key that carries the device
		// index; two screens share system_config.
		String[][] opened = { { VideoSearchActivity.class.getName(), "record_search" },
				{ NetworkConfigActivity.class.getName(), "network_config" }, { SystemConfigActivity.class.getName(), "system_config" },
				{ PushSetActivity.class.getName(), "push_config" }, { ColorConfigActivity.class.getName(), "color_config" },
				{ EncodeConfigActivity.class.getName(), "system_config" }, { DevAlarmConfActivity.class.getName(), "alarm_config" },
				{ RemoteControllerActivity.class.getName(), RemoteControllerActivity.EXTRA_REMOTE } };
		for (int i = 0; i < opened.length; i++) {
			bar.getChildAt(i).performClick();
			Intent intent = AppFixture.started(screen);
			assertEquals(opened[i][0], intent.getComponent().getClassName());
			// Every button passes device index 1, the device the manager was opened for.
			assertEquals(1, intent.getExtras().getInt(opened[i][1]));
		}
	}
}
