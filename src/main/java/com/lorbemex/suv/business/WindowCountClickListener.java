/*
 * Applies a grid size picked from the activity's popup list to the window controller, then closes
 * the popup.
 */
package com.lorbemex.suv.business;

import android.view.View;
import android.widget.AdapterView;

/**
 * Shows the chosen number of windows per page.
 */
final class WindowCountClickListener implements AdapterView.OnItemClickListener {
	final SuperMEyeActivity activity;

	WindowCountClickListener(SuperMEyeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each popup item must be a numeric string such as "4", because parseInt throws
		// NumberFormatException otherwise, before the popup is dismissed.
		activity.windowController.setGridSize(Integer.parseInt((String) activity.popupItems.get(position)));
		activity.popupWindow.dismiss();
	}
}
