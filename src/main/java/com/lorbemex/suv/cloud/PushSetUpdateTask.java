package com.lorbemex.suv.cloud;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subscribes this phone to a device's alarms: the alarm types (bit i is type i+1) for its
 * channels (bit n-1 is channel n). Result 0 means saved.
 */
public class PushSetUpdateTask extends CloudResponse {
	private int userId;
	private String deviceCloudId;
	private long channelMask;
	private int alarmTypeMask;

	public PushSetUpdateTask(PushSetCallback callback) {
		super(callback);
	}

	public void setParams(int userId, String deviceCloudId, long channelMask, int alarmTypeMask) {
		this.userId = userId;
		this.deviceCloudId = deviceCloudId;
		this.channelMask = channelMask;
		this.alarmTypeMask = alarmTypeMask;
	}

	@Override
	protected String path() {
		return "/pushSet";
	}

	@Override
	protected JSONObject toJson() throws JSONException {
		return new JSONObject().put("userId", userId).put("deviceID", deviceCloudId).put("channelMask", channelMask)
				.put("alarmTypeMask", alarmTypeMask);
	}
}
