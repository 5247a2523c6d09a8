/*
 * Reports whether motion alarm is armed on a channel: a DeviceManager logs in for request 19, and
 * an AlarmArmer whose onChannelConfig is replaced takes the answer, closes the progress dialog and
 * shows a toast.
 */
package com.lorbemex.suv.business;

import android.view.View;
import android.widget.Toast;

import com.CTC_SECURITY.ujet.suv.R;
import com.lorbemex.suv.device.DeviceManager;
import com.melmevio.p2pclient.ChannelConfig;

/**
 * Shows whether motion alarm is armed on the one selected channel.
 */
final class AlarmRefreshClick implements View.OnClickListener {
	final DevAlarmConfActivity activity;

	AlarmRefreshClick(DevAlarmConfActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.progressDialog.setMessage(activity.getString(R.string.alarm_reading));
		activity.progressDialog.show();
		// Needs at least one selected channel; only the first is read.
		final int channel = (Integer) activity.selectedChannels.get(0);
		// login is called whatever device.slot is, unlike AlarmArmer.start.
		new DeviceManager(activity.device, channel, 19, new AlarmArmer(activity) {
			@Override
			public void onChannelConfig(ChannelConfig config) {
				activity.progressDialog.cancel();
				// Null means no answer (connect_fail); motion_en 1 is armed, any other value
				// disarmed.
				Toast.makeText(activity, config == null ? R.string.connect_fail
						: config.motion_en == 1 ? R.string.alarm_armed : R.string.alarm_disarmed, Toast.LENGTH_SHORT).show();
			}
		}).login();
	}
}
