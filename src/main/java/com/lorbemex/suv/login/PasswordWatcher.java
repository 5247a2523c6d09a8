/*
 * Keeps the password and confirm icons in step with the two password fields of a ConfigPanel as
 * the user types.
 */
package com.lorbemex.suv.login;

import android.text.Editable;
import android.text.TextWatcher;

import com.CTC_SECURITY.ujet.suv.R;

//密码输入监听
	final class PasswordWatcher implements TextWatcher {

		final ConfigPanel page;

		PasswordWatcher(ConfigPanel page) {
			this.page = page;
		}

		//更改后
		public final void afterTextChanged(Editable s) {
			
		}

		//更改前
		public final void beforeTextChanged(CharSequence s, int start,
				int count, int after) {

		}

		//更改中
		public final void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Reads the password field, not s, so the result is the same whichever field fired.
			page.passwordText = page.passwordEdit.getText().toString();
			if (page.passwordText != null && !page.passwordText.equals("")) {
				page.passwordIcon.setBackgroundResource(R.drawable.choose_ok);
			} else {
				page.passwordIcon.setBackgroundResource(R.drawable.dot2);
			}
			// Example: password abc with confirm abc marks both ok; confirm ab keeps the confirm
			// dot; both fields empty leave both dots.
			if (page.confirmEdit.getText().toString().equals(page.passwordText)
					&& page.passwordText != null
					&& !page.passwordText.equals("")) {
				page.confirmIcon.setBackgroundResource(R.drawable.choose_ok);
			} else {
				page.confirmIcon.setBackgroundResource(R.drawable.dot2);
			}
		}
	}
