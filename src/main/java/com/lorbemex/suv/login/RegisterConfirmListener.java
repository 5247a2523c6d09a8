package com.lorbemex.suv.login;

import android.content.DialogInterface;

/**
 * After a registration, goes back to the login panel with the new user name filled in.
 */
final class RegisterConfirmListener implements DialogInterface.OnClickListener {
	final RegisterCallback callback;

	RegisterConfirmListener(RegisterCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (LoginView.userNameInput != null)
			LoginView.userNameInput.setText(callback.clickListener.page.userName);
		callback.clickListener.page.notifyParentValidated();
	}
}
