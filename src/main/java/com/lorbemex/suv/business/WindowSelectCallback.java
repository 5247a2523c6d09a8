package com.lorbemex.suv.business;

import com.lorbemex.suv.model.DeviceInfo;
import com.lorbemex.suv.storage.DeviceCache;
import com.lorbemex.suv.window.DeviceSelectListener;

/**
 * A tapped window's device becomes the selected device, with its chip and channel chips.
 */
final class WindowSelectCallback implements DeviceSelectListener {
	final SuperMEyeActivity activity;

	WindowSelectCallback(SuperMEyeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDeviceSelected(DeviceInfo device) {
		int index = DeviceCache.indexOf(device);
		if (index != -1) {
			activity.deviceList.select(index);
			new SuperMEyeChannelListener(activity).onItemSelectionChanged(index, true);
		}
	}
}
