/*
 * Handles the cloud login reply for LoginView and closes its progress dialog first. Code 3008
 * stores the user id, shows success and merges each device from the returned JSON array into
 * DeviceCache. When that array is present, it also finishes the login and saves or clears the
 * remembered credentials. Code 3009 shows an unknown-user toast, -1 shows a cannot-reach-server
 * toast, and any other code shows nothing. The view's deviceInfo and deviceIndex fields serve as
 * working state for each device entry.
 */
package com.lorbemex.suv.login;

import android.widget.Toast;

import com.CTC_SECURITY.ujet.suv.R;
import com.lorbemex.suv.model.DeviceInfo;
import com.lorbemex.suv.storage.DeviceCache;
import com.lorbemex.suv.cloud.CloudResponse;
import com.lorbemex.suv.cloud.PushSetCallback;

import org.json.JSONArray;
import org.json.JSONObject;

final class LoginCallback implements PushSetCallback {
    final LoginView loginView;

    LoginCallback(LoginView loginView)
    {
        super();
        this.loginView = loginView;
    }

    @Override
    public final void onResponse(CloudResponse response, int errCode)
    {
      // The dialog closes before the result code is read, so it is dismissed for every code.
      loginView.progressDialog.cancel();
      LoginTask task = (LoginTask)response;
      JSONArray devices = new JSONArray();
      int error=task.resultCode;
      System.out.println("error="+error);
      if (3008 == error) {
        int uid = task.userId;
        loginView.settings.setCloudUserId(uid);
        Toast.makeText(loginView.context, loginView.context.getString(R.string.login_succeess), Toast.LENGTH_SHORT).show();
    	devices = task.devices;
        // With a null device array, onLoginSuccess and credential saving are skipped, although the
        // user id and success toast are already applied.
        if (devices != null) {
      		for(int i=0;i<devices.length();i++){
      			try {
      				// Each entry uses deviceIP as both IP and alias, copies the channel count into
      				// status, and marks the device recording and audio-enabled.
      				JSONObject devObj=devices.getJSONObject(i);
          			loginView.deviceInfo=new DeviceInfo();
          			loginView.deviceInfo.setCloudId(devObj.getString("deviceID"));
          			loginView.deviceInfo.setName(devObj.getString("deviceName"));
          			loginView.deviceInfo.setChannel(devObj.getInt("deviceChannel"));
          			loginView.deviceInfo.status = loginView.deviceInfo.getChannel();
          			loginView.deviceInfo.setIp(devObj.getString("deviceIP"));
          			loginView.deviceInfo.setAlias(devObj.getString("deviceIP"));
          			loginView.deviceInfo.setUser(devObj.getString("deviceUserName"));
          			loginView.deviceInfo.setPassword(devObj.getString("devicePassWord"));
          			loginView.deviceInfo.setPort(devObj.getInt("devicePort")+"");
          			loginView.deviceInfo.setRecording(true);
          			loginView.deviceInfo.setAudioEnabled(true);
          			// An alias containing a dot gets p2p 1, any other gets 0.
          			if(loginView.deviceInfo.getAlias().contains(".")){
          				loginView.deviceInfo.setP2p(1);
          			}else{
          				loginView.deviceInfo.setP2p(0);
          			}
          			//查找重复设备
          			for (int m = 0; m < DeviceCache.getDevices().size(); m++) {
        				if (DeviceCache.getDevices().get(m).getCloudId() != null
        						&& DeviceCache.getDevices().get(m).getCloudId().equals(loginView.deviceInfo.getCloudId()) && loginView.deviceInfo.getIp().equals(DeviceCache.getDevices().get(m).getIp())) {
        					loginView.deviceIndex = m;
        					break;
        				}
        			}
          			//没有同名设备，直接加入列表
          			if(loginView.deviceIndex==-1){
          				DeviceCache.getDevices().add(loginView.deviceInfo);
                        DeviceCache.saveDevice(loginView.deviceInfo);
                        DeviceCache.flags.add(false);
          			}//有同名设备则进行替换
          			else{
          				loginView.deviceInfo.setConnected(DeviceCache.getDevices().get(loginView.deviceIndex).isConnected());
          				DeviceCache.getDevices().set(loginView.deviceIndex, loginView.deviceInfo);
                    	DeviceCache.saveDeviceAt(loginView.deviceIndex);
                    	loginView.deviceIndex=-1;
          			}
      			} catch (Exception e) {
      				e.printStackTrace();
      			}
      		}
          loginView.onLoginSuccess();
          // Credentials are stored as "user,password", the format UserManagerView splits at the
          // comma.
          if (loginView.rememberPassword) {
        	  loginView.settings.setUserOnline(loginView.userName + "," + loginView.password);
          }else{
        	  loginView.settings.setUserOnline(null);
          }
      	}
        return;
      }
      else if (3009 == error) {
        Toast.makeText(loginView.context, loginView.context.getString(R.string.user_name_unknown), Toast.LENGTH_SHORT).show();
        return;
      }
  	else if(-1==error){
      	Toast.makeText(loginView.context, loginView.context.getString(R.string.unable_to_connect_to_the_server), Toast.LENGTH_SHORT).show();
      }
    }
}
