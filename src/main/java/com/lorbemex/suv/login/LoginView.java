/*
 * Login screen that fills the user-name autocomplete from the comma-separated history and tracks
 * the remember-password checkbox. A login click checks that name and password are non-empty, adds
 * the name to history and shows a spinner. It then sends a LoginTask with a LoginCallback through
 * a CloudRequestQueue pointed at the push server address. LoginCallback reads userName, password,
 * rememberPassword, settings, deviceInfo and deviceIndex from this view, then calls
 * onLoginSuccess. That method publishes the name to DevList and UserManagerView and forwards to
 * the listener. The other ScreenListener methods are empty here.
 */
package com.lorbemex.suv.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.CTC_SECURITY.ujet.suv.R;
import com.lorbemex.suv.business.DevList;
import com.lorbemex.suv.model.DeviceInfo;
import com.lorbemex.suv.storage.AppSettings;
import com.lorbemex.suv.cloud.CloudRequestQueue;

import java.util.StringTokenizer;

public final class LoginView extends RelativeLayout implements View.OnClickListener,ScreenListener {
	
	String userName;
	String password;
	
	CheckedTextView rememberView;
	CheckedTextView autoLoginView;
	CheckBox rememberBox;
	/**
	 * Static so LogOffView can clear them after logout; each new LoginView replaces them, so they
	 * refer to the most recently built screen.
	 */
	static AutoCompleteTextView userNameInput;
	static EditText passwordInput;
	Button loginButton;	
	Button backButton;
	
	ProgressDialog progressDialog;
	LoginTask loginTask;
	CloudRequestQueue cloudQueue;
	/**
	 * Read by LoginCallback when deciding whether to save credentials; false until the checkbox
	 * reports a check.
	 */
	Boolean rememberPassword = false;
	ScreenListener listener;
	AppSettings settings;
	Context context;
	/**
	 * Working state for LoginCallback's device merge; deviceIndex must be -1 between device
	 * entries.
	 */
	DeviceInfo deviceInfo;
	int deviceIndex = -1;
	
	String savedUser;
	String[] savedUsers = null;
	
	public LoginView(Context context,ScreenListener listener){
		super(context);
		this.context = context;
		this.listener = listener;
		
		LayoutInflater inflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.log_in, this);
		
		settings = new AppSettings(context);
		progressDialog = new ProgressDialog(this.context);
		cloudQueue = new CloudRequestQueue();
		// The server address is read once here, so a later change in settings applies only to a
		// new LoginView.
		cloudQueue.setServerAddress(settings.getPushServerAddress());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		loginButton=(Button)findViewById(R.id.button2);
		backButton=(Button)findViewById(R.id.register_back_button);
		
		autoLoginView=(CheckedTextView)findViewById(R.id.checkedTextView2);
		rememberView=(CheckedTextView)findViewById(R.id.checkedTextView1);
		
		userNameInput=(AutoCompleteTextView)findViewById(R.id.editText2);
		passwordInput=(EditText)findViewById(R.id.editText1);	
		rememberBox = (CheckBox) findViewById(R.id.checkBox1);
		savedUser = settings.getHistory();
		//记住密码
		rememberBox
		.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					rememberPassword = true;
				}else{
					rememberPassword = false;
				}
			}
		});
		loginButton.setOnClickListener(this);
		
		// A history of "a,b,c" yields three suggestions, and one without a comma yields one.
		// StringTokenizer skips empty tokens, so "a,,b" yields two, matching countTokens.
		if (savedUser != null) {
			if (savedUser.contains(",")) {
				StringTokenizer tokenizer = new StringTokenizer(savedUser, ",");
				savedUsers = new String[tokenizer.countTokens()];
				int index = 0;
				while (tokenizer.hasMoreElements()) {
					savedUsers[index] = tokenizer.nextToken();
					index++;
				}
			} else {
				savedUsers = new String[1];
				savedUsers[0] = savedUser;
			}
			ArrayAdapter<String> userAdapter = new ArrayAdapter<String>(context,android.R.layout.simple_dropdown_item_1line, savedUsers);
			userNameInput.setAdapter(userAdapter);
		}
	}
	
	@Override
	public int notifyParentValidated() {
		return 0;
	}

	@Override
	public void setUserName(String userName) {
		
	}

	@Override
	public void showLogin() {
		
	}

	@Override
	public void backToLogin() {
		
	}

	@Override
	public void changeUser(){
		
	}

	@Override
	public void logOff() {
		
	}

	/**
	 * 登录成功响应结果
	 */
	@Override
	public void onLoginSuccess() {
		// Uses the input field's current text, which is what LoginCallback's success path leads
		// here to display.
		DevList.selectedDevName=userNameInput.getText().toString();
		String username=userNameInput.getText().toString();
		UserManagerView.userNameOnline.setText(username);
		listener.onLoginSuccess();
	}
	
	public Button getBackButton(){
		return backButton;
	}
	
	public CheckedTextView getAutoLoginView() {
		return autoLoginView;
	}

	public CheckedTextView getRememberView() {
		return rememberView;
	}

	@Override
	public void onClick(View v) {
		// These captured values are what LoginCallback later saves when remember-password is on.
		this.userName=userNameInput.getText().toString();
		this.password=passwordInput.getText().toString();
		
		if (userName == null || userName.equals("")) {
			Toast.makeText(context, context.getString(R.string.check_input),
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (password == null || password.equals("")){
			Toast.makeText(context, context.getString(R.string.check_input_password),
			Toast.LENGTH_SHORT).show();
			return ;
		}
		// History is updated before the request, so names from failed logins also appear as
		// suggestions.
		settings.addToHistory(userName);
		progressDialog.setMessage(getResources().getString(R.string.logining));
		progressDialog.show();
		// Each click builds a fresh task and callback bound to this view.
		loginTask = new LoginTask(new LoginCallback(LoginView.this));
		loginTask.setCredentials(userName, password);
		cloudQueue.send(loginTask);
	}
}
