package com.melmevio.p2pclient;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the native recorder SDK (libMelmeVio): a Robolectric shadow that answers
 * P2pClient's natives from the simulated recorders of SimRecorder, and calls back into P2pClient
 * with discovery results and stream frames as the SDK does. Channels and playback months are
 * 1-based, the clock month of the system settings 0-based; -1 or null answers a failure.
 */
@Implements(P2pClient.class)
public class ShadowP2pClient {
	/** A login: the recorder and the client that made it, which receives the callbacks. */
	private static final class Session {
		final SimRecorder recorder;
		final P2pClient client;

		Session(SimRecorder recorder, P2pClient client) {
			this.recorder = recorder;
			this.client = client;
		}
	}

	private static final Map<Integer, Session> sessions = new HashMap<Integer, Session>();
	private static final Map<Integer, StreamPusher> streams = new HashMap<Integer, StreamPusher>();
	private static final Map<Integer, SimRecorder> voices = new HashMap<Integer, SimRecorder>();
	private static int nextHandle = 1;

	@RealObject
	private P2pClient realClient;

	/** Replaces System.loadLibrary: there is no native library. */
	@Implementation
	protected static void __staticInitializer__() {
	}

	/** Stops every stream and forgets every session. */
	static synchronized void closeAll() {
		for (StreamPusher stream : streams.values())
			stream.finish();
		streams.clear();
		sessions.clear();
		voices.clear();
	}

	/** Drops a session as a lost connection does: its client is told with status 65537. */
	public static void dropSession(int session) {
		Session dropped;
		synchronized (ShadowP2pClient.class) {
			dropped = sessions.get(session);
		}
		dropped.client.connectStatus(session, 65537);
	}

	private static synchronized SimRecorder recorder(int session) {
		Session found = sessions.get(session);
		return found == null ? null : found.recorder;
	}

	private static synchronized int open(int session, int channel, Long playbackTime, P2pClient client) {
		SimRecorder recorder = recorder(session);
		if (recorder == null || !recorder.hasChannel(channel))
			return -1;
		if (playbackTime != null && !recorder.isRecorded(playbackTime))
			return -1;
		int handle = nextHandle++;
		StreamPusher stream = new StreamPusher(recorder, client, session, channel, handle, playbackTime);
		streams.put(handle, stream);
		stream.start();
		return handle;
	}

	private static synchronized StreamPusher close(int handle) {
		StreamPusher stream = streams.remove(handle);
		if (stream != null)
			stream.finish();
		return stream;
	}

	private static long time(int year, int month0, int day, int hour, int minute, int second) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month0, day, hour, minute, second);
		return calendar.getTimeInMillis();
	}

	@Implementation
	protected static int Network_ClientInit() {
		return 0;
	}

	/** Reports every recorder to the app, on the main thread, as LAN discovery finds them. */
	@Implementation
	protected static int Network_ClientDiscovery() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				P2pClient sink = new P2pClient();
				for (SimRecorder recorder : SimRecorder.all()) {
					DiscoveryConfig found = new DiscoveryConfig();
					found.p2p_id = "";
					found.ip_address = recorder.ip;
					found.port = recorder.port;
					found.mac = recorder.mac;
					sink.DiscoveryFindBc(found);
				}
			}
		});
		return 1;
	}

	@Implementation
	protected static int Network_ClientRefreshDiscovery(int refreshEvent) {
		Network_ClientDiscovery();
		return 0;
	}

	@Implementation
	protected int Network_ClientLogin(String ip, int port, String username, String password) {
		SimRecorder recorder = SimRecorder.find(ip);
		if (recorder == null || !recorder.accepts(username, password))
			return -1;
		synchronized (ShadowP2pClient.class) {
			int session = nextHandle++;
			sessions.put(session, new Session(recorder, realClient));
			return session;
		}
	}

	@Implementation
	protected int Network_ClientLogout(int iSession) {
		synchronized (ShadowP2pClient.class) {
			if (sessions.remove(iSession) == null)
				return -1;
			for (StreamPusher stream : streams.values().toArray(new StreamPusher[0])) {
				if (stream.session == iSession)
					close(findHandle(stream));
			}
		}
		return 0;
	}

	private static int findHandle(StreamPusher stream) {
		for (Map.Entry<Integer, StreamPusher> entry : streams.entrySet()) {
			if (entry.getValue() == stream)
				return entry.getKey();
		}
		return -1;
	}

	@Implementation
	protected int Network_ClientStartLive(int iSession, int channel, int stream) {
		return open(iSession, channel, null, realClient);
	}

	/** Answers 0 when the stream was stopped, -1 for an unknown handle. */
	@Implementation
	protected static int Network_ClientStopLive(int iSession) {
		return close(iSession) == null ? -1 : 0;
	}

	@Implementation
	protected int Network_ClientStartPlaybackEx(int iSession, int nchannel, int year, int month, int day, int hour,
			int minute, int second) {
		return open(iSession, nchannel, time(year, month - 1, day, hour, minute, second), realClient);
	}

	/** Command 10 moves playback to year (in the speed slot), month, day, hour, minute, second. */
	@Implementation
	protected int Network_ClientPlaybackControl(int iSession, int nCmd, int nSpeed, int nYear, int nMonth, int nDay,
			int nHour, int nMin) {
		StreamPusher stream;
		synchronized (ShadowP2pClient.class) {
			stream = streams.get(iSession);
		}
		if (stream == null || nCmd != 10)
			return -1;
		stream.seek(time(nSpeed, nYear - 1, nMonth, nDay, nHour, nMin));
		return 0;
	}

	@Implementation
	protected int Network_ClientStopPlayback(int iSession) {
		return close(iSession) == null ? -1 : 0;
	}

	@Implementation
	protected byte[] Network_ClientGetDayRecTime(int iSession, int channel, int nYear, int nMon, int nDay) {
		SimRecorder recorder = recorder(iSession);
		return recorder == null || !recorder.hasChannel(channel) ? null : recorder.dayMap(nYear, nMon, nDay);
	}

	@Implementation
	protected DeviceBasicInfo Network_ClientGetDeviceConfig(int iSession) {
		SimRecorder recorder = recorder(iSession);
		if (recorder == null)
			return null;
		DeviceBasicInfo info = new DeviceBasicInfo();
		info.mac = recorder.mac;
		info.video_analog_cnt_max = (recorder.channels + 1) / 2;
		info.video_digital_cnt_max = recorder.channels / 2;
		info.merge_ability = StreamPusher.WIDTH;
		return info;
	}

	/** Never null: a failed read has ip 0. */
	@Implementation
	protected NetworkConfig Network_ClientGetNetworkConfig(int iSession) {
		SimRecorder recorder = recorder(iSession);
		return recorder == null ? new NetworkConfig() : SimRecorder.copy(recorder.network);
	}

	@Implementation
	protected static int Network_ClientSetNetworkConfig(int iSession, NetworkConfig pNetworkCfg) {
		SimRecorder recorder = recorder(iSession);
		if (recorder == null || pNetworkCfg == null)
			return -1;
		recorder.network = SimRecorder.copy(pNetworkCfg);
		return 0;
	}

	/** The system settings with the recorder's clock, month 0-based. */
	@Implementation
	protected DeviceExConfig Network_ClientGetDeviceExConfig(int iSession) {
		SimRecorder recorder = recorder(iSession);
		if (recorder == null)
			return null;
		DeviceExConfig config = SimRecorder.copy(recorder.system);
		Calendar clock = Calendar.getInstance();
		clock.setTimeInMillis(recorder.now());
		config.year = clock.get(Calendar.YEAR);
		config.month = clock.get(Calendar.MONTH);
		config.day = clock.get(Calendar.DAY_OF_MONTH);
		config.hour = clock.get(Calendar.HOUR_OF_DAY);
		config.minute = clock.get(Calendar.MINUTE);
		config.second = clock.get(Calendar.SECOND);
		return config;
	}

	@Implementation
	protected static int Network_ClientSetDiskConfig(int iSession, int chnEnable) {
		SimRecorder recorder = recorder(iSession);
		if (recorder == null)
			return -1;
		recorder.system.disk_cfg = chnEnable;
		return 0;
	}

	@Implementation
	protected static int Network_ClientSetDeviceStandardConfig(int iSession, DeviceExConfig deviceSt) {
		SimRecorder recorder = recorder(iSession);
		if (recorder == null || deviceSt == null)
			return -1;
		recorder.system.dvr_name = deviceSt.dvr_name;
		recorder.system.video_standard = deviceSt.video_standard;
		recorder.system.timezone_hour = deviceSt.timezone_hour;
		recorder.system.timezone_min = deviceSt.timezone_min;
		recorder.system.ntp_enable = deviceSt.ntp_enable;
		return 0;
	}

	/** Sets the recorder's clock; month is 0-based. */
	@Implementation
	protected static int Network_ClientSetDeviceTimeConfig(int iSession, int Channel, int year, int month, int day,
			int hour, int minute, int second) {
		SimRecorder recorder = recorder(iSession);
		if (recorder == null)
			return -1;
		recorder.clockOffset = time(year, month, day, hour, minute, second) - System.currentTimeMillis();
		return 0;
	}

	@Implementation
	protected ChannelConfig Network_ClientGetChannelConfig(int iSession, int Channel) {
		SimRecorder recorder = recorder(iSession);
		return recorder == null || !recorder.hasChannel(Channel) ? null
				: SimRecorder.copy(recorder.channelConfigs[Channel - 1]);
	}

	@Implementation
	protected static int Network_ClientSetChannelConfig(int iSession, int Channel, ChannelConfig config) {
		SimRecorder recorder = recorder(iSession);
		if (recorder == null || !recorder.hasChannel(Channel) || config == null)
			return -1;
		recorder.channelConfigs[Channel - 1] = SimRecorder.copy(config);
		return 0;
	}

	@Implementation
	protected ColorConfig Network_ClientGetChannelColorConfig(int iSession, int Channel) {
		SimRecorder recorder = recorder(iSession);
		return recorder == null || !recorder.hasChannel(Channel) ? null : SimRecorder.copy(recorder.colors[Channel - 1]);
	}

	@Implementation
	protected static int Network_ClientSetChannelColorConfig(int iSession, int Channel, int bright, int cont, int sat) {
		SimRecorder recorder = recorder(iSession);
		if (recorder == null || !recorder.hasChannel(Channel))
			return -1;
		ColorConfig color = recorder.colors[Channel - 1];
		color.bright = bright;
		color.cont = cont;
		color.sat = sat;
		return 0;
	}

	/** Records {channel, group, command}; the channel comes in the command slot, as the app sends it. */
	@Implementation
	protected static int Network_ClientPTZControl(int iSession, int ptzcmd, int step, int nSpeed, int nID) {
		SimRecorder recorder = recorder(iSession);
		if (recorder == null)
			return -1;
		recorder.ptzCommands.add(new int[] { ptzcmd, step, nSpeed });
		return 0;
	}

	@Implementation
	protected static int Network_ClientRemoteControl(int iSession, int remote_ctr_type, int remote_ctr_id) {
		SimRecorder recorder = recorder(iSession);
		if (recorder == null)
			return -1;
		recorder.remoteKeys.add(new int[] { remote_ctr_type, remote_ctr_id });
		return 0;
	}

	@Implementation
	protected int Network_ClientStartVoice(int iSession) {
		SimRecorder recorder = recorder(iSession);
		if (recorder == null)
			return -1;
		synchronized (ShadowP2pClient.class) {
			int handle = nextHandle++;
			voices.put(handle, recorder);
			return handle;
		}
	}

	@Implementation
	protected int Network_ClientSendtVoiceData(int iSession, byte[] data, int len) {
		SimRecorder recorder;
		synchronized (ShadowP2pClient.class) {
			recorder = voices.get(iSession);
		}
		if (recorder == null)
			return -1;
		synchronized (recorder.voice) {
			recorder.voice.write(data, 0, len);
		}
		return 0;
	}

	@Implementation
	protected int Network_ClientStopVoice(int iSession) {
		synchronized (ShadowP2pClient.class) {
			return voices.remove(iSession) == null ? -1 : 0;
		}
	}
}
