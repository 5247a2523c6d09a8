package com.lorbemex.suv.login;

import com.lorbemex.suv.cloud.CloudResponse;
import com.lorbemex.suv.cloud.PushSetCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server to mail an account's password: result 4004 means sent, 4005 that sending timed
 * out, 4003 that no account has this e-mail.
 */
final class PasswordRetrieveTask extends CloudResponse {
	private String email;

	PasswordRetrieveTask(PushSetCallback callback) {
		super(callback);
	}

	void setEmail(String email) {
		this.email = email;
	}

	@Override
	protected String path() {
		return "/retrievePassword";
	}

	@Override
	protected JSONObject toJson() throws JSONException {
		return new JSONObject().put("email", email);
	}
}
