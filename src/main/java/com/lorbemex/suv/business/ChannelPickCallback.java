/*
 * Applies the channels confirmed in the color screen's channel dialog. It replaces the activity's
 * channel list and redraws the channel bar. When exactly one channel is chosen, it enables the
 * button and loads that channel's color settings behind a progress dialog. An empty selection
 * changes only the list and the count, and leaves the bar and button as they were.
 */
package com.lorbemex.suv.business;

import android.widget.Button;

import com.CTC_SECURITY.ujet.suv.R;
import com.lorbemex.suv.business.views.ChannelBarBuilder;
import com.lorbemex.views.SelectionListener;

import java.util.ArrayList;

final class ChannelPickCallback implements SelectionListener {
	final ChannelPickListener parent;
	private final Button button;
	ChannelPickCallback(ChannelPickListener parent, Button button) {
		this.parent = parent;
		this.button = button;
	}

	@Override
	public final void onConfirm(ArrayList<Integer> channels) {
		// clear() empties the old list before its reference is replaced, so any other holder of
		// the old list sees it empty.
		parent.activity.channelItems.clear();
		parent.activity.channelItems = channels;
		parent.activity.channelCount = channels.size();
		if (parent.activity.channelCount != 0) {
			ArrayList<String> barItems = new ArrayList<String>();
			for (int i = 0; i < parent.activity.channelCount; i++) {
				barItems.add(parent.activity.channelItems.get(i) + "");
			}
			parent.activity.channelLayout.removeAllViews();
			ChannelBarBuilder barBuilder = new ChannelBarBuilder(parent.activity, barItems);
			parent.activity.channelLayout.addView(barBuilder.build());
			// With two or more channels the button ends up disabled. For example, [2] enables it
			// and starts loading, while [1, 3] leaves it off.
			button.setEnabled(false);
			if (parent.activity.channelCount == 1) {
				button.setEnabled(true);
				parent.activity.progressDialog.setMessage(parent.activity.getString(R.string.getting_color_config));
				parent.activity.progressDialog.show();
				parent.activity.loadColor();
			}
		} else {
			return;
		}
	}
}
