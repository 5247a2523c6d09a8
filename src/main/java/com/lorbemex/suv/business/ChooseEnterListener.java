/*
 * Confirms the device and channel picked on the choose screen. It marks choosing as done,
 * publishes the device's cloud id and channel through static fields of the push receiver, then
 * opens the main screen with the new-task flag and closes this one.
 */
package com.lorbemex.suv.business;

import android.content.Intent;
import android.view.View;

import com.lorbemex.suv.util.PushMessageReceiver;

final class ChooseEnterListener implements View.OnClickListener {
	final ChooseActivity activity;
	ChooseEnterListener(ChooseActivity activity) {
		this.activity = activity;
	}
	public void onClick(View view) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ChooseActivity.chooseDone = true;
		// selectedDevice must be non-null here, or getCloudId throws.
		PushMessageReceiver.pushDeviceId = activity.selectedDevice.getCloudId();
		PushMessageReceiver.pushChannel = activity.selectedChannel;
		intent.setClass(activity, SuperMEyeActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
