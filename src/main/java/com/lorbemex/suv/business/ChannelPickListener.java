/*
 * On click, opens a channel choice dialog on the color screen, sized to the current device's
 * channel count. It attaches a ChannelPickCallback that carries the button to enable or disable.
 */
package com.lorbemex.suv.business;

import android.view.View;
import android.widget.Button;

import com.CTC_SECURITY.ujet.suv.R;
import com.lorbemex.views.ChoiceDialog;

final class ChannelPickListener implements View.OnClickListener {
	final ColorConfigActivity activity;
	private final Button button;
	ChannelPickListener(ColorConfigActivity activity, Button button) {
		this.activity = activity;
		this.button = button;
	}

	public final void onClick(View v) {
		activity.channelDialog = new ChoiceDialog(
				activity,
				activity.getString(R.string.channel_selecter),
				activity.device.getChannel(), true);
		activity.channelDialog.show();
		activity.channelDialog.setCallback(new ChannelPickCallback(this, button));
	}
}
