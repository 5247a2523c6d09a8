/*
 * Tests push binding, push settings and alarm display against the fixture's cloud server,
 * delivering alarm JSON through PushManager.deliver and then inspecting the popups added to the
 * window manager, notifications, AlarmRecord storage and AppSettings. The gate device is given the
 * cloud id that every alarm and push query here names. setUp clears PushMessageReceiver's static
 * popup fields and the recorded toasts, because both are static and would otherwise carry over
 * from earlier tests.
 */
package com.lorbemex.suv.business;

import static com.lorbemex.suv.business.AppFixture.idle;
import static com.lorbemex.suv.business.AppFixture.toast;
import static com.lorbemex.suv.device.RecordingCallback.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.CTC_SECURITY.ujet.suv.R;
import com.baidu.android.pushservice.PushManager;
import com.lorbemex.suv.data.AlarmRecord;
import com.lorbemex.suv.model.DeviceInfo;
import com.lorbemex.suv.storage.AppSettings;
import com.lorbemex.suv.util.PushMessageReceiver;

/** Push binding and settings against the stand-in push service and cloud server, and the alarms received. */
@RunWith(RobolectricTestRunner.class)
public class PushAlarmTest {
	private AppFixture app;
	private AppSettings settings;
	private DeviceInfo gate;

	@Before
	public void setUp() throws Exception {
		app = new AppFixture();
		gate = app.addDevice("gate", "127.0.0.1", "123456");
		gate.setCloudId("AABBCC000001");
		settings = new AppSettings(app.context);
		// the popup of an earlier test's process is gone
		for (String name : new String[] { "windowManager", "popupView" }) {
			// Both fields are private static ones, so reflection with a null target is needed to
			// clear them.
			Field field = PushMessageReceiver.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
		// Without this reset, toast() and getTextOfLatestToast could return a toast from an
		// earlier test.
		ShadowToast.reset();
	}

	@After
	public void tearDown() {
		app.cloud.stop();
	}

	/** Sends an alarm of the gate device through the push service. */
	private boolean alarm(int type, int channel, String dateTime) throws Exception {
		// The alarm fields go inside custom_content; deliver reports whether the push was taken,
		// and idle lets the receiver's posted work run before the caller looks at popups.
		JSONObject content = new JSONObject().put("deviceID", "AABBCC000001").put("type", type).put("channel", channel)
				.put("dateTime", dateTime);
		boolean delivered = PushManager.deliver(app.context,
				new JSONObject().put("title", "alarm").put("custom_content", content).toString());
		idle(100);
		return delivered;
	}

	private List<View> popups() {
		// Popups are views added straight to the window manager, read back through its Robolectric
		// shadow.
		ShadowWindowManagerImpl windows = Shadow.extract(app.context.getSystemService(Context.WINDOW_SERVICE));
		return windows.getViews();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private JSONObject pushQuery(int userId) throws Exception {
		// A result of 0 is taken by these tests to mean that the account's phone is registered for
		// channel mask 1.
		return app.post("/pushQuery",
				new JSONObject().put("userId", userId).put("deviceID", "AABBCC000001").put("channelMask", 1));
	}

	@Test
	public void pushIsBoundAtStartAndRegistersThePhoneOfTheAccount() throws Exception {
		int eve = app.account("eve01", "pw", "eve@example.com");
		settings.setCloudUserId(eve);
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		// The platform user id is filled once binding completes; a second launch must keep that
		// same id.
		await(() -> !settings.getPlatUserId().isEmpty());
		String phone = settings.getPlatUserId();
		await(() -> pushQuery(eve).getInt("result") == 0);

		Robolectric.buildActivity(WelcomeActivity.class).setup();
		idle(100);
		assertEquals(phone, settings.getPlatUserId());
	}

	@Test
	public void pushSettingsRegisterThePhoneThenAreSavedAndQueried() throws Exception {
		int fay = app.account("fay01", "pw", "fay@example.com");
		settings.setCloudUserId(fay);
		PushSetActivity screen = Robolectric
				.buildActivity(PushSetActivity.class, new Intent().putExtra("push_config", 0).putExtra("chl", 1)).setup().get();
		// not registered yet: binding is offered
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		// An unregistered account is offered binding with the no_regiest message.
		assertEquals(screen.getString(R.string.no_regiest), shadowOf(offer).getMessage().toString());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);
		await(() -> !screen.progressDialog.isShowing());
		assertEquals(0, pushQuery(fay).getInt("result"));

		screen.findViewById(R.id.type2).performClick();
		screen.findViewById(R.id.type5).performClick();
		screen.findViewById(R.id.savebutton).performClick();
		assertEquals(screen.getString(R.string.setok), toast());
		assertTrue(gate.isConnected());
		// After saving types 2 and 5 for channel 1, the server lists this phone for (1, 5) but not
		// for (1, 3) or (2, 2).
		assertEquals(Arrays.asList(settings.getPlatUserId()), app.cloud.phonesFor("AABBCC000001", 1, 5));
		assertTrue(app.cloud.phonesFor("AABBCC000001", 1, 3).isEmpty());
		assertTrue(app.cloud.phonesFor("AABBCC000001", 2, 2).isEmpty());

		// type2 is toggled again before refresh, yet ok2 is visible afterwards, so refresh shows
		// what the server saved rather than the local clicks.
		screen.findViewById(R.id.type2).performClick();
		screen.findViewById(R.id.btnRefresh).performClick();
		await(() -> !screen.progressDialog.isShowing());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ok2).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ok5).getVisibility());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.ok3).getVisibility());
	}

	@Test
	public void alarmPopupOpensTheChannelAndUnsubscribedDevicesAreRefused() throws Exception {
		// Binds push before any alarm is delivered.
		PushManager.startWork(app.context, 0, "key");
		idle(100);
		gate.setConnected(true);
		assertTrue(alarm(2, 3, "2026-12-16 10:00:00"));
		assertEquals(1, popups().size());
		View popup = popups().get(0);
		assertEquals("gate", text(popup, R.id.textView5p));
		// The popup shows the device name, the channel, the text for alarm type 2 and the time as
		// sent.
		assertEquals("3", text(popup, R.id.textView6p));
		assertEquals(app.context.getString(R.string.motion_detect), text(popup, R.id.textView7p));
		assertEquals("2026-12-16 10:00:00", text(popup, R.id.TextView9p));
		// goin stores the device and channel in PushMessageReceiver's static fields and starts the
		// main screen, which reads them on resume.
		popup.findViewById(R.id.goin).performClick();
		Intent main = shadowOf((Application) app.context).getNextStartedActivity();
		assertEquals(SuperMEyeActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("AABBCC000001", PushMessageReceiver.pushDeviceId);
		assertEquals(3, PushMessageReceiver.pushChannel);
		// A touch on the popup removes it.
		popup.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertTrue(popups().isEmpty());
		// an alarm that lacks its fields shows nothing, not the last alarm again
		PushManager.deliver(app.context, new JSONObject().put("title", "alarm")
				.put("custom_content", new JSONObject().put("deviceID", "AABBCC000001")).toString());
		idle(100);
		assertTrue(popups().isEmpty());

		// a device whose alarms this phone did not subscribe to shows nothing
		gate.setConnected(false);
		alarm(3, 1, "2026-12-16 10:05:00");
		assertTrue(popups().isEmpty());
		// Only the first alarm was stored: the one with missing fields and the one for an
		// unsubscribed device were not.
		assertEquals(1, AlarmRecord.load(app.context).size());
		// nor does any device once push is refused
		gate.setConnected(true);
		settings.setPushAccepted(false);
		alarm(2, 1, "2026-12-16 10:06:00");
		assertTrue(popups().isEmpty());
	}

	@Test
	public void alarmAsNotificationOpensTheAlarmDetail() throws Exception {
		PushManager.startWork(app.context, 0, "key");
		idle(100);
		gate.setConnected(true);
		// Style 1 sends a notification instead of a popup.
		settings.setNotifyStyle(1);
		alarm(5, 2, "2026-12-16 11:00:00");
		assertTrue(popups().isEmpty());
		NotificationManager notifications = (NotificationManager) app.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(notifications).getNotification(2);
		assertNotNull(notification);
		// The notification's saved intent is used to build the alarm detail screen directly.
		Intent detail = shadowOf(notification.contentIntent).getSavedIntent();
		ShowAlarmActivity screen = Robolectric.buildActivity(ShowAlarmActivity.class, detail).setup().get();
		assertFalse(screen.isFinishing());
		assertEquals("gate", text(screen.getWindow().getDecorView(), R.id.textView5));
		assertEquals("2", text(screen.getWindow().getDecorView(), R.id.textView6));
		assertEquals(screen.getString(R.string.video_tamper), text(screen.getWindow().getDecorView(), R.id.textView7));

		gate.setConnected(false);
		// The same intent after unsubscribing makes the screen finish at once.
		assertTrue(Robolectric.buildActivity(ShowAlarmActivity.class, detail).setup().get().isFinishing());
	}

	private static View row(AlarmDetailActivity screen, int group, int index) {
		// Each day is a child of contentLayout, and its child 1 holds that day's alarm rows.
		ViewGroup rows = (ViewGroup) ((ViewGroup) screen.contentLayout.getChildAt(group)).getChildAt(1);
		return rows.getChildAt(index);
	}

	@Test
	public void alarmHistoryShowsEachAlarmAndDeletesTheSelected() throws Exception {
		PushManager.startWork(app.context, 0, "key");
		idle(100);
		gate.setConnected(true);
		// Four alarms over two days; the newest day is listed first and its first row is its
		// latest alarm.
		alarm(2, 1, "2026-12-15 09:00:00");
		alarm(2, 1, "2026-12-15 10:00:00");
		alarm(8, 4, "2026-12-16 12:00:00");
		alarm(3, 2, "2026-12-16 12:30:00");
		AlarmDetailActivity screen = Robolectric.buildActivity(AlarmDetailActivity.class).setup().get();
		// newest day first
		assertEquals(2, screen.contentLayout.getChildCount());
		row(screen, 0, 0).performClick();
		Intent shown = shadowOf(screen).getNextStartedActivity();
		assertEquals(ShowAlarmActivity.class.getName(), shown.getComponent().getClassName());
		assertEquals("2026-12-16 12:30:00", new JSONObject(shown.getStringExtra("content")).getString("dateTime"));

		// In select mode clicks mark rows instead of opening them; the first row of each day is
		// marked, so both days keep one alarm and both groups remain.
		screen.selectButton.performClick();
		row(screen, 0, 0).performClick();
		row(screen, 1, 0).performClick();
		screen.deleteButton.performClick();
		assertEquals(2, screen.contentLayout.getChildCount());
		List<AlarmRecord> left = AlarmRecord.load(app.context);
		assertEquals(2, left.size());
		assertEquals("gate", left.get(0).getDeviceName());
		// reopened, still newest day and newest alarm first
		AlarmDetailActivity again = Robolectric.buildActivity(AlarmDetailActivity.class).setup().get();
		row(again, 0, 0).performClick();
		// The later day's remaining alarm is the one that opens first after reopening.
		assertEquals("2026-12-16 12:00:00", new JSONObject(shadowOf(again).getNextStartedActivity().getStringExtra("content")).getString("dateTime"));
	}

	@Test
	public void localOptionsChooseTheAlarmDisplayAndStopOrBindPush() throws Exception {
		int gus = app.account("gus01", "pw", "gus@example.com");
		settings.setCloudUserId(gus);
		LocalSetActivity local = Robolectric.buildActivity(LocalSetActivity.class).setup().get();
		local.findViewById(R.id.alarm_mode_show).performClick();
		((ListView) local.popupView.findViewById(R.id.listview_group)).performItemClick(null, 1, 1);
		assertEquals(1, settings.getNotifyStyle());

		local.findViewById(R.id.accept_push_show).performClick();
		((ListView) local.popupView.findViewById(R.id.listview_group)).performItemClick(null, 0, 0);
		assertFalse(settings.isPushAccepted());
		assertFalse(alarm(2, 1, "2026-12-16 13:00:00"));

		local.findViewById(R.id.accept_push_show).performClick();
		((ListView) local.popupView.findViewById(R.id.listview_group)).performItemClick(null, 1, 1);
		assertTrue(settings.isPushAccepted());
		await(() -> local.getString(R.string.push_registered).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, pushQuery(gus).getInt("result"));
		assertTrue(alarm(2, 1, "2026-12-16 13:01:00"));
	}
}
