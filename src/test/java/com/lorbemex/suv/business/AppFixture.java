package com.lorbemex.suv.business;

import static com.lorbemex.suv.device.RecordingCallback.await;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;
import java.time.Duration;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.lorbemex.suv.cloud.CloudServer;
import com.lorbemex.suv.device.DeviceManager;
import com.lorbemex.suv.model.DeviceInfo;
import com.lorbemex.suv.storage.DeviceCache;
import com.lorbemex.suv.util.PushMessageReceiver;
import com.melmevio.p2pclient.SimRecorder;

/** Test helper: a fresh install pointed at the stand-in cloud server, with recorders to add. */
public final class AppFixture {
	public final Context context = RuntimeEnvironment.getApplication();
	public final CloudServer cloud;

	public AppFixture() throws Exception {
		SimRecorder.reset();
		File[] files = new File("/data/data/com.CTC_SECURITY.ujet.suv/device").listFiles();
		if (files != null)
			for (File file : files)
				file.delete();
		restart();
		DeviceManager.liveHandles.clear();
		DeviceManager.liveDevices.clear();
		DeviceManager.liveChannels.clear();
		DeviceManager.liveClients.clear();
		DeviceManager.discoveredKeys.clear();
		DeviceManager.voiceHandle = -1;
		// the welcome screen starts the recorder SDK at every launch
		DeviceManager.initNetwork();
		SuperMEyeActivity.selectedDevice = null;
		PushMessageReceiver.pushDeviceId = null;
		PushMessageReceiver.pushChannel = -1;
		ChooseActivity.chooseDone = false;
		DevList.devices = null;
		// The phone is on Wi-Fi.
		ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		cloud = new CloudServer();
		context.getSharedPreferences("push_msg_sp", Context.MODE_PRIVATE).edit().putString("pushServAdd", cloud.address())
				.commit();
	}

	/** Forgets the device list, as a new start of the app does. */
	public static void restart() throws Exception {
		Field devices = DeviceCache.class.getDeclaredField("devices");
		devices.setAccessible(true);
		devices.set(null, null);
		DeviceCache.flags.clear();
		DevList.selectedDevName = null;
	}

	/** Saves a device of the first simulated recorder, as the device manager does. */
	public DeviceInfo addDevice(String name, String ip, String password) {
		DeviceInfo device = new DeviceInfo();
		device.setName(name);
		device.setIp(ip);
		device.setPort(6001);
		device.setUser("admin");
		device.setPassword(password);
		device.setChannel(4);
		DeviceCache.getDevices().add(device);
		DeviceCache.flags.add(false);
		DeviceCache.saveDevice(device);
		return device;
	}

	/** Posts a request to the cloud server, as a phone or another user would, and returns the answer. */
	public JSONObject post(String path, JSONObject request) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(cloud.address() + path).openConnection();
		connection.setDoOutput(true);
		connection.getOutputStream().write(request.toString().getBytes("UTF-8"));
		return new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
	}

	/** Registers a cloud account and returns its user id. */
	public int account(String name, String password, String email) throws Exception {
		post("/register", new JSONObject().put("userName", name).put("password", password).put("email", email));
		return post("/login", new JSONObject().put("userName", name).put("password", password)).getInt("userId");
	}

	/** Runs the main looper for this long. */
	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Waits for the next toast, returns its text and clears it. */
	public static String toast() throws Exception {
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		String text = ShadowToast.getTextOfLatestToast();
		ShadowToast.reset();
		return text;
	}

	/** The next activity the given one started, other than itself, or null. */
	public static Intent started(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		while (next != null && next.getComponent().getClassName().equals(activity.getClass().getName()))
			next = shadowOf(activity).getNextStartedActivity();
		return next;
	}

	/** The chip with this position in a chip bar's container. */
	public static View chip(View root, int position) {
		if (root.isClickable() && Integer.valueOf(position).equals(root.getTag()))
			return root;
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = chip(((ViewGroup) root).getChildAt(i), position);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
