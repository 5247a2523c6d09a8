/*
 * Turns the buttons of a remote-control screen into key events that DeviceManager sends to one
 * cached device, picked by an index from the intent extras. The nine image buttons get touch
 * listeners, so each press sends its key with state 1 and each release sends it with state 0;
 * mapButtonToKey turns a view id into the key code. Tapping the device name label opens a popup
 * list of all cached devices. A device whose slot is -1 is treated as not connected and gets no
 * key events.
 */
package com.lorbemex.suv.business;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.CTC_SECURITY.ujet.suv.R;
import com.lorbemex.suv.device.DeviceManager;
import com.lorbemex.suv.model.DeviceInfo;
import com.lorbemex.suv.storage.DeviceCache;

import java.util.ArrayList;

public class RemoteControllerActivity extends Activity implements View.OnClickListener,View.OnTouchListener{

	Button backButton;
	TextView deviceNameView;
	DeviceInfo selectedDevice;
	ListView groupListView;
	PopupWindow popupWindow;
	View popupView;
	
	
	/**
	 * The nine key buttons; onCreate attaches this activity to them only as a touch listener.
	 */
	ImageButton escButton,menuButton,searchButton,recButton,upButton,leftButton,rightButton,downButton,okButton;
	
	/**
	 * Intent extra key under which the caller passes the device index in DeviceCache.
	 */
	public static String EXTRA_REMOTE="remote";
	
	
	// Key arguments: device slot, key code, then 1 while pressed and 0 on release
	@Override
	public void onClick(View v) {
		// Uses the same key codes as mapButtonToKey but always sends state 0; a device with slot
		// -1 gets only a short toast instead.
		if (selectedDevice.slot==-1){
			Toast.makeText(this, "无法连接到该设备", Toast.LENGTH_SHORT).show();
		}else{
		switch (v.getId()){
		case R.id.ok_button:
			DeviceManager.sendRemoteControl(selectedDevice.slot, 0, 0);
			
			break;
		case R.id.menu_button:
			DeviceManager.sendRemoteControl(selectedDevice.slot, 7, 0);
			break;
		case R.id.esc_button:
			DeviceManager.sendRemoteControl(selectedDevice.slot, 5, 0);
			break;
		case R.id.search_button:
			DeviceManager.sendRemoteControl(selectedDevice.slot, 6, 0);
			break;
		case R.id.rec_button:
			DeviceManager.sendRemoteControl(selectedDevice.slot, 8, 0);
			break;
		case R.id.up_button:
			DeviceManager.sendRemoteControl(selectedDevice.slot, 1, 0);
			break;
		case R.id.down_button:
			DeviceManager.sendRemoteControl(selectedDevice.slot, 3, 0);
			break;
		case R.id.right_button:
			DeviceManager.sendRemoteControl(selectedDevice.slot, 2, 0);
			break;
		case R.id.left_button:
			DeviceManager.sendRemoteControl(selectedDevice.slot, 4, 0);
			break;
		default:
			break;
		}
		}
	}

	/**
	 * Returns the key code of one of the nine key buttons and -1 for any other id; in this class
	 * it is called only with the ids of those nine buttons.
	 */
	static private int mapButtonToKey(int id){
		switch (id){
		case R.id.ok_button:
			return 0;
		case R.id.menu_button:
			return 7;
		case R.id.esc_button:
			return 5;
		case R.id.search_button:
			return 6;
		case R.id.rec_button:
			return 8;
		case R.id.up_button:
			return 1;
		case R.id.down_button:
			return 3;
		case R.id.left_button:
			return 4;
		case R.id.right_button:
			return 2;
		}
		return -1;
	}
	
	static void showDevicePopup(RemoteControllerActivity activity, View anchor){
		activity.popupView=((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindowdialog, null);
		activity.groupListView=(ListView)activity.popupView.findViewById(R.id.listview_group);
		// The names are filled before the adapter is created with the activity, and the list is
		// rebuilt each time the popup opens.
		activity.deviceNames=new ArrayList();
		for (DeviceInfo device:DeviceCache.getDevices()){
			activity.deviceNames.add(device.getName());
		}
		activity.groupListView.setAdapter(new RemoteControllerGroupAdapter(activity));
		activity.popupWindow=new PopupWindow(activity.popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		activity.popupWindow.setFocusable(true);
		activity.popupWindow.setOutsideTouchable(true);
		// Without a background drawable the outside-touch setting would not dismiss the popup.
		activity.popupWindow.setBackgroundDrawable(new BitmapDrawable());
		activity.getSystemService(Context.WINDOW_SERVICE);
		activity.popupWindow.showAsDropDown(anchor, 0, 0);
		activity.popupWindow.update();
		activity.groupListView.setOnItemClickListener(new RemoteControllerItemClickListener(activity, anchor));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remote_controller);
		escButton=(ImageButton) findViewById(R.id.esc_button);
		escButton.setOnTouchListener(this);
		menuButton=(ImageButton) findViewById(R.id.menu_button);
		menuButton.setOnTouchListener(this);
		searchButton=(ImageButton) findViewById(R.id.search_button);
		searchButton.setOnTouchListener(this);
		recButton=(ImageButton) findViewById(R.id.rec_button);
		recButton.setOnTouchListener(this);
		upButton=(ImageButton) findViewById(R.id.up_button);
		upButton.setOnTouchListener(this);
		leftButton=(ImageButton) findViewById(R.id.left_button);
		leftButton.setOnTouchListener(this);
		rightButton=(ImageButton) findViewById(R.id.right_button);
		rightButton.setOnTouchListener(this);
		downButton=(ImageButton) findViewById(R.id.down_button);
		downButton.setOnTouchListener(this);
		okButton=(ImageButton) findViewById(R.id.ok_button);
		okButton.setOnTouchListener(this);
		backButton=(Button)findViewById(R.id.back_button);
		backButton.setOnClickListener(new FinishClickListener(this));
		deviceNameView=(TextView)findViewById(R.id.tvDevName);
		deviceNameView.setTextColor(getResources().getColor(android.R.color.white));
		deviceNameView.setOnClickListener(new RemoteControllerClickListener(this));
		
		Bundle bundle=getIntent().getExtras();
		// getInt gives 0 when the key is missing, which selects the first device.
		int i=bundle.getInt(RemoteControllerActivity.EXTRA_REMOTE);
		// An index past the end of the cache falls back to 0; with an empty cache selectedDevice
		// stays null.
		if (DeviceCache.getDevices().size()!=0&&DeviceCache.getDevices().size()-1<i){
			i=0;
		}
		if (DeviceCache.getDevices().size()!=0){
			selectedDevice=DeviceCache.getDevices().get(i);
			deviceNameView.setText(selectedDevice.getName());
		}
	}

    /**
     * Names of the cached devices, refilled by showDevicePopup each time the popup opens.
     */
    ArrayList deviceNames=null;



	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Sends 1 on press and 0 on release. Moves and other actions send nothing, and so does a
		// device with no connection (slot -1).
		if (selectedDevice.slot==-1){
			return false;
		}
		if (event.getAction()==MotionEvent.ACTION_DOWN){
			DeviceManager.sendRemoteControl(selectedDevice.slot,mapButtonToKey(v.getId()),1);
		}else if (event.getAction()==MotionEvent.ACTION_UP){
			DeviceManager.sendRemoteControl(selectedDevice.slot,mapButtonToKey(v.getId()),0);
		}
		// Returning false leaves the event unconsumed, so the button still handles it itself, for
		// example to show its pressed state.
		return false;
	}
	
}
