/*
 * Receives the result of push binding started from the local settings. On success it passes the
 * cloud user id and the push id to the activity's push client and sends it through configStore.
 */
package com.lorbemex.suv.business;

import android.widget.Toast;

import com.CTC_SECURITY.ujet.suv.R;
import com.lorbemex.suv.push.PushBindListener;

/**
 * After binding, registers this phone's push id with the cloud account.
 */
final class LocalSetBindCallback implements PushBindListener {
	final LocalSetActivity activity;

	LocalSetBindCallback(LocalSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onBindResult(String platUserId) {
		// A null id means binding failed; only then is the dialog closed here, otherwise it stays
		// up while the request is sent.
		if (platUserId == null) {
			activity.progressDialog.cancel();
			Toast.makeText(activity, R.string.bind_failed, Toast.LENGTH_SHORT).show();
		} else {
			activity.pushClient.setParams(activity.settings.getCloudUserId(), platUserId);
			activity.configStore.send(activity.pushClient);
		}
	}
}
