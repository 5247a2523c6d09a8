/*
 * Switches the color screen to the device picked from the device list. It shows the device's name,
 * fills the channel list with every channel number from 1 up, and rebuilds the channel bar. For a
 * one-channel device it also enables the button and loads its color settings. A device that
 * reports 0 channels leaves the bar empty and the channel list unchanged.
 */
package com.lorbemex.suv.business;

import android.view.View;
import android.widget.Button;

import com.CTC_SECURITY.ujet.suv.R;
import com.lorbemex.suv.business.views.ChannelBarBuilder;
import com.lorbemex.suv.model.DeviceInfo;

import java.util.ArrayList;

final class DeviceChosenListener implements View.OnClickListener {
	final DeviceSelectListener parent;
	private final DeviceInfo device;
	private final Button button;
	DeviceChosenListener(DeviceSelectListener parent, DeviceInfo device, Button button) {
		this.parent = parent;
		this.device = device;
		this.button = button;
	}

	public final void onClick(View view) {
		parent.activity.device = device;
		parent.activity.deviceNameView.setText(parent.activity.device.getName());
		// The bar is cleared before the count check, so even the zero-channel path ends with an
		// empty bar.
		parent.activity.channelLayout.removeAllViews();
		parent.activity.channelCount = parent.activity.device.getChannel();
		if (parent.activity.channelCount != 0) {
			parent.activity.channelItems.clear();
			// For 4 channels, channelItems becomes [1, 2, 3, 4] and the bar labels are "1" to "4".
			for (int num = 0; num < parent.activity.channelCount; num++) {
				parent.activity.channelItems.add(num + 1);
			}
			ArrayList<String> c = new ArrayList<String>();
			for (int i = 0; i < parent.activity.channelItems.size(); i++) {
				c.add(parent.activity.channelItems.get(i) + "");
			}
			ChannelBarBuilder barBuilder = new ChannelBarBuilder(parent.activity, c);
			parent.activity.channelLayout.addView(barBuilder.build());
			// This follows the same rule as the channel callback: the button stays disabled unless
			// exactly one channel is selected.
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
