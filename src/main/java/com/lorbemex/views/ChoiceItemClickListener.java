package com.lorbemex.views;

import android.view.View;
import android.widget.AdapterView;

/**
 * Row 0 checks or clears every row; another row toggles itself, and row 0 then shows whether all
 * numbered rows are checked.
 */
final class ChoiceItemClickListener implements AdapterView.OnItemClickListener {
	final ChoiceDialog dialog;

	ChoiceItemClickListener(ChoiceDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == 0) {
			Boolean all = !dialog.checkedStates.get(0);
			for (int i = 0; i < dialog.checkedStates.size(); i++)
				dialog.checkedStates.put(i, all);
		} else {
			dialog.checkedStates.put(position, !dialog.checkedStates.get(position));
			boolean all = true;
			for (int i = 1; i < dialog.checkedStates.size(); i++)
				all &= dialog.checkedStates.get(i);
			dialog.checkedStates.put(0, all);
		}
		dialog.adapter.notifyDataSetChanged();
	}
}
