package com.lorbemex.suv.login;

import com.lorbemex.suv.cloud.CloudResponse;
import com.lorbemex.suv.cloud.PushSetCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers a cloud account: result 1 means registered, 0 that the user name is taken.
 */
final class RegisterRequest extends CloudResponse {
	private String userName;
	private String personName;
	private String sex;
	private String email;
	private String password;

	RegisterRequest(PushSetCallback callback) {
		super(callback);
	}

	void setRegisterInfo(String userName, String personName, String sex, String email, String password) {
		this.userName = userName;
		this.personName = personName;
		this.sex = sex;
		this.email = email;
		this.password = password;
	}

	@Override
	protected String path() {
		return "/register";
	}

	@Override
	protected JSONObject toJson() throws JSONException {
		return new JSONObject().put("userName", userName).put("personName", personName).put("sex", sex)
				.put("email", email).put("password", password);
	}
}
