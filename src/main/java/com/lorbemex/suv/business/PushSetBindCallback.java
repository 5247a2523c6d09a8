/*
 * Receives the push binding result for PushSetActivity. On success it passes the cloud user id and
 * push id to deviceFetcher and sends it through requestSender.
 */
package com.lorbemex.suv.business;

import android.widget.Toast;

import com.CTC_SECURITY.ujet.suv.R;
import com.lorbemex.suv.push.PushBindListener;

/**
 * After binding, registers this phone's push id with the cloud account.
 */
final class PushSetBindCallback implements PushBindListener {
	final PushSetActivity activity;

	PushSetBindCallback(PushSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onBindResult(String platUserId) {
		// Null means binding failed; the dialog is closed only on this path.
		if (platUserId == null) {
			activity.progressDialog.cancel();
			Toast.makeText(activity, R.string.bind_failed, Toast.LENGTH_SHORT).show();
		} else {
			activity.deviceFetcher.setParams(activity.userSession.getCloudUserId(), platUserId);
			activity.requestSender.send(activity.deviceFetcher);
		}
	}
}
