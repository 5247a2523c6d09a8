/*
 * Calls only dismiss() on the dialog it holds, so the dialog's checked states are neither read nor
 * passed on.
 */
package com.lorbemex.views;

import android.view.View;

/**
 * Closes the choice dialog without reporting.
 */
final class BackClickListener implements View.OnClickListener {
	final ChoiceDialog dialog;

	BackClickListener(ChoiceDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
	}
}
