/*
 * Records every ClientCallback answer for the tests. Frames go to their own list; every other
 * callback appends its name to calls and overwrites value with its argument. awaitCall polls until
 * a name appears and then returns value. Since value holds only the latest answer, a test
 * expecting a second answer of the same name clears calls first, and no other callback should come
 * in between.
 */
package com.lorbemex.suv.device;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import android.os.Looper;

import com.melmevio.p2pclient.ChannelConfig;
import com.melmevio.p2pclient.ClientCallback;
import com.melmevio.p2pclient.ColorConfig;
import com.melmevio.p2pclient.DeviceExConfig;
import com.melmevio.p2pclient.FramePacket;
import com.melmevio.p2pclient.NetworkConfig;

/** Test helper: a ClientCallback that keeps each answer by callback name. */
public class RecordingCallback implements ClientCallback {
	/**
	 * Names in arrival order, repeats kept. awaitCall asks only whether a name came at least once.
	 */
	public final List<String> calls = new ArrayList<String>();
	public final List<FramePacket> frames = new ArrayList<FramePacket>();
	public Object value;

	/** Runs the main looper until the condition holds, for at most 25 seconds. */
	public static void await(Callable<Boolean> condition) throws Exception {
		// Each round idles the main looper so posted callbacks run, then sleeps 20 ms so other
		// threads move on. The deadline is checked before each idle.
		long end = System.currentTimeMillis() + 25000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Waits for the named callback and returns its value. */
	public Object awaitCall(final String name) throws Exception {
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return calls.contains(name);
			}
		});
		return value;
	}

	/**
	 * value is written before the name is added, so a waiter that sees the name reads the value
	 * that came with it.
	 */
	private void record(String name, Object value) {
		this.value = value;
		calls.add(name);
	}

	@Override
	public void onNetworkConfig(NetworkConfig networkConfig) {
		record("onNetworkConfig", networkConfig);
	}

	@Override
	public void onColorConfig(ColorConfig colorConfig) {
		record("onColorConfig", colorConfig);
	}

	@Override
	public void onDeviceExConfig(DeviceExConfig deviceExConfig) {
		record("onDeviceExConfig", deviceExConfig);
	}

	@Override
	public void onFrame(FramePacket packet) {
		frames.add(packet);
	}

	@Override
	public void onDiskConfigSaved(int exConfigResult, int diskResult) {
		record("onDiskConfigSaved", exConfigResult + "," + diskResult);
	}

	@Override
	public void onColorSaved(int result) {
		record("onColorSaved", result);
	}

	@Override
	public int onLogin(int result, String mac, int channels) {
		// Result, MAC and channel count are joined into one string, so a test compares them with a
		// single assertEquals.
		record("onLogin", result + "," + mac + "," + channels);
		return 0;
	}

	@Override
	public void onChannelConfig(ChannelConfig channelConfig) {
		record("onChannelConfig", channelConfig);
	}

	@Override
	public void onDayRecords(byte[] records) {
		record("onDayRecords", records);
	}

	@Override
	public void onNotLoggedIn() {
		record("onNotLoggedIn", null);
	}

	@Override
	public void onVoiceStarted(int voiceHandle) {
		record("onVoiceStarted", voiceHandle);
	}

	@Override
	public void onChannelConfigSaved(int result) {
		record("onChannelConfigSaved", result);
	}

	@Override
	public void onNetworkConfigSaved(int result) {
		record("onNetworkConfigSaved", result);
	}

	@Override
	public void onTimeSaved(int result) {
		record("onTimeSaved", result);
	}
}
