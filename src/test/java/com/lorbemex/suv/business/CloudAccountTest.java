package com.lorbemex.suv.business;

import static com.lorbemex.suv.business.AppFixture.idle;
import static com.lorbemex.suv.business.AppFixture.toast;
import static com.lorbemex.suv.device.RecordingCallback.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.CTC_SECURITY.ujet.suv.R;
import com.lorbemex.suv.model.DeviceInfo;
import com.lorbemex.suv.storage.AppSettings;
import com.lorbemex.suv.storage.DeviceCache;
import com.lorbemex.suv.util.PushMessageReceiver;

/** The cloud account panels of the device list, against the stand-in cloud server. */
@RunWith(RobolectricTestRunner.class)
public class CloudAccountTest {
	private AppFixture app;
	private AppSettings settings;

	@Before
	public void setUp() throws Exception {
		// The fixture clears the stored devices, caches and static fields and starts a new server,
		// so it is built again for every test.
		app = new AppFixture();
		// the account panels show once a device is named so
		app.addDevice("lomen", "127.0.0.1", "123456");
		settings = new AppSettings(app.context);
		// Drops toasts raised during setup, so the first toast() call waits for one that the test
		// itself causes.
		ShadowToast.reset();
	}

	@After
	public void tearDown() {
		// Each fixture starts its own server, so each test stops the one it started.
		app.cloud.stop();
	}

	private static void type(DevList list, int id, String text) {
		((EditText) list.findViewById(id)).setText(text);
	}

	/** Opens the device list and its login panel. */
	private static DevList login() {
		DevList list = Robolectric.buildActivity(DevList.class).setup().get();
		// With no account logged in, this button opens the login panel; after a login the same
		// button shows the log-off panel instead.
		list.findViewById(R.id.user_config).performClick();
		assertEquals(View.VISIBLE, list.loginView.getVisibility());
		return list;
	}

	private static String register(DevList list, String name, String email, String password, String confirm)
			throws Exception {
		// Opens the registration form, which the assertion checks is visible before any field is
		// typed into.
		list.findViewById(R.id.checkedTextView1).performClick();
		assertEquals(View.VISIBLE, list.configPanel.getVisibility());
		type(list, R.id.user_name_editview, name);
		type(list, R.id.email_editview, email);
		type(list, R.id.password_editview, password);
		type(list, R.id.confirm_editview, confirm);
		list.findViewById(R.id.enrollsurebtn).performClick();
		// Returns the toast raised by the submit, giving one message per registration attempt.
		return toast();
	}

	@Test
	public void registerRefusesBadFormsAndTakenNames() throws Exception {
		DevList list = login();
		// The confirmation differs from the password only in the case of one letter, and it is
		// still refused.
		assertEquals(list.getString(R.string.check_password_correct),
				register(list, "alice1", "alice@example.com", "secret", "secreT"));
		assertEquals(list.getString(R.string.mailbox_isnt_in_correct_format),
				register(list, "alice1", "alice@example", "secret", "secret"));
		assertEquals(list.getString(R.string.account_length), register(list, "al", "alice@example.com", "secret", "secret"));
		// The name alice1 stays free until this point because each earlier attempt fails on the
		// form, so the check of a taken name has to come last.
		assertEquals(list.getString(R.string.registration_successful),
				register(list, "alice1", "alice@example.com", "secret", "secret"));
		// Confirming the success dialog returns to the login panel with the new name filled in;
		// idle lets the posted UI work run first.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);
		assertEquals(View.VISIBLE, list.loginView.getVisibility());
		assertEquals(View.GONE, list.configPanel.getVisibility());
		assertEquals("alice1", ((EditText) list.findViewById(R.id.editText2)).getText().toString());
		// The same name with another address and password is still refused.
		assertEquals(list.getString(R.string.user_already_exists),
				register(list, "alice1", "other@example.com", "other", "other"));
	}

	@Test
	public void loginSyncsTheAccountsDevicesAndLogOffRemovesThem() throws Exception {
		// account registers and then logs in through the server, returning the new user id.
		int bob = app.account("bob", "pw1", "bob@example.com");
		JSONArray devices = new JSONArray().put(shop())
				.put(new JSONObject().put("deviceID", "AABBCC000003").put("deviceName", "yard").put("deviceChannel", 4)
						.put("deviceIP", "127.0.0.3").put("deviceUserName", "admin").put("devicePassWord", "1")
						.put("devicePort", 6003));
		// Seeds bob's account on the server with two devices before the app logs in.
		app.post("/syncDevices", new JSONObject().put("userId", bob).put("devices", devices));
		DevList list = login();
		type(list, R.id.editText2, "bob");
		type(list, R.id.editText1, "wrong");
		list.findViewById(R.id.button2).performClick();
		// A wrong password brings the unknown-name toast and leaves the local list at the one
		// fixture device.
		assertEquals(list.getString(R.string.user_name_unknown), toast());
		assertEquals(1, DeviceCache.size());

		type(list, R.id.editText1, "pw1");
		((CheckBox) list.findViewById(R.id.checkBox1)).setChecked(true);
		// The box was checked before this successful login; the settings below then hold the name
		// and password joined by a comma.
		list.findViewById(R.id.button2).performClick();
		assertEquals(list.getString(R.string.login_succeess), toast());
		// The two account devices come after lomen, 1 + 2 = 3, with shop at index 1.
		assertEquals(3, DeviceCache.size());
		DeviceInfo shop = DeviceCache.getDevices().get(1);
		assertEquals("shop", shop.getName());
		assertEquals("AABBCC000002", shop.getCloudId());
		// A synced device reports isRecording true while the account is logged in; the log-off
		// below turns it false.
		assertTrue(shop.isRecording());
		assertEquals(3, ((ListView) list.findViewById(R.id.listView1)).getAdapter().getCount());
		assertEquals(bob, settings.getCloudUserId());
		assertEquals("bob,pw1", settings.getUserOnline());
		assertEquals(View.VISIBLE, list.userManagerView.getVisibility());

		list.findViewById(R.id.user_config).performClick();
		assertEquals(View.VISIBLE, list.logOffView.getVisibility());
		// the shop's alarms were subscribed in the push settings: it stays, no longer a cloud device
		shop.setConnected(true);
		// Log-off drops yard, which was not marked connected, and keeps lomen and the marked shop:
		// 3 - 1 = 2.
		list.findViewById(R.id.log_off_button).performClick();
		assertEquals(2, DeviceCache.size());
		assertEquals("lomen", DeviceCache.getDevices().get(0).getName());
		assertEquals(shop, DeviceCache.getDevices().get(1));
		assertFalse(shop.isRecording());
		// Log-off resets the user id to -1 and clears the stored login.
		assertEquals(-1, settings.getCloudUserId());
		assertEquals(null, settings.getUserOnline());
		assertEquals(View.VISIBLE, list.userManagerView.getVisibility());
	}

	/** The second simulated recorder, as an account lists it. */
	private static JSONObject shop() throws Exception {
		// deviceID becomes the device's cloud id once synced, as the login test asserts.
		return new JSONObject().put("deviceID", "AABBCC000002").put("deviceName", "shop").put("deviceChannel", 8)
				.put("deviceIP", "127.0.0.2").put("deviceUserName", "admin").put("devicePassWord", "888888").put("devicePort", 6002);
	}

	/** Gives the account bob one recorder, the second simulated one. */
	private void shopOfBob() throws Exception {
		int bob = app.account("bob", "pw1", "bob@example.com");
		app.post("/syncDevices", new JSONObject().put("userId", bob).put("devices", new JSONArray().put(shop())));
	}

	/**
	 * Logs in as bob without touching the check box and expects the success toast.
	 */
	private static void signIn(DevList list) throws Exception {
		type(list, R.id.editText2, "bob");
		type(list, R.id.editText1, "pw1");
		list.findViewById(R.id.button2).performClick();
		assertEquals(list.getString(R.string.login_succeess), toast());
	}

	@Test
	public void loginAgainAfterARestartReplacesTheAccountsDevicesInPlace() throws Exception {
		shopOfBob();
		signIn(login());
		// the shop's alarms were subscribed in the push settings, so it stays at the next start
		DeviceCache.getDevices().get(1).setConnected(true);
		// Saves the connected flag of the entry at index 1, so the flag survives the restart
		// below.
		DeviceCache.saveDeviceAt(1);
		// restart empties the in-memory list, so the welcome screen's setup must reload it from
		// storage; the welcome is first marked as shown.
		AppFixture.restart();
		settings.setWelcomeShown(true);
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		// After the reload two devices remain, lomen and the saved shop.
		assertEquals(2, DeviceCache.size());
		signIn(login());
		// Logging in again keeps the count at 2, so the account's device took the place of the
		// stored shop and added no copy.
		assertEquals(2, DeviceCache.size());
	}

	@Test
	public void deviceSyncedAtLoginOpensLiveAtOnce() throws Exception {
		// Auto open is off before the main screen is built, yet the shop's channel 3 must still
		// open below.
		settings.setAutoOpen(false);
		ActivityController<SuperMEyeActivity> controller = Robolectric.buildActivity(SuperMEyeActivity.class).setup();
		SuperMEyeActivity main = controller.get();
		shopOfBob();
		signIn(login());
		DeviceInfo shop = DeviceCache.getDevices().get(1);
		// the View of an alarm of the shop
		PushMessageReceiver.pushDeviceId = "AABBCC000002";
		// The push fields name the shop by its cloud id and ask for channel 3.
		PushMessageReceiver.pushChannel = 3;
		// Pausing and resuming lets the main screen act on the push fields; the awaits then wait
		// for channel 3 on the shop and for a snapshot in the selected window.
		controller.pause().resume();
		await(() -> main.windowController.getChannelIdsForDevice(shop).contains(3));
		await(() -> main.windowController.getSelectedWindow().getSnapshot() != null);
		controller.pause().stop().destroy();
	}

	@Test
	public void retrievePasswordMailsTheAccountAndRefusesAnUnknownAddress() throws Exception {
		app.account("carol", "pw3", "carol@example.com");
		DevList list = login();
		// Opens the retrieve-password panel from the login panel.
		list.findViewById(R.id.checkedTextView2).performClick();
		assertEquals(View.VISIBLE, list.retrievePasswordView.getVisibility());
		type(list, R.id.email, "nobody@example.com");
		list.findViewById(R.id.retrieve).performClick();
		// An address with no account gets the not-exist toast and sends no mail: after the second
		// request the server holds exactly one mail.
		assertEquals(list.getString(R.string.email_not_exist), toast());
		type(list, R.id.email, "carol@example.com");
		list.findViewById(R.id.retrieve).performClick();
		assertEquals(list.getString(R.string.emailsend_success), toast());
		assertEquals(1, app.cloud.mails.size());
		// The recorded mail pairs the address with the account's password.
		assertArrayEquals(new String[] { "carol@example.com", "pw3" }, app.cloud.mails.get(0));
	}

	@Test
	public void uploadSendsTheDeviceListToTheLoggedInAccount() throws Exception {
		int dave = app.account("dave1", "pw4", "dave@example.com");
		// Sets the logged-in state straight in the settings instead of going through the login
		// panel.
		settings.setCloudUserId(dave);
		settings.setUserOnline("dave1,pw4");
		DevList list = Robolectric.buildActivity(DevList.class).setup().get();
		// With a user logged in, this opens the logged-in panel before the sync button is clicked.
		list.findViewById(R.id.user_config).performClick();
		list.findViewById(R.id.cloud_sync).performClick();
		assertEquals(list.getString(R.string.cloud_synchronous_success), toast());
		JSONArray uploaded = app.cloud.devicesOf("dave1");
		// Only lomen is stored locally, so exactly one device is uploaded, with its name and
		// address.
		assertEquals(1, uploaded.length());
		assertEquals("lomen", uploaded.getJSONObject(0).getString("deviceName"));
		assertEquals("127.0.0.1", uploaded.getJSONObject(0).getString("deviceIP"));

		// an account the server does not know refuses the upload
		settings.setCloudUserId(99);
		// Id 99 has no account on this server, so the same click now brings the failure toast.
		list.findViewById(R.id.cloud_sync).performClick();
		assertEquals(list.getString(R.string.cloud_synchronous_failed), toast());
	}
}
