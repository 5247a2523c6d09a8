package com.lorbemex.suv.business;

import android.view.View;
import android.widget.Toast;

import com.CTC_SECURITY.ujet.suv.R;

/**
 * Sends the edited name, time zone, NTP, disk-full mode and video standard to the device; the
 * answer comes to onDiskConfigSaved.
 */
final class SaveConfigListener implements View.OnClickListener {
	final SystemConfigActivity activity;

	SaveConfigListener(SystemConfigActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (activity.deviceConfig == null) {
			Toast.makeText(activity, R.string.data_error, Toast.LENGTH_SHORT).show();
			return;
		}
		activity.deviceConfig.dvr_name = activity.deviceNameEdit.getText().toString();
		activity.progressDialog.setMessage(activity.getString(R.string.setting_system));
		activity.progressDialog.show();
		activity.configLoader.setExConfig(activity.deviceConfig);
	}
}
