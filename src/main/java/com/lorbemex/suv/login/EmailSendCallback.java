/*
 * Shows the outcome of a password-reset mail request started by EmailSendClickListener, reaching
 * the page's dialog, context and task through that listener.
 */
package com.lorbemex.suv.login;

import android.widget.Toast;

import com.CTC_SECURITY.ujet.suv.R;
import com.lorbemex.suv.cloud.CloudResponse;
import com.lorbemex.suv.cloud.PushSetCallback;

//发送邮件回调
	final class EmailSendCallback implements
			PushSetCallback {

		/**
		 * Held only to reach its page.
		 */
		final EmailSendClickListener clickListener;

		//构造函数
		EmailSendCallback(EmailSendClickListener clickListener) {
			this.clickListener = clickListener;
		}

		//回调函数
		@Override
		public final void onResponse(CloudResponse response,
				int errCode) {
			// The spinner is closed for every reply. The outcome is read from the task's
			// resultCode, not from errCode or response.
			clickListener.page.progressDialog.cancel();
			// Only 4004, 4005, 4003 and -1 pick a toast; any other code closes the dialog
			// silently. The code comes from the page's current retrieveTask, which each click
			// replaces, so a late reply to an earlier click reads the newest task.
			if (clickListener.page.retrieveTask.resultCode == 4004)
				Toast.makeText(clickListener.page.context,
						clickListener.page.context.getString(R.string.emailsend_success),
						Toast.LENGTH_SHORT).show();
			else if (clickListener.page.retrieveTask.resultCode == 4005)
				Toast.makeText(clickListener.page.context,
						clickListener.page.context.getString(R.string.emailsend_timeout),
						Toast.LENGTH_SHORT).show();
			else if(clickListener.page.retrieveTask.resultCode == 4003)
				Toast.makeText(clickListener.page.context,
						clickListener.page.context.getString(R.string.email_not_exist),
						Toast.LENGTH_SHORT).show();  
			else if (clickListener.page.retrieveTask.resultCode == -1)
				Toast.makeText(clickListener.page.context,
						clickListener.page.context.getString(R.string.Toast_checkNetConnect),
						Toast.LENGTH_SHORT).show();
		}
	}
