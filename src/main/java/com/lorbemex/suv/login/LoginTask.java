package com.lorbemex.suv.login;

import com.lorbemex.suv.cloud.CloudResponse;
import com.lorbemex.suv.cloud.PushSetCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs in to a cloud account: result 3008 gives the account's userId and its devices, 3009 means
 * an unknown user or a wrong password.
 */
final class LoginTask extends CloudResponse {
	private String userName;
	private String password;
	int userId = -1;
	JSONArray devices = new JSONArray();

	LoginTask(PushSetCallback callback) {
		super(callback);
	}

	void setCredentials(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	@Override
	protected String path() {
		return "/login";
	}

	@Override
	protected JSONObject toJson() throws JSONException {
		return new JSONObject().put("userName", userName).put("password", password);
	}

	@Override
	protected void parse(JSONObject reply) {
		userId = reply.optInt("userId", -1);
		JSONArray list = reply.optJSONArray("devices");
		if (list != null)
			devices = list;
	}
}
