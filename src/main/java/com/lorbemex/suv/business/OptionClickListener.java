/*
 * Applies one pick from a system-settings popup list and writes the picked text into the field it
 * was opened from. Picking another device reloads the config, while the other options edit the
 * loaded deviceConfig in memory; nothing reaches the device until saved.
 */
package com.lorbemex.suv.business;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lorbemex.suv.storage.DeviceCache;

/**
 * Takes a choice of the system settings' lists: option 0 the time zone (GMT offset index - 12), 1
 * another device, 2 NTP, 3 the disk-full mode, 4 the video standard (index + 1).
 */
final class OptionClickListener implements AdapterView.OnItemClickListener {
	final SystemConfigActivity activity;
	final View view;
	final int option;

	OptionClickListener(SystemConfigActivity activity, View view, int option) {
		this.activity = activity;
		this.view = view;
		this.option = option;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View item, int position, long id) {
		// The popup closes before any other work, even when nothing else changes.
		activity.popupWindow.dismiss();
		((TextView) view).setText((CharSequence) activity.optionItems.get(position));
		// Switching device does not need a loaded config, so it is handled before the null check.
		if (option == 1) {
			activity.device = DeviceCache.getDevices().get(position);
			SystemConfigActivity.refreshSystemConfig(activity, activity.device);
		} else if (activity.deviceConfig != null) {
			if (option == 0) {
				// Position 20 gives hour offset +8 and position 0 gives -12; minutes are always
				// reset to 0.
				activity.deviceConfig.timezone_hour = position - 12;
				activity.deviceConfig.timezone_min = 0;
			} else if (option == 2) {
				activity.deviceConfig.ntp_enable = position;
			} else if (option == 3) {
				activity.deviceConfig.disk_cfg = position;
			} else if (option == 4) {
				// List position 0 is stored as 1.
				activity.deviceConfig.video_standard = position + 1;
			}
		}
	}
}
