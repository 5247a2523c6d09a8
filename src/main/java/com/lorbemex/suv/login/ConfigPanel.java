/*
 * A registration form view: the constructor inflates the user_register layout, fills the sex
 * spinner and attaches the listeners. RegisterClickListener copies the field text into this panel,
 * runs validateInput and then isValidEmail, and sends a RegisterRequest. Its RegisterCallback then
 * reads back the dialog and user name kept here. PasswordWatcher updates the two password icons.
 * Of the ScreenListener methods only notifyParentValidated acts, forwarding to the callback.
 */
package com.lorbemex.suv.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.CTC_SECURITY.ujet.suv.R;
import com.lorbemex.suv.business.DevList;
import com.lorbemex.suv.cloud.CloudRequestQueue;
import com.lorbemex.suv.storage.AppSettings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

// 注册窗口
public final class ConfigPanel extends RelativeLayout implements
		ScreenListener {
	/**
	 * Snapshots of the form text, written by RegisterClickListener at each submit before
	 * validation; RegisterCallback later reads userName for the success dialog.
	 */
	String userName;
	String personName;
    String sex;
    String email;
    String password;
    ArrayAdapter sexAdapter;
    /**
     * Rewritten by PasswordWatcher on each change in either password field; null until then.
     */
    String passwordText = null;
    Context context;
	ScreenListener callback;
	Spinner sexSpinner;
	EditText passwordEdit;
	EditText confirmEdit;
	EditText userNameEdit;
	EditText personNameEdit;
	EditText emailEdit;
	ImageView confirmIcon;
	ImageView passwordIcon;
	Button submitButton;
	Button cancelButton;
	AppSettings settings;
	DevList devList;
	/**
	 * Replaced with new objects on each accepted submit, along with progressDialog and
	 * registerRequest.
	 */
	CloudRequestQueue requestSender;
	ProgressDialog progressDialog;
	Spinner sexDropdown;
	RegisterRequest registerRequest;

	public ConfigPanel(Context context, ScreenListener callback) {
		super(context);
		this.context = context;
		this.callback = callback;
		this.devList = new DevList();
		String[] sexContents = { this.context.getString(R.string.man),this.context.getString(R.string.woman)};
		settings = new AppSettings(this.context);

		((LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.user_register, this);
		sexSpinner = (Spinner) findViewById(R.id.spinner_sex);
		passwordEdit = (EditText) findViewById(R.id.password_editview);
		confirmEdit = (EditText) findViewById(R.id.confirm_editview);
		userNameEdit = (EditText) findViewById(R.id.user_name_editview);
		personNameEdit = (EditText) findViewById(R.id.person_name_editview);
		emailEdit = (EditText) findViewById(R.id.email_editview);
		confirmIcon = (ImageView) findViewById(R.id.confirm_password);
		passwordIcon = (ImageView) findViewById(R.id.password_image);
		submitButton = (Button) findViewById(R.id.enrollsurebtn);
		cancelButton = (Button) findViewById(R.id.enrollcancelbtn);
		// Same id as sexSpinner, so both fields hold one Spinner; the adapter and listener go
		// through this one.
		sexDropdown = (Spinner) findViewById(R.id.spinner_sex);

		sexAdapter = new ArrayAdapter(this.context,
				android.R.layout.simple_spinner_item, sexContents);
		sexAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		sexDropdown.setAdapter(sexAdapter);

		sexDropdown.setOnItemSelectedListener(new SexSelectedListener(this));

		submitButton.setOnClickListener(new RegisterClickListener(this));

		// Each watcher recomputes both icons from both texts, so typing in either field refreshes
		// the match state.
		confirmEdit.addTextChangedListener(new PasswordWatcher(this));
		passwordEdit.addTextChangedListener(new PasswordWatcher(this));
	}

	@Override
	public void showLogin() {

	}

	@Override
	public void backToLogin() {

	}

	@Override
	public int notifyParentValidated() {
		// The callback's result is discarded; this always returns 0.
		callback.notifyParentValidated();
		return 0;
	}

	@Override
	public void changeUser() {

	}

	@Override
	public void setUserName(String userName) {

	}

	@Override
	public void logOff() {

	}

	@Override
	public void onLoginSuccess() {

	}

	// 验证邮箱格式
	public boolean isValidEmail(String email) {
		boolean tag = true;
		// Whole-string match: a local part of letters, digits, underscore, hyphen or dot; then a
		// bracketed three-number dotted prefix or dot-ended labels; then 2 to 4 letters or 1 to 3
		// digits and an optional closing bracket. A final label of five or more letters fails.
		final String emailRegex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}"
				+ "\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))"
				+ "([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		final Pattern pattern = Pattern.compile(emailRegex);
		final Matcher emailMatcher = pattern.matcher(email);
		if (!emailMatcher.matches()) {
			tag = false;
			Toast.makeText(context, context.getString(R.string.mailbox_isnt_in_correct_format),
					Toast.LENGTH_SHORT).show();
		}
		return tag;
	}

	// 验证输入
	public boolean validateInput() {
		// Only the first failing check shows a toast; valid turns true only when all pass. The
		// person name is not checked.
		boolean valid = false; // 验证是否有效
		if (userNameEdit.getText().toString().equals("")
				|| userNameEdit.getText().toString() == null) {
			Toast.makeText(context, context.getString(R.string.user_non),
					Toast.LENGTH_SHORT).show();
		} else if (userNameEdit.getText().toString().length() < 5
				|| userNameEdit.getText().toString().length() > 12) {
			// Bounds are inclusive: 5 to 12 characters pass, so 4 or 13 characters show the length
			// message.
			Toast.makeText(context, context.getString(R.string.account_length),
					Toast.LENGTH_SHORT).show();
		} else {
			// Only emptiness is checked here; the format test is isValidEmail, called separately
			// by the click listener.
			if (emailEdit.getText().toString().equals("")
					|| emailEdit.getText().toString() == null) {
				Toast.makeText(context, context.getString(R.string.message_cannot_empty),
						Toast.LENGTH_SHORT).show();
			} else {
				if (passwordEdit.getText().toString().equals("")
						|| passwordEdit.getText().toString() == null) {
					Toast.makeText(context, context.getString(R.string.password_cannot_empty),
							Toast.LENGTH_SHORT).show();
				} else {
					// Exact comparison, so a difference in case or trailing spaces fails.
					if (!passwordEdit.getText().toString()
							.equals(confirmEdit.getText().toString())) {
						Toast.makeText(context, context.getString(R.string.check_password_correct),
								Toast.LENGTH_SHORT).show();
					} else {
						valid = true;
					}
				}
			}
		}
		return valid;
	}

	public Button getCancelButton() {
		return this.cancelButton;
	}

}
