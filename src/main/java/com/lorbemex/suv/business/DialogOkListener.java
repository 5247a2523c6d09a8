/*
 * Dismisses the VideoSearchActivity notice dialog whose button was pressed; nothing else on the
 * screen changes.
 */
package com.lorbemex.suv.business;

import android.content.DialogInterface;

/**
 * Closes the notice.
 */
final class DialogOkListener implements DialogInterface.OnClickListener {
	final VideoSearchActivity activity;

	DialogOkListener(VideoSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
