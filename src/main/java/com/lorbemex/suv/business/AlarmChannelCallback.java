/*
 * Applies a confirmed channel selection to the alarm configuration screen. It stores the chosen
 * channel numbers, rebuilds the channel bar from them as text labels, clears the chosen alarm
 * mode, and enables refresh only when exactly one channel is chosen.
 */
package com.lorbemex.suv.business;

import com.lorbemex.suv.business.views.ChannelBarBuilder;
import com.lorbemex.views.SelectionListener;

import java.util.ArrayList;

final class AlarmChannelCallback implements SelectionListener {
	final DevAlarmConfActivity activity;
	AlarmChannelCallback(DevAlarmConfActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onConfirm(ArrayList<Integer> items) {
		activity.selectedChannels = items;
		activity.channelBar.removeAllViews();
		activity.channelLabels.clear();
		if (!items.isEmpty()) {
			for (int i = 0; i < items.size(); i++) {
				activity.channelLabels.add(items.get(i) + "");
			}
		}
		activity.channelView = new ChannelBarBuilder(activity, activity.channelLabels).build();
		activity.channelBar.addView(activity.channelView);
		// Mode 0 matches none of the values the mode listener assigns (1 to 3), and the mode
		// view's selection is cleared to agree with it.
		activity.alarmMode = 0;
		activity.modeView.clearSelection();
		// For example, items [2] enables refresh, while [1, 3] or an empty list disables it.
		if (items.size() == 1) {
			activity.refreshButton.setEnabled(true);
		} else {
			activity.refreshButton.setEnabled(false);
		}
	}
}
