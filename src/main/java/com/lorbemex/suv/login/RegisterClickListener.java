/*
 * Submits the registration form: it copies the ConfigPanel fields, validates them and, when they
 * pass, shows a spinner and sends a RegisterRequest answered by RegisterCallback.
 */
package com.lorbemex.suv.login;

import android.app.ProgressDialog;
import android.view.View;

import com.CTC_SECURITY.ujet.suv.R;
import com.lorbemex.suv.cloud.CloudRequestQueue;

// 提交
final class RegisterClickListener implements android.view.View.OnClickListener {

	final ConfigPanel page;

	//构造函数
	RegisterClickListener(ConfigPanel page) {
		this.page = page;
	}

	//触发函数
	public final void onClick(View v) {
		// Copied before validation so the checks and the request see the same values.
		page.userName = page.userNameEdit.getText().toString();
		page.personName = page.personNameEdit.getText().toString();
		page.email = page.emailEdit.getText().toString();
		page.password = page.passwordEdit.getText().toString();
		// 验证
		if (page.validateInput()) {
			// Format is tested only after validateInput passes, so one click shows at most one
			// error toast.
			if (page.isValidEmail(page.email)) {
				
				page.progressDialog = new ProgressDialog(page.context);
				page.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				page.progressDialog.setMessage(page.context.getString(R.string.registering));
				page.progressDialog.show();
				page.registerRequest = new RegisterRequest(
						new RegisterCallback(this));
				
				page.requestSender = new CloudRequestQueue();
				// The server address is read from settings on each submit.
				page.requestSender.setServerAddress(page.settings.getPushServerAddress());
				page.registerRequest.setRegisterInfo(page.userName,
						page.personName, page.sex, page.email, page.password);

				page.requestSender.send(page.registerRequest);
			}
		}
	}
}
