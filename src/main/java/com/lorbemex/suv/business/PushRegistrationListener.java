package com.lorbemex.suv.business;

import android.util.Log;

import com.lorbemex.suv.cloud.CloudResponse;
import com.lorbemex.suv.cloud.PushSetCallback;

/**
 * Notes whether the phone's push id was registered with the cloud account.
 */
final class PushRegistrationListener implements PushSetCallback {
	final WelcomeActivity activity;

	PushRegistrationListener(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResponse(CloudResponse response, int errCode) {
		Log.d("WelcomeActivity", "push registration result " + response.resultCode);
	}
}
