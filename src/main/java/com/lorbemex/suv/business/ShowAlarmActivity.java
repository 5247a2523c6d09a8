/*
 * Shows one pushed alarm, whose intent extra "content" is a JSON object with deviceID, type,
 * channel and dateTime. The screen closes when push is not accepted in AppSettings, when no cached
 * device has the matching cloud id, or when that device is not marked connected; otherwise the
 * name, alarm type text, channel and time fill the labels. currentInstance points to the latest
 * instance that passed the push check.
 */
package com.lorbemex.suv.business;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.CTC_SECURITY.ujet.suv.R;
import com.lorbemex.suv.storage.AppSettings;
import com.lorbemex.suv.storage.DeviceCache;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowAlarmActivity extends Activity {
	TextView deviceNameView,timeView,channelView,alarmTypeView;
	String deviceId,alarmTypeText;
	Button confirmButton;
	int channel;
	String alarmTime;
	private boolean subscribed=false;
		
	public static ShowAlarmActivity currentInstance=null;
/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
	super.onCreate(savedInstanceState);
	
	AppSettings appSettings=new AppSettings(this);
	if (!appSettings.isPushAccepted()){
		finish();
	}else{
	currentInstance=this;
	setContentView(R.layout.show_alarm_activity);
	
	deviceNameView=(TextView) findViewById(R.id.textView5);
	timeView=(TextView) findViewById(R.id.TextView99);
	channelView=(TextView) findViewById(R.id.textView6);
	alarmTypeView=(TextView) findViewById(R.id.textView7);
	confirmButton=(Button) findViewById(R.id.button_alarm_conf);
	
	Intent i=getIntent();
	String content=i.getStringExtra("content");
	
	try {
		JSONObject jsonObject=new JSONObject(content);
		deviceId=jsonObject.getString("deviceID");
		
		subscribed=false;
		// The first cached device whose cloud id equals deviceID gives the name; devices with no
		// cloud id are skipped.
		for(int j=0;j<DeviceCache.getDevices().size();j++){
			if (DeviceCache.getDevices().get(j).getCloudId()!=null&&(DeviceCache.getDevices().get(j).getCloudId().equals(deviceId)))
			{
				deviceNameView.setText(DeviceCache.getDevices().get(j).getName());
				if (DeviceCache.getDevices().get(j).isConnected()){
					subscribed=true;
				}
				break;
			}
		}
		// finish() only schedules the close, so the parsing below still runs and fills the labels
		// of a closing screen.
		if (deviceNameView.getText()==null||deviceNameView.getText().equals("")){
			System.out.println("找不到设备，删除该条报警");
			finish();
		}else if (!subscribed){
			System.out.println("本地显示该设备未订阅报警");
			finish();
		}
		int alarmType=jsonObject.getInt("type");
		alarmTypeText=alarmType+"";
		// Codes 2 to 8 are the same alarm types that PushSetActivity stores as mask bits 1 to 7;
		// any other code leaves the type label as the layout set it.
		if (alarmTypeText.equals("2")){
			alarmTypeView.setText(getString(R.string.motion_detect));
		}else if (alarmTypeText.equals("3")){
			alarmTypeView.setText(getString(R.string.video_sight_loss));
		}else if (alarmTypeText.equals("4")){
			alarmTypeView.setText(getString(R.string.dev_exception));
		}else if (alarmTypeText.equals("5")){
			alarmTypeView.setText(getString(R.string.video_tamper));
		}else if (alarmTypeText.equals("6")){
			alarmTypeView.setText(getString(R.string.hdd_formate));
		}else if (alarmTypeText.equals("7")){
			alarmTypeView.setText(getString(R.string.user_login));
		}else if (alarmTypeText.equals("8")){
			alarmTypeView.setText(getString(R.string.switch_quantity_probe));
		}
		channel=jsonObject.getInt("channel");
		channelView.setText(channel+"");
		alarmTime=jsonObject.getString("dateTime");
		timeView.setText(alarmTime);
	} catch (JSONException e) {
		e.printStackTrace();
	}
	
	confirmButton.setOnClickListener(new ShowAlarmFinishListener(this));
}
	}
}
