/*
 * Reports the outcome of a push-settings save by closing the activity's progress dialog and then
 * showing a long toast.
 */
package com.lorbemex.suv.business;

import android.widget.Toast;

import com.CTC_SECURITY.ujet.suv.R;
import com.lorbemex.suv.cloud.CloudResponse;
import com.lorbemex.suv.cloud.PushSetCallback;

/**
 * Tells whether the push settings were saved.
 */
final class UpdateCallback implements PushSetCallback {
	final PushSetActivity activity;

	UpdateCallback(PushSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResponse(CloudResponse response, int errCode) {
		activity.progressDialog.cancel();
		// Success needs both errCode 0 and server result 0, so an unreachable server (-1) and a
		// reply with result 1 both show the timeout message.
		Toast.makeText(activity, errCode == 0 && response.resultCode == 0 ? R.string.setok : R.string.settimeout,
				Toast.LENGTH_LONG).show();
	}
}
