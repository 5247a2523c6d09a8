/*
 * Drives DeviceManager jobs end to end against the simulated recorders. Each test logs a
 * DeviceInfo in, then dispatches a request or saves a config, and waits on a RecordingCallback for
 * the named answer or for frames. setUp empties the simulator and DeviceManager's static live
 * tables and voice handle before initialising the network, because those statics outlive a single
 * test. Answers may come after the call that triggers them returns, so assertions follow
 * RecordingCallback.await or awaitCall. Several tests then read DeviceManager's static lookups to
 * see which handles are still open.
 */
package com.lorbemex.suv.device;

import static com.lorbemex.suv.device.RecordingCallback.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.lorbemex.suv.model.DeviceInfo;
import com.lorbemex.suv.storage.DeviceCache;
import com.melmevio.p2pclient.ChannelConfig;
import com.melmevio.p2pclient.ColorConfig;
import com.melmevio.p2pclient.DeviceExConfig;
import com.melmevio.p2pclient.FramePacket;
import com.melmevio.p2pclient.NetworkConfig;
import com.melmevio.p2pclient.ShadowP2pClient;
import com.melmevio.p2pclient.SimRecorder;

/** The device jobs as the screens run them, through DeviceManager against the simulated recorders. */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagerTest {
	private DeviceInfo device;
	private RecordingCallback callback;

	@Before
	public void setUp() {
		SimRecorder.reset();
		DeviceManager.liveHandles.clear();
		DeviceManager.liveDevices.clear();
		DeviceManager.liveChannels.clear();
		DeviceManager.liveClients.clear();
		// -1 marks no open voice session; the talk test waits for this same value after
		// closeVoice.
		DeviceManager.voiceHandle = -1;
		// Both checks stop the test in setup if the network layer did not come up, before any
		// login is tried.
		assertEquals(0, DeviceManager.initNetwork());
		assertEquals(1, DeviceManager.p2pInitState);
		device = device("127.0.0.1", "123456");
		callback = new RecordingCallback();
	}

	/**
	 * Only the IP and password vary, so a test can reach a known recorder, use a wrong password or
	 * name an unknown host.
	 */
	static DeviceInfo device(String ip, String password) {
		DeviceInfo device = new DeviceInfo();
		device.setName("dvr " + ip);
		device.setIp(ip);
		device.setPort(6001);
		device.setUser("admin");
		device.setPassword(password);
		return device;
	}

	/**
	 * Waits until login has given the device a slot other than -1 and the manager's init job has
	 * ended, so later calls find a session. The mode alone may bring a first answer: mode 5 brings
	 * onNetworkConfig, and mode 2 on a bad channel brings a null onColorConfig.
	 */
	private DeviceManager loggedIn(int channel, int mode) throws Exception {
		DeviceManager manager = new DeviceManager(device, channel, mode, callback);
		manager.login();
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return device.slot != -1 && !manager.initRunning;
			}
		});
		return manager;
	}

	@Test
	public void deviceInfoAfterLogin() throws Exception {
		new DeviceManager(device, 0, 3, callback).login();
		// The answer string is result, MAC and channel count, joined by RecordingCallback.onLogin.
		// The cloud id is the MAC without its colons (AA:BB:CC:00:00:01 becomes AABBCC000001), and
		// the channel count lands in status.
		assertEquals("6,AA:BB:CC:00:00:01,4", callback.awaitCall("onLogin"));
		assertEquals("AABBCC000001", device.getCloudId());
		assertEquals(4, device.status);
	}

	@Test
	public void loginRefusedForWrongPasswordOrUnknownHost() throws Exception {
		// A known host with a wrong password and a host with no simulated recorder must end the
		// same way: result 7, no MAC, zero channels, slot left at -1 and the device not pinned.
		for (DeviceInfo refused : new DeviceInfo[] { device("127.0.0.1", "wrong"), device("127.0.0.9", "123456") }) {
			RecordingCallback answer = new RecordingCallback();
			new DeviceManager(refused, 0, 3, answer).login();
			assertEquals("7,null,0", answer.awaitCall("onLogin"));
			assertEquals(-1, refused.slot);
			assertTrue(!refused.pinned);
		}
	}

	@Test
	public void discoveryReportsEachRecorder() throws Exception {
		final int[] finished = { 0 };
		// Discovery state is static, and clearing it makes the key count below reflect this run
		// only.
		DeviceManager.discoveryHandle = -1;
		DeviceManager.discoveredKeys.clear();
		DeviceManager.startDiscovery(new TaskCallback() {
			@Override
			public void onFinished() {
				finished[0]++;
			}
		});
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// a discovery of the app's own search thread may report the same recorders again
				return finished[0] >= 2;
			}
		});
		// Keys join five fields with ##. The count stays at 2 even when recorders are reported
		// twice, so each key is kept once.
		assertTrue(DeviceManager.discoveredKeys.contains("1##127.0.0.1##127.0.0.1##6001##AABBCC000001"));
		assertEquals(2, DeviceManager.discoveredKeys.size());
	}

	@Test
	public void liveFramesReachTheCallback() throws Exception {
		device.status = 4;
		DeviceManager manager = loggedIn(2, 1);
		manager.streamEnabled = true;
		new Thread(() -> manager.dispatchRequest(1)).start();
		await(() -> callback.frames.size() >= 4);
		FramePacket first = callback.frames.get(0);
		assertEquals(FramePacket.TYPE_KEY, first.frame_type);
		assertEquals(1, first.frame_no);
		assertEquals(320, first.width);
		// H.264 Annex B, starting with the sequence parameter set.
		assertEquals(0x67, first.data[4] & 0x7f);
		assertEquals(FramePacket.TYPE_AUDIO, callback.frames.get(1).frame_type);
		// a stopped stream's handle is forgotten, and the new login opens the stream again
		int handle = DeviceManager.findLiveHandle(device, 2);
		manager.stopLive();
		assertTrue(DeviceManager.findLiveHandle(device, 2) != handle);
		// The channel is reopened without a further call from the test, so the new handle is
		// awaited.
		await(() -> DeviceManager.findLiveHandle(device, 2) != -1);
	}

	@Test
	public void liveRefusedForChannelBeyondTheDevice() throws Exception {
		// Status claims 8 channels before login, yet the recorder answers 4 at login, and channel
		// 6 still gets no live handle.
		device.status = 8;
		DeviceManager manager = loggedIn(6, 1);
		manager.streamEnabled = true;
		manager.dispatchRequest(1);
		assertEquals(-1, DeviceManager.findLiveHandle(device, 6));
	}

	@Test
	public void playbackStartsSeeksAndStopsByChannel() throws Exception {
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		// The manager is built with channel 3, but frames carry channel 2 and findPlaybackClient
		// is asked for 2. The packet and client numbers count from zero, and the manager's number
		// counts from one.
		DeviceManager manager = loggedIn(3, 13);
		manager.streamEnabled = true;
		// Months are passed 1-based, hence the +1 on Calendar's 0-based month.
		manager.setPlaybackTime(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH) + 1,
				yesterday.get(Calendar.DAY_OF_MONTH), 10, 30, 0);
		new Thread(manager::startPlayback).start();
		await(() -> callback.frames.size() >= 2);
		assertNotNull(DeviceManager.findPlaybackClient(2));
		FramePacket first = callback.frames.get(0);
		assertEquals(2, first.channel);
		Calendar played = Calendar.getInstance();
		// ts_sec is in seconds, so it is multiplied by 1000 for milliseconds. The hour and minute,
		// read in the local zone, must match the 10:30 asked for.
		played.setTimeInMillis(first.ts_sec * 1000);
		assertEquals(10, played.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, played.get(Calendar.MINUTE));

		// a request while streaming is off is dropped without blocking the next one
		manager.streamEnabled = false;
		manager.startPlayback();
		manager.streamEnabled = true;
		manager.setPlaybackTime(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH) + 1,
				yesterday.get(Calendar.DAY_OF_MONTH), 15, 0, 0);
		new Thread(manager::startPlayback).start();
		// Only the newest frame is checked, because frames from the 10:30 run stay in the list.
		// The seek has taken effect once a frame reads hour 15.
		await(() -> {
			FramePacket last = callback.frames.get(callback.frames.size() - 1);
			played.setTimeInMillis(last.ts_sec * 1000);
			return played.get(Calendar.HOUR_OF_DAY) == 15;
		});

		manager.stopPlayback();
		// The handle lookup takes the manager's channel 3 and answers -1 once playback is stopped.
		assertEquals(-1, DeviceManager.findPlaybackHandle(device, 3));
	}

	@Test
	public void dayRecordMapFollowsTheSchedule() throws Exception {
		// Uses the second simulated recorder, which has its own password and recording schedule.
		device = device("127.0.0.2", "888888");
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		// The date is set before login, and with mode 11 the login alone brings onDayRecords.
		DeviceManager manager = new DeviceManager(device, 5, 11, callback);
		manager.setPlaybackDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH) + 1,
				yesterday.get(Calendar.DAY_OF_MONTH));
		manager.login();
		byte[] map = (byte[]) callback.awaitCall("onDayRecords");
		// The map has one byte per minute, 24 × 60 = 1440. Index 7*60+59 = 479 (07:59) is empty,
		// 480 (08:00) and 720 (12:00) are recorded, and 780 (13:00) is empty again.
		assertEquals(1440, map.length);
		assertEquals(0, map[7 * 60 + 59]);
		assertEquals(1, map[8 * 60]);
		assertEquals(1, map[12 * 60]);
		assertEquals(0, map[13 * 60]);
	}

	@Test
	public void settingsReadAndSavedRoundTrip() throws Exception {
		DeviceManager manager = loggedIn(1, 5);
		NetworkConfig network = (NetworkConfig) callback.awaitCall("onNetworkConfig");
		assertEquals(0x0100007f, network.ip);
		// Changes one field and saves the whole config; 1 is the result the save callback reports.
		network.http_port = 8080;
		manager.setNetworkConfig(network);
		assertEquals(1, callback.awaitCall("onNetworkConfigSaved"));

		// calls still holds the login's onNetworkConfig, so it is cleared before the read whose
		// answer is checked. Without the clear, awaitCall would return at once with whatever value
		// came last.
		manager.dispatchRequest(5);
		callback.calls.clear();
		manager.dispatchRequest(5);
		assertEquals(8080, ((NetworkConfig) callback.awaitCall("onNetworkConfig")).http_port);

		// Saves the values 70, 40 and 30. Only bright, the first, is read back, through request 2.
		manager.setChannelColor(70, 40, 30);
		assertEquals(1, callback.awaitCall("onColorSaved"));
		manager.dispatchRequest(2);
		assertEquals(70, ((ColorConfig) callback.awaitCall("onColorConfig")).bright);

		manager.dispatchRequest(19);
		// Reads, turns motion on, saves, then clears the record so that the read-back is a fresh
		// answer.
		ChannelConfig channel = (ChannelConfig) callback.awaitCall("onChannelConfig");
		channel.motion_en = 1;
		manager.setChannelConfig(channel);
		assertEquals(1, callback.awaitCall("onChannelConfigSaved"));
		callback.calls.clear();
		manager.dispatchRequest(19);
		assertEquals(1, ((ChannelConfig) callback.awaitCall("onChannelConfig")).motion_en);

		manager.dispatchRequest(9);
		DeviceExConfig system = (DeviceExConfig) callback.awaitCall("onDeviceExConfig");
		system.dvr_name = "Gate";
		system.disk_cfg = 0;
		system.video_standard = 1;
		manager.setExConfig(system);
		// The ex config save reports two results joined by a comma, as onDiskConfigSaved records
		// them.
		assertEquals("1,1", callback.awaitCall("onDiskConfigSaved"));
		callback.calls.clear();
		manager.dispatchRequest(9);
		DeviceExConfig saved = (DeviceExConfig) callback.awaitCall("onDeviceExConfig");
		assertEquals("Gate", saved.dvr_name);
		assertEquals(0, saved.disk_cfg);
		assertEquals(1, saved.video_standard);
	}

	@Test
	public void deviceTimeSet() throws Exception {
		DeviceManager manager = loggedIn(0, 9);
		// A leap day, so the date must pass through as given. The read-back month is 1, one less
		// than the 02 in the string.
		manager.setDeviceTime("2020-02-29 13:14:15");
		assertEquals(1, callback.awaitCall("onTimeSaved"));
		callback.calls.clear();
		manager.dispatchRequest(9);
		DeviceExConfig clock = (DeviceExConfig) callback.awaitCall("onDeviceExConfig");
		assertEquals(2020, clock.year);
		assertEquals(1, clock.month);
		assertEquals(29, clock.day);
		assertEquals(13, clock.hour);
	}

	@Test
	public void ptzRemoteKeyAndTalkReachTheRecorder() throws Exception {
		DeviceManager manager = loggedIn(2, 9);
		SimRecorder recorder = SimRecorder.find("127.0.0.1");
		// ptzControl sends the manager's channel 2 before its two arguments, recorded as [2, 1,
		// 3]. sendRemoteControl is static and takes the slot from login.
		manager.ptzControl(1, 3);
		DeviceManager.sendRemoteControl(device.slot, 7, 1);
		await(() -> recorder.ptzCommands.size() == 1 && recorder.remoteKeys.size() == 1);
		assertEquals("[2, 1, 3]", java.util.Arrays.toString(recorder.ptzCommands.get(0)));
		assertEquals("[7, 1]", java.util.Arrays.toString(recorder.remoteKeys.get(0)));

		manager.openVoice();
		int voice = (Integer) callback.awaitCall("onVoiceStarted");
		assertTrue(voice != -1);
		// Only the first 3 of the 4 bytes are sent, so the recorder holds 3 bytes.
		manager.sendVoiceData(new byte[] { 1, 2, 3, 4 }, 3);
		assertEquals(3, recorder.voice.size());
		manager.closeVoice();
		await(() -> DeviceManager.voiceHandle == -1);
	}

	@Test
	public void droppedDeviceIsLoggedOutAndItsHandlesCleared() throws Exception {
		// The device and its flag are added together to keep DeviceCache's two static lists in
		// step. The finally block removes both, leaving the cache as found.
		DeviceCache.getDevices().add(device);
		DeviceCache.flags.add(false);
		try {
			device.status = 4;
			DeviceManager manager = loggedIn(1, 1);
			manager.streamEnabled = true;
			manager.dispatchRequest(1);
			assertTrue(DeviceManager.findLiveHandle(device, 1) != -1);
			// The simulator ends the session, and the manager's logout resets the slot to -1,
			// drops the live handle and unpins the device.
			ShadowP2pClient.dropSession(device.slot);
			await(() -> device.slot == -1);
			assertEquals(-1, DeviceManager.findLiveHandle(device, 1));
			assertTrue(!device.pinned);
		} finally {
			DeviceCache.getDevices().remove(device);
			DeviceCache.flags.remove(DeviceCache.flags.size() - 1);
		}
	}

	@Test
	public void failedReadsAnswerNull() throws Exception {
		// Channel 9 is past the recorder's channels, so the reads fail, and the callback is still
		// called, with null.
		DeviceManager manager = loggedIn(9, 2);
		assertNull(callback.awaitCall("onColorConfig"));
		manager.dispatchRequest(19);
		assertNull(callback.awaitCall("onChannelConfig"));
	}
}
