/*
 * Opens a device picker on the color screen that lists every cached device by name. Each entry is
 * wired to a DeviceChosenListener for that device and the shared button. Nothing opens when the
 * cache is empty.
 */
package com.lorbemex.suv.business;

import android.view.View;
import android.widget.Button;

import com.CTC_SECURITY.ujet.suv.R;
import com.lorbemex.suv.business.views.DeviceSelectView;
import com.lorbemex.suv.model.DeviceInfo;
import com.lorbemex.suv.storage.DeviceCache;

import java.util.ArrayList;

final class DeviceSelectListener implements View.OnClickListener {
	final ColorConfigActivity activity;
	private final Button button;
	DeviceSelectListener(ColorConfigActivity activity, Button button) {
		this.activity = activity;
		this.button = button;
	}

	public final void onClick(View v) {
		DeviceSelectView deviceSelect = new DeviceSelectView(activity, activity.getResources().getString(R.string.please_select_device));
		ArrayList<DeviceInfo> devicelist = DeviceCache.getDevices();
		if (devicelist.size() != 0) {
			for (int i = 0; i < devicelist.size(); i++) {
				DeviceInfo device = devicelist.get(i);
				// Devices with the same name appear as separate entries, and only their listeners
				// tell them apart.
				deviceSelect.addItem(device.getName(), new DeviceChosenListener(this, device, button));
			}
			deviceSelect.show();
		} else {
			return;
		}
	}
}
