/*
 * Flips the checked state stored under the clicked row's position, then has the dialog's adapter
 * redraw the list.
 */
package com.lorbemex.views;

import android.view.View;
import android.widget.AdapterView;

/**
 * Toggles the clicked row.
 */
final class NumberItemClickListener implements AdapterView.OnItemClickListener {
	final NumberChoiceDialog dialog;

	NumberItemClickListener(NumberChoiceDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The flip reads the row's current value before writing its negation, so every row
		// position needs an entry already.
		dialog.checkedStates.put(position, !dialog.checkedStates.get(position));
		dialog.adapter.notifyDataSetChanged();
	}
}
