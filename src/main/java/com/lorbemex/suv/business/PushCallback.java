/*
 * Closes the progress dialog when the cloud answers a push registration from the local settings
 * and shows a registered toast or a network toast.
 */
package com.lorbemex.suv.business;

import android.widget.Toast;

import com.CTC_SECURITY.ujet.suv.R;
import com.lorbemex.suv.cloud.CloudResponse;
import com.lorbemex.suv.cloud.PushSetCallback;

/**
 * Tells whether this phone was registered to receive the account's alarms.
 */
final class PushCallback implements PushSetCallback {
	final LocalSetActivity activity;

	PushCallback(LocalSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResponse(CloudResponse response, int errCode) {
		activity.progressDialog.cancel();
		// Success needs both errCode and resultCode to be 0; response is only read when errCode is
		// 0.
		Toast.makeText(activity, errCode == 0 && response.resultCode == 0 ? R.string.push_registered : R.string.Toast_checkNetConnect,
				Toast.LENGTH_SHORT).show();
	}
}
