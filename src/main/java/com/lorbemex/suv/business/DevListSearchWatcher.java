/*
 * Filters the device list as the user types. Each cached device whose name, or converted name,
 * contains the typed text goes into the static filtered list, which then rebuilds the list rows.
 * Matching is case-sensitive, and empty text matches every device.
 */
package com.lorbemex.suv.business;

import android.text.Editable;
import android.text.TextWatcher;

import com.lorbemex.suv.model.DeviceInfo;
import com.lorbemex.suv.storage.DeviceCache;
import com.lorbemex.suv.util.NameConverter;

import java.util.ArrayList;

final class DevListSearchWatcher implements TextWatcher {
	final DevList devList;
	DevListSearchWatcher(DevList devList) {
		this.devList = devList;
	}
	public final void afterTextChanged(Editable text) {
	}

	public final void beforeTextChanged(CharSequence chars, int start,
			int count, int after) {
	}

	public final void onTextChanged(CharSequence chars, int start, int before,
			int count) {
		DevList.devices = new ArrayList<DeviceInfo>();
		for (DeviceInfo device : DeviceCache.getDevices()) {
			if (device.getName().contains(chars.toString())
					|| NameConverter.convert(device.getName()).contains(
							chars.toString())) {
				DevList.devices.add(device);
			}
		}
		// The cache is reloaded only after the filtered list is built, so the filter runs on the
		// devices held before reloading.
		DeviceCache.loadDevices();
		devList.buildDeviceItems(DevList.devices);
		devList.deviceAdapter.notifyDataSetChanged();
	}
}
