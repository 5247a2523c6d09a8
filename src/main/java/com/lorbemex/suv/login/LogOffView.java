/*
 * Log-off screen with back, log-off and change-user buttons under the signed-in name. Both logOff
 * and changeUser refuse with a toast while any device is recording and has its matching
 * DeviceCache.flags entry set. Otherwise they reset recording devices and clear the static name
 * label and login inputs. They also set the cloud user id to -1, clear the selected name and the
 * saved online user, and call the matching listener method. changeUser clears the label before
 * calling its listener; logOff clears it after.
 */
package com.lorbemex.suv.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.CTC_SECURITY.ujet.suv.R;
import com.lorbemex.suv.business.DevList;
import com.lorbemex.suv.model.DeviceInfo;
import com.lorbemex.suv.storage.AppSettings;
import com.lorbemex.suv.storage.DeviceCache;

import java.util.List;

public final class LogOffView extends RelativeLayout implements View.OnClickListener,ScreenListener {
	
	Context context;
	Button backButton;
	Button logOffButton;
	Button changeUserButton;
	ScreenListener listener;
	TextView userNameLabel ;
	AppSettings settings;
	
	/**
	 * 退出登录
	 * @param context
	 * @param listener
	 * @param userName
	 */
	public LogOffView(Context context,ScreenListener listener,String userName){
		super(context);
		this.listener=listener;
		this.context=context;
		LayoutInflater inflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		inflater.inflate(R.layout.log_off, this);
		
		settings = new AppSettings(context);
		userNameLabel = (TextView) findViewById(R.id.log_off_username);
		backButton = (Button) findViewById(R.id.log_off_back_button);
		logOffButton = (Button) findViewById(R.id.log_off_button);
		changeUserButton = (Button) findViewById(R.id.change_user_button);
		backButton.setOnClickListener(this);
		logOffButton.setOnClickListener(this);
		changeUserButton.setOnClickListener(this);
		
		userNameLabel.setText(userName);		
	}
	
	public int notifyParentValidated(){
		return 0;
	}

	public void setUserName(String userName){
		
	}
	
	public void showLogin(){
		
	}
	
	/**
	 * 点击后退登录
	 */
	@Override
	public void backToLogin() {
		listener.backToLogin();
	}

	public void changeUser(){
		// DeviceCache.flags is read at the same index as the device list, so it needs one entry
		// per device; LoginCallback appends one whenever it adds a device.
		for (int i = 0; i < DeviceCache.getDevices().size(); i++) {
			if(DeviceCache.getDevices().get(i).isRecording()&&DeviceCache.flags.get(i)){
				Toast.makeText(context, context.getString(R.string.nooperation_device_cloud), Toast.LENGTH_SHORT).show();
				return;
			}
		}
		clearDeviceState();
		// UserManagerView.userNameOnline and the LoginView inputs are static and point at the most
		// recently built views, so those views must exist before this runs.
		UserManagerView.userNameOnline.setText("");
		listener.changeUser();
		LoginView.passwordInput.setText("");
		LoginView.userNameInput.setText("");
		// This drops the cloud user id and the "user,password" string that LoginCallback saves for
		// a remembered login.
		settings.setCloudUserId(-1);
		DevList.selectedDevName=null;
		settings.setUserOnline(null);
	}
	
	public void onLoginSuccess() {
		
	}
	
	public void logOff(){
		for (int i = 0; i < DeviceCache.getDevices().size(); i++) {
			if(DeviceCache.getDevices().get(i).isRecording()&&DeviceCache.flags.get(i)){
				Toast.makeText(context, context.getString(R.string.nooperation_device_cloud), Toast.LENGTH_SHORT).show();
				return;
			}
		}
		clearDeviceState();
		listener.logOff();
		UserManagerView.userNameOnline.setText("");
		LoginView.passwordInput.setText("");
		LoginView.userNameInput.setText("");
		settings.setCloudUserId(-1);
		DevList.selectedDevName=null;
		settings.setUserOnline(null);
	}
	
	/**
	 * A recording device that is still connected only loses its recording flag; a disconnected one
	 * is deleted from the cache. After a delete the index steps back: removing index 2 of 5 moves
	 * the old index 3 into 2, and the next pass visits it.
	 */
	private static void clearDeviceState(){
		List<DeviceInfo> deviceList = DeviceCache.getDevices();
		for (int i = 0; i < deviceList.size(); i++) {
			if (deviceList.get(i).isRecording()) {
				if (deviceList.get(i).isConnected()) {
					deviceList.get(i).setRecording(false);
				} else {
					DeviceCache.deleteDevice(i);
					i--;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.log_off_back_button:
			backToLogin();
			break;
		case R.id.change_user_button:
			changeUser();
			break;
		case R.id.log_off_button:
			logOff();
			break;
		default:
			break;
		}
	}

}
