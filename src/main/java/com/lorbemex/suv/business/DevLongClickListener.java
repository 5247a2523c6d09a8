/*
 * Shows a dialog on a long press of a device row. A device whose entry in DeviceCache.flags is
 * true gets a notice with a single dismissing button; any other device gets a delete confirmation
 * wired to DeleteDeviceListener.
 */
package com.lorbemex.suv.business;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.CTC_SECURITY.ujet.suv.R;
import com.lorbemex.suv.storage.DeviceCache;

final class DevLongClickListener implements AdapterView.OnItemLongClickListener {
	final DevList devList;
	DevLongClickListener(DevList devList) {
		this.devList = devList;
	}

	public final boolean onItemLongClick(final AdapterView list, View view,
			final int position, long id) {
		// A filtered list shows fewer rows, so the row is mapped to its device's cache position.
		final int index = devList.cacheIndexOf(position);
		final AlertDialog.Builder builder = new AlertDialog.Builder(devList);
		// flags must have an entry at this cache index; a null Boolean would throw when it is
		// unboxed for the comparison.
		if (DeviceCache.flags.get(index) == true) {
			builder.setTitle(DeviceCache.getDevices().get(index).getName()
					+ devList.getString(R.string.nooperation_device)
					+ "!");
			builder.setPositiveButton(devList.getString(R.string.positive),
					null);
		} else {
			builder.setTitle(devList.getString(R.string.delete_device) + ":"
					+ DeviceCache.getDevices().get(index).getName() + "?");
			builder.setPositiveButton(devList.getString(R.string.delete),
					new DeleteDeviceListener(this, index));
			builder.setNegativeButton(devList.getString(R.string.cancel), null);
		}
		builder.setIcon(R.drawable.list_activity_device_im);
		builder.show();
		// Returning true consumes the long press, so no normal item click follows it.
		return true;
	}
}
