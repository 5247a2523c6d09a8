/*
 * Dismisses the number dialog on a click, so the checked states go unreported and the callback is
 * never called.
 */
package com.lorbemex.views;

import android.view.View;

/**
 * Closes the number dialog without reporting.
 */
final class NumberBackClickListener implements View.OnClickListener {
	final NumberChoiceDialog dialog;

	NumberBackClickListener(NumberChoiceDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
	}
}
