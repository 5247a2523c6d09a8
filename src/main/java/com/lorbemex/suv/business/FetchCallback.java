/*
 * Handles the cloud's answer to a push request sent from PushSetActivity. On success it reuses the
 * activity's progress dialog as a loading message and sends a new QueryPushSetTask for the
 * session's cloud user, the selected device's cloud id and the selected channels as a mask. The
 * answer to that task goes to the activity's pushSetQueryCallback. Any failure shows a network
 * toast.
 */
package com.lorbemex.suv.business;

import android.widget.Toast;

import com.CTC_SECURITY.ujet.suv.R;
import com.lorbemex.suv.cloud.CloudResponse;
import com.lorbemex.suv.cloud.PushSetCallback;
import com.lorbemex.suv.cloud.QueryPushSetTask;

/**
 * Once the phone is registered, asks for the push settings again.
 */
final class FetchCallback implements PushSetCallback {
	final PushSetActivity activity;

	FetchCallback(PushSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResponse(CloudResponse response, int errCode) {
		// The dialog is closed first in both branches; the success branch then reopens it with a
		// new message.
		activity.progressDialog.cancel();
		// && stops early, so response.resultCode is read only when errCode is 0.
		if (errCode == 0 && response.resultCode == 0) {
			activity.progressDialog.setMessage(activity.getString(R.string.get_pushset_loading));
			activity.progressDialog.show();
			// A fresh task is made for each request and stored on the activity.
			activity.queryPushSetTask = new QueryPushSetTask(activity.pushSetQueryCallback);
			activity.queryPushSetTask.setParams(activity.userSession.getCloudUserId(), activity.selectedDevice.getCloudId(),
					activity.channelsToMask(activity.selectedChannels));
			activity.requestSender.send(activity.queryPushSetTask);
		} else {
			Toast.makeText(activity, R.string.Toast_checkNetConnect, Toast.LENGTH_SHORT).show();
		}
	}
}
