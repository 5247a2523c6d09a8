package com.lorbemex.suv.business;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

/**
 * Shows a device's saved picture; drawable ids and texts bind as usual.
 */
final class DeviceViewBinder implements SimpleAdapter.ViewBinder {
	final DevList devList;

	DeviceViewBinder(DevList devList) {
		this.devList = devList;
	}

	@Override
	public final boolean setViewValue(View view, Object data, String text) {
		if (view instanceof ImageView && data instanceof Bitmap) {
			((ImageView) view).setImageBitmap((Bitmap) data);
			return true;
		}
		return false;
	}
}
