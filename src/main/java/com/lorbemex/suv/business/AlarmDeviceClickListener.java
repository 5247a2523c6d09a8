/*
 * Switches the alarm configuration screen to the clicked device. It selects all of the device's
 * channels, builds a fresh channel choice dialog with every item preselected, redraws the channel
 * bar, and resets the alarm mode and refresh button. The selected list holds 1-based channel
 * numbers, while the dialog's value list holds 0-based item indexes.
 */
package com.lorbemex.suv.business;

import android.view.View;

import com.CTC_SECURITY.ujet.suv.R;
import com.lorbemex.suv.business.views.ChannelBarBuilder;
import com.lorbemex.suv.model.DeviceInfo;
import com.lorbemex.views.ChoiceDialog;

final class AlarmDeviceClickListener implements View.OnClickListener {
	final DevAlarmConfActivity activity;
	private final DeviceInfo device;
	AlarmDeviceClickListener(DevAlarmConfActivity activity, DeviceInfo device) {
		this.activity = activity;
		this.device = device;
	}

	public final void onClick(View v) {
		activity.device = device;
		activity.devNameView.setText(activity.device.getName());
		activity.channelCount = activity.device.getChannel();
		activity.selectedChannels.clear();
		activity.channelValues.clear();
		activity.channelLabels.clear();
		// For a device with 3 channels, selectedChannels becomes [1, 2, 3], channelValues becomes
		// [0, 1, 2] and channelLabels becomes "1", "2", "3".
		for (int i = 0; i < activity.channelCount; i++) {
			activity.selectedChannels.add(i + 1);
			activity.channelValues.add((i));
			activity.channelLabels.add((i + 1) + "");
		}
		activity.channelDialog = new ChoiceDialog(activity, activity.getResources().getString(
				R.string.select_channel), activity.channelCount, false);
		// The dialog is new on each click, so its preselection comes from channelValues and not
		// from any earlier dialog.
		activity.channelDialog.setSelectedItems(activity.channelValues);
		activity.channelDialog.setCallback(activity.channelSelectListener);
		activity.channelBar.removeAllViews();
		activity.channelView = new ChannelBarBuilder(activity, activity.channelLabels).build();
		activity.channelBar.addView(activity.channelView);
		activity.alarmMode = 0;
		activity.modeView.clearSelection();
		// Refresh is disabled here even for a one-channel device; the channel selection callback
		// enables it when exactly one channel is confirmed.
		activity.refreshButton.setEnabled(false);
	}
}
