package com.lorbemex.suv.cloud;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks which alarm types this phone receives for a device's channels: result 0 gives pushMask
 * (bit i is type i+1), result 1 means the phone is not registered.
 */
public class QueryPushSetTask extends CloudResponse {
	private int userId;
	private String deviceCloudId;
	private long channelMask;
	public int pushMask;

	public QueryPushSetTask(PushSetCallback callback) {
		super(callback);
	}

	public void setParams(int userId, String deviceCloudId, long channelMask) {
		this.userId = userId;
		this.deviceCloudId = deviceCloudId;
		this.channelMask = channelMask;
	}

	@Override
	protected String path() {
		return "/pushQuery";
	}

	@Override
	protected JSONObject toJson() throws JSONException {
		return new JSONObject().put("userId", userId).put("deviceID", deviceCloudId).put("channelMask", channelMask);
	}

	@Override
	protected void parse(JSONObject reply) {
		pushMask = reply.optInt("pushMask");
	}
}
