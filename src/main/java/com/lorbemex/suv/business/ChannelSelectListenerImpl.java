/*
 * Replaces the search screen's channel choice with the confirmed keys, rebuilds the channel bar
 * from a fresh ChannelBarBuilder and clears the time bar's records.
 */
package com.lorbemex.suv.business;

import com.lorbemex.suv.business.views.ChannelBarBuilder;
import com.lorbemex.views.SelectionListener;

import java.util.ArrayList;

/**
 * Takes the channels picked in the number dialog (key i is channel i+1) and shows the first.
 */
final class ChannelSelectListenerImpl implements SelectionListener {
	final VideoSearchActivity activity;

	ChannelSelectListenerImpl(VideoSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onConfirm(ArrayList<Integer> keys) {
		activity.selectedChannels.clear();
		for (Integer key : keys)
			activity.selectedChannels.add(key + 1);
		// At most one entry: keys [2, 5] give selectedChannels [3, 6] and channelList ["3"]; no
		// keys leave it empty.
		activity.channelList = new ArrayList();
		if (!activity.selectedChannels.isEmpty())
			activity.channelList.add(String.valueOf(activity.selectedChannels.get(0)));
		activity.channelEdit.removeAllViews();
		activity.channelView = new ChannelBarBuilder(activity, activity.channelList).getView();
		activity.channelEdit.addView(activity.channelView);
		// Records are cleared whenever the channel choice changes.
		activity.timeBar.clearRecords();
	}
}
