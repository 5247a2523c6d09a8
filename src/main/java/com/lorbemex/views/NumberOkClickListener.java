package com.lorbemex.views;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * Reports the checked keys (0-based: key i is labelled i+1) in ascending order, then closes.
 */
final class NumberOkClickListener implements View.OnClickListener {
	final NumberChoiceDialog dialog;

	NumberOkClickListener(NumberChoiceDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		if (dialog.callback != null) {
			ArrayList<Integer> list = new ArrayList<Integer>();
			for (Map.Entry<Integer, Boolean> entry : dialog.checkedStates.entrySet()) {
				if (entry.getValue())
					list.add(entry.getKey());
			}
			Collections.sort(list);
			dialog.callback.onConfirm(list);
		}
		dialog.dismiss();
	}
}
