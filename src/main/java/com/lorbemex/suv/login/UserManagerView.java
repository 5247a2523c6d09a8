/*
 * Account screen showing the online user name in a static label that LoginView and LogOffView also
 * write. The constructor first shows DevList.selectedDevName. It then lets a "name,password"
 * userOnline string override the label and keeps the part after the comma as password. The config
 * button forwards the shown name to listener.setUserName when it is non-empty, and calls showLogin
 * otherwise.
 */
package com.lorbemex.suv.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CTC_SECURITY.ujet.suv.R;
import com.lorbemex.suv.business.DevList;
import com.lorbemex.suv.storage.AppSettings;

public final class UserManagerView extends RelativeLayout implements View.OnClickListener,ScreenListener {

	String selectedUser=null;
	String password=null;
	Button configButton;
	ScreenListener listener;
	AppSettings settings;
	static TextView userNameOnline;
	/**
	 * 用户管理
	 * @param context
	 * @param listener
	 * @param userOnline
	 */
	public UserManagerView(Context context,ScreenListener listener,String userOnline){
		super(context);
		this.listener=listener;
		settings = new AppSettings(context);
		LayoutInflater inflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.user_manager, this);

		userNameOnline = (TextView) findViewById(R.id.user_name_online);
		configButton = (Button) findViewById(R.id.user_config);
		configButton.setOnClickListener(this);
		
		// 初始化上次选中的帐号
		if (DevList.selectedDevName != null) {
			userNameOnline.setText(DevList.selectedDevName);
		}
		if (userOnline != null) {
			// The string must contain a comma, as LoginCallback writes it: "user,pass" gives name
			// "user" and password "pass".
			String[] userInfo = userOnline.split(",");
			userNameOnline.setText(userInfo[0]);
			password = userInfo[1];
		}
	}
	
	public int notifyParentValidated(){
		return 0;
	}

	public void setUserName(String userName){
		listener.setUserName(userName);
	}
	
	public void showLogin(){
		listener.showLogin();
	}

	public void backToLogin() {
		
	}

	public void changeUser(){
		
	}

	public void onLoginSuccess() {
		
	}
	
	public void logOff(){
		
	}

	@Override
	public void onClick(View v) {
		// getText().toString() yields a string, and an empty one means no user is shown, so the
		// login screen is requested.
		selectedUser = userNameOnline.getText().toString();
		if (selectedUser != null && !selectedUser.equals("")) {
			setUserName(selectedUser);
			return;
		}
		showLogin();
	}

}
