/*
 * Describes one remote device and its connection settings. parseFromJson fills it from a JSON
 * string or a bare id, and setters can also fill it field by field. DeviceCache writes whole
 * instances with Java serialization, so every non-transient field, including the DeviceOptions
 * object, is part of the stored form. No serialVersionUID is declared, so the runtime computes one
 * from the class shape, and adding or changing fields can make earlier cached files unreadable.
 */
package com.lorbemex.suv.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfo implements Serializable {
	private int p2p;
	private String lanIp;
	private String user;
	private String password;
	private int channel;
	private String name;
	private String ip;
	private int port;

	private String alias;
	private String cloudId;
	public String mac;
	public String firmwareVersion;
	public int videoWidth;
	public int videoHeight;
	public int status = 0;
	public boolean enabled;
	public int slot =-1;
	public boolean autoReconnect;
	public int priority;
	public boolean pinned;
	private boolean connected;
	private boolean recording;
	private boolean alarmEnabled;
	private boolean audioEnabled;
	private List tags;
	private List events;
	private DeviceOptions options;
	private String vendorTag;

	/**
	 * The constructor sets defaults; name, ip, user, password, port and channel stay null or 0
	 * until parsed or set.
	 */
	public DeviceInfo() {
		connected = false;
		recording = false;
		alarmEnabled = false;
		audioEnabled = false;
		mac = null;
		firmwareVersion = null;
		videoWidth = 0;
		videoHeight = 0;
		enabled = false;
		pinned = false;
		autoReconnect = false;
		slot = -1;
		tags = new ArrayList();
		events = new ArrayList();
		options = new DeviceOptions();
		vendorTag = "hust";
		cloudId = null;
	}

	public final void setChannel(int channel) {
		this.channel = channel;
	}

	public final void setConnected(boolean connected) {
		this.connected = connected;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	// Accepts a JSON description; anything else is taken as a bare device id ("ID:xxx" or "xxx").
	public final boolean parseFromJson(String deviceInfo) {
		// A missing required key or non-JSON text throws JSONException. The fallback then
		// overwrites every field the try had already set, so no mix of the two paths survives.
		try {
			JSONObject jsonDevice = new JSONObject(deviceInfo);
			name = jsonDevice.getString("name");
			ip = jsonDevice.getString("ip");
			user = jsonDevice.getString("user");
			password = jsonDevice.getString("pwd");
			port = jsonDevice.getInt("port");
			channel = jsonDevice.getInt("chl");
			// p2p and lanIp are optional: absent keys give 0 and an empty string.
			p2p = jsonDevice.optInt("p2p");
			lanIp = jsonDevice.optString("lanIp");
		} catch (JSONException e) {
			if (deviceInfo.contains("ID:")) {
				// Takes the second colon-separated piece: "ID:abc" gives "abc", and "ID:abc:d"
				// gives "abc" too.
				name = deviceInfo.split(":")[1];
			} else {
				name = deviceInfo;
			}
			ip = name;
			// alias is set only on this path; JSON input leaves it as it was.
			alias = name;
			user = "Admin";
			password = "";
			port = 6001;
			channel = 0;
			p2p = 1;
			lanIp = "";
		}
		// Both paths succeed, so the result is always true.
		return true;
	}

	public final void disable() {
		enabled = false;
	}

	public final void setP2p(int p2p) {
		this.p2p = p2p;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setRecording(boolean recording) {
		this.recording = recording;
	}

	public final String getCloudId() {
		return cloudId;
	}

	public final void setIp(String ip) {
		this.ip = ip;
	}

	public final void setAlarmEnabled(boolean alarmEnabled) {
		this.alarmEnabled = alarmEnabled;
	}

	public final String getName() {
		return name;
	}

	public final void setAlias(String alias) {
		this.alias = alias;
	}

	public final void setAudioEnabled(boolean audioEnabled) {
		this.audioEnabled = audioEnabled;
	}

	public final String getIp() {
		return ip;
	}

	public final void setPort(String port) {
		// Non-numeric text throws NumberFormatException and leaves port unchanged.
		this.port = Integer.parseInt(port);
	}

	public final void setPort(int port) {
		this.port = port;
	}

	public final String getAlias() {
		return alias;
	}

	public final void setUser(String user) {
		this.user = user;
	}

	public final int getPort() {
		return port;
	}

	public final void setPassword(String password) {
		this.password = password;
	}

	public final String getUser() {
		return user;
	}

	public final void setCloudId(String cloudId) {
		this.cloudId = cloudId;
	}

	public final String getPassword() {
		return password;
	}

	public final int getChannel() {
		return channel;
	}

	public final boolean isConnected() {
		return connected;
	}

	public final boolean isRecording() {
		return recording;
	}

	public final boolean isAlarmEnabled() {
		return alarmEnabled;
	}

	public final boolean isAudioEnabled() {
		return audioEnabled;
	}

}
