package com.lorbemex.suv.login;

import com.lorbemex.suv.cloud.CloudResponse;
import com.lorbemex.suv.cloud.PushSetCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads the device list to the cloud account: results 603, 604 and 605 mean stored.
 */
final class SyncResponse extends CloudResponse {
	private int userId;
	private JSONArray devices;

	SyncResponse(PushSetCallback callback) {
		super(callback);
	}

	void setParams(int userId, JSONArray devices) {
		this.userId = userId;
		this.devices = devices;
	}

	@Override
	protected String path() {
		return "/syncDevices";
	}

	@Override
	protected JSONObject toJson() throws JSONException {
		return new JSONObject().put("userId", userId).put("devices", devices);
	}
}
