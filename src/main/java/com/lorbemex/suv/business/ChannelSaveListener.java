/*
 * Copies the encode configuration form into the activity's channel config and sends it to the
 * config manager. Yes/no and open/close labels become 1 or 0, and seek bar positions are shifted
 * up by one into record times.
 */
package com.lorbemex.suv.business;

import android.view.View;
import android.widget.Toast;

import com.CTC_SECURITY.ujet.suv.R;

final class ChannelSaveListener implements View.OnClickListener {
	final EncodeConfigActivity activity;
	ChannelSaveListener(EncodeConfigActivity activity) {
		this.activity = activity;
	}

	/**
	 * Empty or non-numeric framerate or bitrate text is refused with a toast, and nothing is sent.
	 * With no config loaded, only an error toast is shown.
	 */
	public final void onClick(View view) {
		if (activity.channelConfig == null) {
			Toast.makeText(activity, R.string.data_error, Toast.LENGTH_SHORT).show();
		} else {
			// If the bitrate fails to parse, the framerate that was already parsed stays written
			// in the config even though nothing is sent.
			try {
				// 帧率设置
				activity.channelConfig.framerate = Integer.parseInt(activity.framerateInput.getText().toString());
				// 码率设置
				activity.channelConfig.bitrate = Integer.parseInt(activity.bitrateInput.getText().toString());
			} catch (NumberFormatException e) {
				Toast.makeText(activity, R.string.rate_not_number, Toast.LENGTH_SHORT).show();
				return;
			}
			// 本地存储
			if (activity.recordSourceView.getText().equals(activity.getString(R.string.yes))) {
				// A label that matches neither yes nor no leaves the stored value unchanged; the
				// motion flag below follows the same rule.
				activity.channelConfig.RecordSourceType = 1;
			} else if (activity.recordSourceView.getText().equals(activity.getString(R.string.no))) {
				activity.channelConfig.RecordSourceType = 0;
			}
			// Progress 0 maps to a time of 1, so stored times start at 1; for example, progress 4
			// stores 5.
			activity.channelConfig.prerecord_time = (activity.prerecordBar.getProgress() + 1);
			activity.channelConfig.delayrecord_time = (activity.delayrecordBar.getProgress() + 1);
			// 移动侦测
			if (activity.motionView.getText().equals(activity.getString(R.string.xml_alarmOpen))) {
				activity.channelConfig.motion_en = 1;
			} else if (activity.motionView.getText().equals(activity.getString(R.string.xml_alarmClose))) {
				activity.channelConfig.motion_en = 0;
			}

			activity.progressDialog.setMessage(activity.getString(R.string.setting_system));
			activity.progressDialog.show();
			// motion_senstivity is printed but not set by this form, so it keeps whatever value
			// the config already held.
			System.out.println(activity.channelConfig.framerate + "  " + activity.channelConfig.bitrate + "  "
					+ activity.channelConfig.RecordSourceType + "  " + activity.channelConfig.prerecord_time + "  "
					+ activity.channelConfig.delayrecord_time + "  " + activity.channelConfig.motion_en + "  "
					+ activity.channelConfig.motion_senstivity);
			activity.configManager.setChannelConfig(activity.channelConfig);
		}
	}

}
