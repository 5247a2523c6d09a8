package com.melmevio.p2pclient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Stand-in for a networked video recorder: one in-process simulated recorder per line of
 * stubs/recorders.txt, reached through the recorder SDK stand-in ShadowP2pClient. It keeps the
 * settings the app reads and writes, a clock, a recording schedule, and what PTZ, remote keys and
 * talk sent it.
 */
public final class SimRecorder {
	private static List<SimRecorder> recorders;

	public final String ip;
	public final int port;
	public final String p2pId;
	public final String mac;
	final String user;
	final String password;
	public final int channels;
	/** Recorded minute ranges of every day, {from, to} inclusive. */
	private final List<int[]> schedule = new ArrayList<int[]>();

	public NetworkConfig network = new NetworkConfig();
	public DeviceExConfig system = new DeviceExConfig();
	ChannelConfig[] channelConfigs;
	ColorConfig[] colors;
	/** Recorder clock minus phone clock. */
	long clockOffset;

	/** PTZ commands received: {channel, group, command}. */
	public final List<int[]> ptzCommands = new ArrayList<int[]>();
	/** Remote keys received: {key, pressed}. */
	public final List<int[]> remoteKeys = new ArrayList<int[]>();
	/** Talk audio received. */
	public final ByteArrayOutputStream voice = new ByteArrayOutputStream();

	private SimRecorder(String[] f) {
		ip = f[0];
		port = Integer.parseInt(f[1]);
		p2pId = f[2];
		mac = f[3];
		user = f[4];
		password = f[5];
		channels = Integer.parseInt(f[6]);
		for (String range : f[7].split(",")) {
			String[] ends = range.split("-");
			schedule.add(new int[] { minuteOf(ends[0]), minuteOf(ends[1]) });
		}
		network.ip = pack(ip);
		network.submask = pack("255.255.255.0");
		network.gateway = pack("127.0.0.254");
		network.dns1 = pack("127.0.0.53");
		network.mac = mac;
		network.http_port = 80;
		network.cmd_port = port;
		network.data_port = port + 1;
		network.mobile_port = port + 2;
		network.p2p_enable = 1;
		system.dvr_name = "DVR " + p2pId;
		system.video_standard = 2;
		system.disk_cfg = 1;
		channelConfigs = new ChannelConfig[channels];
		colors = new ColorConfig[channels];
		for (int i = 0; i < channels; i++) {
			channelConfigs[i] = new ChannelConfig();
			channelConfigs[i].video_channel = i + 1;
			channelConfigs[i].enable = 1;
			channelConfigs[i].resolution = 16;
			channelConfigs[i].bitrate = 5;
			channelConfigs[i].framerate = StreamPusher.FPS;
			channelConfigs[i].motion_senstivity = 3;
			colors[i] = new ColorConfig();
			colors[i].bright = 50;
			colors[i].cont = 50;
			colors[i].sat = 50;
		}
	}

	/** The recorders of the data file, loaded on first use. */
	public static synchronized List<SimRecorder> all() {
		if (recorders == null) {
			recorders = new ArrayList<SimRecorder>();
			try {
				for (String line : Files.readAllLines(new File("stubs/recorders.txt").toPath())) {
					if (!line.trim().isEmpty() && !line.startsWith("#"))
						recorders.add(new SimRecorder(line.trim().split("\\s+")));
				}
			} catch (IOException e) {
				throw new IllegalStateException("stubs/recorders.txt", e);
			}
		}
		return recorders;
	}

	/** Stops every stream and session and gives each recorder its first state again. */
	public static synchronized void reset() {
		ShadowP2pClient.closeAll();
		recorders = null;
	}

	/** The recorder with this address or P2P id, or null. */
	public static SimRecorder find(String host) {
		for (SimRecorder recorder : all()) {
			if (recorder.ip.equals(host) || recorder.p2pId.equals(host))
				return recorder;
		}
		return null;
	}

	boolean accepts(String user, String password) {
		return this.user.equals(user) && this.password.equals(password);
	}

	boolean hasChannel(int channel) {
		return channel >= 1 && channel <= channels;
	}

	/** Sets the recorder's clock this far from the phone's. */
	public void clockOffset(long offset) {
		clockOffset = offset;
	}

	/** Whether motion alarm is armed on this channel. */
	public int motion(int channel) {
		return channelConfigs[channel - 1].motion_en;
	}

	/** The recorder's clock, in milliseconds. */
	public long now() {
		return System.currentTimeMillis() + clockOffset;
	}

	/** Whether the minute starting at this time of the recorder's clock was recorded. */
	boolean isRecorded(long time) {
		if (time > now())
			return false;
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		int minute = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
		for (int[] range : schedule) {
			if (minute >= range[0] && minute <= range[1])
				return true;
		}
		return false;
	}

	/** One byte a minute of the day, 1 where recorded; month is 1-based. */
	byte[] dayMap(int year, int month, int day) {
		byte[] map = new byte[1440];
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, day);
		for (int i = 0; i < map.length; i++) {
			map[i] = (byte) (isRecorded(calendar.getTimeInMillis() + i * 60000L) ? 1 : 0);
		}
		return map;
	}

	/** Copies the public fields of a settings object, so callers never share the stored one. */
	static <T> T copy(T source) {
		try {
			@SuppressWarnings("unchecked")
			T target = (T) source.getClass().newInstance();
			for (Field field : source.getClass().getFields()) {
				if (!java.lang.reflect.Modifier.isStatic(field.getModifiers()))
					field.set(target, field.get(source));
			}
			return target;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** An IPv4 address packed with the first octet in the low byte. */
	static int pack(String address) {
		String[] octets = address.split("\\.");
		int packed = 0;
		for (int i = 3; i >= 0; i--)
			packed = (packed << 8) | Integer.parseInt(octets[i]);
		return packed;
	}

	private static int minuteOf(String time) {
		String[] parts = time.split(":");
		return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
	}
}
