package com.lorbemex.suv.cloud;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers this phone's push user id with the cloud account, so that the account's alarms are
 * pushed to it. Result 0 means registered.
 */
public class DeviceFetcher extends CloudResponse {
	private int userId;
	private String platUserId;

	public DeviceFetcher(PushSetCallback callback) {
		super(callback);
	}

	public void setParams(int userId, String platUserId) {
		this.userId = userId;
		this.platUserId = platUserId;
	}

	@Override
	protected String path() {
		return "/pushRegister";
	}

	@Override
	protected JSONObject toJson() throws JSONException {
		return new JSONObject().put("userId", userId).put("platUserId", platUserId);
	}
}
