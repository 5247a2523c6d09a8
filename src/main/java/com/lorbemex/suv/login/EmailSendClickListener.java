/*
 * Starts a password-reset mail request for the typed address: it shows a spinner, builds a
 * PasswordRetrieveTask with an EmailSendCallback and sends it through a new CloudRequestQueue,
 * storing each object on the page.
 */
package com.lorbemex.suv.login;

import android.app.ProgressDialog;
import android.view.View;

import com.CTC_SECURITY.ujet.suv.R;
import com.lorbemex.suv.cloud.CloudRequestQueue;

//发送邮件按钮
final class EmailSendClickListener implements android.view.View.OnClickListener {
	
		final RetrievePasswordView page;

		
		//构造函数
		EmailSendClickListener(RetrievePasswordView page) {
			this.page = page;
		}

		//触发事件
		public final void onClick(View v) {
			// An empty address returns silently, with no dialog or message.
			if (page.emailInput.getText().toString().equals("") || page.emailInput.getText().toString() == null) {
				return;
			}
			page.email = page.emailInput.getText().toString();
			
			page.progressDialog = new ProgressDialog(page.context);
			page.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			page.progressDialog.setMessage(page.context.getString(R.string.mailing));
			page.progressDialog.show();
			
			// The task is stored on the page before sending because the callback reads its
			// resultCode from there.
			page.retrieveTask = new PasswordRetrieveTask(
					new EmailSendCallback(this));
			page.cloudQueue = new CloudRequestQueue();
			page.cloudQueue.setServerAddress(page.settings.getPushServerAddress());
			page.retrieveTask.setEmail(page.email);
			page.cloudQueue.send(page.retrieveTask);
		}
	}
