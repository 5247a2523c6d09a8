/*
 * Finishes the device list activity on click.
 */
package com.lorbemex.suv.business;

import android.view.View;

/**
 * Closes the device list.
 */
final class ListBackClick implements View.OnClickListener {
	final DevList devList;

	ListBackClick(DevList devList) {
		this.devList = devList;
	}

	@Override
	public final void onClick(View view) {
		devList.finish();
	}
}
