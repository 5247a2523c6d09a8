/*
 * Lets the user choose, for one cached device, which channels and which alarm types (2 through 8)
 * should be pushed, and sends that choice to a cloud service. onCreate picks the device from
 * DeviceCache by an intent index, builds the channel bar and channel dialog, and wires the seven
 * alarm-type rows to onClick. The alarm choice is kept in two parallel forms that must stay in
 * step: the int bit mask alarmTypeMask, and the flag list alarmTypeSelected with its check icons.
 * The refresh query and the save update both go through one CloudRequestQueue, with the chosen
 * channels packed into a long by channelsToMask and a progress dialog shown first.
 */
package com.lorbemex.suv.business;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CTC_SECURITY.ujet.suv.R;
import com.lorbemex.suv.business.views.ChannelBarBuilder;
import com.lorbemex.suv.cloud.CloudRequestQueue;
import com.lorbemex.suv.cloud.DeviceFetcher;
import com.lorbemex.suv.cloud.PushSetUpdateTask;
import com.lorbemex.suv.cloud.QueryPushSetTask;
import com.lorbemex.suv.cloud.PushSetCallback;
import com.lorbemex.suv.push.PushController;
import com.lorbemex.suv.model.DeviceInfo;
import com.lorbemex.suv.storage.AppSettings;
import com.lorbemex.suv.storage.DeviceCache;
import com.lorbemex.views.ChoiceDialog;
import com.lorbemex.views.SelectionListener;

import java.util.ArrayList;
import java.util.HashMap;

public class PushSetActivity extends Activity implements View.OnClickListener{

	TextView deviceNameView;
	Button refreshButton;
	
	LinearLayout multiItemBar;
	View multiItemView;
	ChoiceDialog channelDialog;
	/**
	 * Labels shown in the channel bar; in both branches of onCreate they are the 1-based channel
	 * numbers as text.
	 */
	ArrayList channelLabels=new ArrayList();
	/**
	 * Items preselected in the channel dialog: zero-based indexes in the all-channels branch, but
	 * the channel number itself in single-channel mode.
	 */
	ArrayList channelIds=new ArrayList();
	/**
	 * Channel total read from the selected device; it also sets the item count of the channel
	 * dialog.
	 */
	int channelCount;
	
	ListView groupListView;
	PopupWindow popupWindow;
	View popupView;
	
	DeviceFetcher deviceFetcher;
	PushController deviceConnector;
	QueryPushSetTask queryPushSetTask;
	/**
	 * One queue for both query and update tasks; onCreate sets its server address before any send.
	 */
	CloudRequestQueue requestSender;
	private PushSetUpdateTask pushSetUpdateTask;
	
	ProgressDialog progressDialog;
	AppSettings userSession;
	
	/**
	 * Eight flags indexed by bit position; index 0 is never touched, and indexes 1 to 7 track
	 * alarm types 2 to 8 and mirror the bits of alarmTypeMask.
	 */
	ArrayList<Boolean> alarmTypeSelected;
	/**
	 * Bit i set means alarm type i+1 is chosen, so only bits 1 to 7 are used; for example 0x14
	 * selects types 3 and 5.
	 */
	int alarmTypeMask;
	
	/**
	 * Maps the same bit position (1 to 7) to the check icon of that alarm type, so code that has
	 * only a bit number can reach the icon.
	 */
	HashMap<Integer, ImageView> alarmIconsByType;

	private ImageView alarmType8Icon;
	private ImageView alarmType7Icon;
	private ImageView alarmType6Icon;
	private ImageView alarmType5Icon;
	private ImageView alarmType4Icon;
	private ImageView alarmType3Icon;
	private ImageView alarmType2Icon;
	
	private final String logTag="PushSetActivity";
	
	SelectionListener channelSelectListener;
	
	/**
	 * Filled by showDevicePopup with the names of all cached devices for the popup list, not with
	 * channel numbers.
	 */
	ArrayList selectedChannelList=null;
	
	/**
	 * 1-based numbers of the channels currently chosen; every query and update request sends this
	 * list packed by channelsToMask.
	 */
	ArrayList selectedChannels;
	DeviceInfo selectedDevice;
	
	private PushSetCallback pushSetUpdateCallback;
	PushSetCallback pushSetQueryCallback;
	
	// Bits 1..7 of the mask mark the alarm types 2..8
	static void applyAlarmTypeMask(PushSetActivity activity, int mask){
		// Replaces the whole selection: every flag and icon is cleared first and then the set bits
		// are turned back on, so any type whose bit is missing ends unselected. For example mask
		// 0x0A (bits 1 and 3) leaves types 2 and 4 checked. It needs the flag list and icon map
		// built by onCreate.
		activity.alarmTypeMask=mask;
		System.out.println("alarmTypeMask ="+activity.alarmTypeMask);
		for (int i=1;i<8;i++){
			activity.alarmTypeSelected.set(i, false);
			activity.alarmIconsByType.get(i).setVisibility(View.INVISIBLE);
		}
		for (int i=1;i<8;i++){
			if ((mask&(1<<i))==(1<<i)){
				activity.alarmTypeSelected.set(i, true);
				activity.alarmIconsByType.get(i).setVisibility(View.VISIBLE);
			}
		}
	}
	
	// Sets bit (n-1) for every channel number n in the list
	static long channelsToMask(ArrayList arg){
		// Each element must be an Integer channel number of at least 1; channels 1 and 3 give 1 +
		// 4 = 5, and an empty list gives 0, which the save handler reads as no channel chosen.
		long result=0l;
		for (int i=0;i<arg.size();i++){
			result+=(1l<<(((Integer)arg.get(i))-1));
		}
		return result;
	}
	
	/**
	 * Shows a drop-down list of all cached device names under the anchor view; the names list is
	 * refilled before the adapter is created, and item taps go to a listener that also gets the
	 * anchor.
	 */
	static void showDevicePopup(PushSetActivity activity, View anchor){
		activity.popupView=((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindowdialog, null);
		activity.groupListView=(ListView)activity.popupView.findViewById(R.id.listview_group);
		activity.selectedChannelList=new ArrayList();
		for (DeviceInfo device:DeviceCache.getDevices()){
			activity.selectedChannelList.add(device.getName());
		}
		activity.groupListView.setAdapter(new PushSetGroupAdapter(activity));
		activity.popupWindow=new PopupWindow(activity.popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		activity.popupWindow.setFocusable(true);
		activity.popupWindow.setOutsideTouchable(true);
		// A background drawable lets the outside-touchable setting dismiss the popup on a tap
		// outside it.
		activity.popupWindow.setBackgroundDrawable(new BitmapDrawable());
		activity.getSystemService(Context.WINDOW_SERVICE);
		activity.popupWindow.showAsDropDown(anchor, 0, 0);
		activity.popupWindow.update();
		activity.groupListView.setOnItemClickListener(new PushSetChannelItemClickListener(activity, anchor));
	}
	
	static void resetAlarmTypeMask(PushSetActivity activity){
		// Only the int mask is zeroed; the flags and icons keep their state, unlike
		// applyAlarmTypeMask with a zero mask, which clears them too.
		activity.alarmTypeMask=0;
	}
	
	@Override
	public void onClick(View v) {
		// One handler serves the return, refresh and save buttons and the seven alarm-type rows;
		// it uses the fields set in the non-empty branch of onCreate.
		switch (v.getId()){
		case R.id.btnReturn:
			finish();
			break;
		case R.id.btnRefresh:
			progressDialog.setMessage(getResources().getString(R.string.get_pushset_loading));
			progressDialog.show();
			// Each refresh builds a new task with the cloud user id, the device cloud id and the
			// current channel mask; its answer goes to pushSetQueryCallback.
			queryPushSetTask=new QueryPushSetTask(pushSetQueryCallback);
			queryPushSetTask.setParams(userSession.getCloudUserId(), selectedDevice.getCloudId(),channelsToMask(selectedChannels));
			requestSender.send(queryPushSetTask);
			break;
		case R.id.savebutton:
			// The device is marked and persisted only when at least one channel and at least one
			// alarm type are chosen; the update below is sent in either case, so an all-zero
			// choice still reaches the server.
			if (!(channelsToMask(selectedChannels)==0||alarmTypeMask==0)){
				selectedDevice.setConnected(true);
				// The cached entry is matched by identity, not by equality, and the first match is
				// saved at its index.
				for(int i=0;i<DeviceCache.size();i++){
					if (DeviceCache.getDevices().get(i)==selectedDevice){
						DeviceCache.saveDeviceAt(i);
						break;
					}
				}
			}
			progressDialog.setMessage(getResources().getString(R.string.push_set_loading));
			progressDialog.show();
			pushSetUpdateTask=new PushSetUpdateTask(pushSetUpdateCallback);
			pushSetUpdateTask.setParams(userSession.getCloudUserId(), selectedDevice.getCloudId(), channelsToMask(selectedChannels), alarmTypeMask);				
			requestSender.send(pushSetUpdateTask);
			break;
			
		// Each alarm row toggles its flag, then sets or clears the matching bit and shows or hides
		// its icon. Each clear mask keeps the low eight bits minus the row's own bit: with mask
		// 0x06 (types 2 and 3), tapping type 2 gives 0x06 & 0xfd = 0x04.
		case R.id.type2:{
			alarmTypeSelected.set(1, !alarmTypeSelected.get(1));
			if (alarmTypeSelected.get(1)){
				alarmTypeMask|=1<<1;
				alarmType2Icon.setVisibility(View.VISIBLE);
			}else{
				alarmTypeMask&=0xfd;
				alarmType2Icon.setVisibility(View.INVISIBLE);
			}
			break;
		}
			
		case R.id.type3:{
			alarmTypeSelected.set(2, !alarmTypeSelected.get(2));
			if (alarmTypeSelected.get(2)){
				alarmTypeMask|=1<<2;
				alarmType3Icon.setVisibility(View.VISIBLE);
			}else{
				alarmTypeMask&=0xfb;
				alarmType3Icon.setVisibility(View.INVISIBLE);
			}
			break;
		}
		case R.id.type4:{
			alarmTypeSelected.set(3, !alarmTypeSelected.get(3));
			if (alarmTypeSelected.get(3)){
				alarmTypeMask|=1<<3;
				alarmType4Icon.setVisibility(View.VISIBLE);
			}else{
				alarmTypeMask&=0xf7;
				alarmType4Icon.setVisibility(View.INVISIBLE);
			}
			break;
		}
		
		case R.id.type5:{
			alarmTypeSelected.set(4, !alarmTypeSelected.get(4));
			if (alarmTypeSelected.get(4)){
				alarmTypeMask|=1<<4;
				alarmType5Icon.setVisibility(View.VISIBLE);
			}else{
				alarmTypeMask&=0xef;
				alarmType5Icon.setVisibility(View.INVISIBLE);
			}
			break;
		}
		case R.id.type6:{
			alarmTypeSelected.set(5, !alarmTypeSelected.get(5));
			if (alarmTypeSelected.get(5)){
				alarmTypeMask|=1<<5;
				alarmType6Icon.setVisibility(View.VISIBLE);
			}else{
				alarmTypeMask&=0xdf;
				alarmType6Icon.setVisibility(View.INVISIBLE);
			}
			break;
		}
		case R.id.type7:{
			alarmTypeSelected.set(6, !alarmTypeSelected.get(6));
			if (alarmTypeSelected.get(6)){
				alarmTypeMask|=1<<6;
				alarmType7Icon.setVisibility(View.VISIBLE);
			}else{
				alarmTypeMask&=0xbf;
				alarmType7Icon.setVisibility(View.INVISIBLE);
			}
			break;
		}
		case R.id.type8:{
			alarmTypeSelected.set(7, !alarmTypeSelected.get(7));
			if (alarmTypeSelected.get(7)){
				alarmTypeMask|=1<<7;
				alarmType8Icon.setVisibility(View.VISIBLE);
			}else{
				alarmTypeMask&=0x7f;
				alarmType8Icon.setVisibility(View.INVISIBLE);
			}
			break;
		}
		}
	}


	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_set_activity);		

		// The callbacks are built first, since the tasks created at the end of this method take
		// pushSetQueryCallback.
		deviceConnector=new PushController(this.getApplicationContext(),new PushSetBindCallback(this));
		
		deviceFetcher=new DeviceFetcher(new FetchCallback(this));
		requestSender=new CloudRequestQueue();
		
		pushSetUpdateCallback=new UpdateCallback(this);
		pushSetQueryCallback=new PushSetRequestListener(this);
		
		Intent i=getIntent();
		// Index of the device in DeviceCache; a missing extra gives 0, the first device.
		int selection=i.getIntExtra("push_config", 0);
		// Nonzero means open on that one channel number and query its settings at once; zero means
		// all channels and no query on open.
		int singleChannelMode=i.getIntExtra("chl", 0);
		
		ArrayList<DeviceInfo> devices=DeviceCache.getDevices();
		// An index past the end falls back to the first device: with 3 cached devices and index 5,
		// 2 < 5, so index 0 is used.
		if (DeviceCache.getDevices().size()!=0&&DeviceCache.getDevices().size()-1<selection){
			selection=0;
		}
		// With an empty cache nothing below runs, so no listener is attached and the fields that
		// onClick uses stay unset.
		if (DeviceCache.getDevices().size()!=0){
			selectedDevice=devices.get(selection);
			
			selectedChannels=new ArrayList();
			alarmTypeSelected=new ArrayList<>();
			// Eight entries, so that bit positions 1 to 7 can be used directly as indexes.
			for(int k=0;k<8;k++){
				alarmTypeSelected.add(false);
			}
			alarmTypeMask=0;
			
			progressDialog=new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			userSession=new AppSettings(this);
			
			// The address must be set before the first send, which can happen at the end of this
			// method.
			requestSender.setServerAddress(userSession.getPushServerAddress());
			
			channelSelectListener=new PushSetChannelListener(this);
			
			deviceNameView=(TextView)findViewById(R.id.tvDevName);
			deviceNameView.setText(selectedDevice.getName());
			deviceNameView.setOnClickListener(new QueryClickListener(this));
			channelCount=selectedDevice.getChannel();
	
			if (singleChannelMode!=0){
				selectedChannels.add(singleChannelMode);
				channelLabels.add(singleChannelMode+"");
				channelIds.add(singleChannelMode);
			}else{
				// All-channels mode: with 4 channels the chosen list is 1, 2, 3, 4 (mask 15) and
				// the dialog preselects indexes 0 to 3.
				for (int j=0;j<channelCount;j++){
					selectedChannels.add(j+1);
					channelLabels.add((j+1)+"");
					channelIds.add(j);
				}
			  }
			
			multiItemBar=(LinearLayout)findViewById(R.id.multiItemBar);
			multiItemView=new ChannelBarBuilder(this,channelLabels).build();
			
			
			// The dialog gets the channel count and the preselected items; choices come back
			// through channelSelectListener.
			channelDialog=new ChoiceDialog(this, getResources().getString(R.string.select_channel), channelCount, false);
			channelDialog.setSelectedItems(channelIds);
			channelDialog.setCallback(channelSelectListener);
			
			multiItemBar.setOnClickListener(new ShowDialogClickListener(this));
			
			multiItemBar.addView(multiItemView);
			
			((RelativeLayout)findViewById(R.id.type2)).setOnClickListener(this);
			((RelativeLayout)findViewById(R.id.type3)).setOnClickListener(this);
			((RelativeLayout)findViewById(R.id.type4)).setOnClickListener(this);
			((RelativeLayout)findViewById(R.id.type5)).setOnClickListener(this);
			((RelativeLayout)findViewById(R.id.type6)).setOnClickListener(this);
			((RelativeLayout)findViewById(R.id.type7)).setOnClickListener(this);
			((RelativeLayout)findViewById(R.id.type8)).setOnClickListener(this);
			
			// Keys 1 to 7 match both the mask bits and the alarmTypeSelected indexes, which
			// applyAlarmTypeMask relies on.
			alarmIconsByType=new HashMap<>();
			alarmType2Icon=(ImageView)findViewById(R.id.ok2);
			alarmIconsByType.put(1, this.alarmType2Icon);
			alarmType3Icon=(ImageView)findViewById(R.id.ok3);
			alarmIconsByType.put(2, this.alarmType3Icon);
			alarmType4Icon=(ImageView)findViewById(R.id.ok4);
			alarmIconsByType.put(3, this.alarmType4Icon);
			alarmType5Icon=(ImageView)findViewById(R.id.ok5);
			alarmIconsByType.put(4, this.alarmType5Icon);
			alarmType6Icon=(ImageView)findViewById(R.id.ok6);
			alarmIconsByType.put(5, this.alarmType6Icon);
			alarmType7Icon=(ImageView)findViewById(R.id.ok7);
			alarmIconsByType.put(6, this.alarmType7Icon);
			alarmType8Icon=(ImageView)findViewById(R.id.ok8);
			alarmIconsByType.put(7, this.alarmType8Icon);
			
			
			((Button)findViewById(R.id.savebutton)).setOnClickListener(this);
			((Button)findViewById(R.id.btnReturn)).setOnClickListener(this);
			refreshButton=(Button)findViewById(R.id.btnRefresh);
			refreshButton.setOnClickListener(this);
			// In single-channel mode the current settings are fetched on open and refresh is
			// enabled; otherwise refresh stays disabled.
			if (singleChannelMode!=0)
			{
				progressDialog.setMessage(getResources().getString(R.string.get_pushset_loading));
				progressDialog.show();
				refreshButton.setEnabled(true);
				queryPushSetTask=new QueryPushSetTask(pushSetQueryCallback);
				queryPushSetTask.setParams(userSession.getCloudUserId(), selectedDevice.getCloudId(), channelsToMask(selectedChannels));
				System.out.println(channelsToMask(selectedChannels));
				requestSender.send(queryPushSetTask);
			}else {
				refreshButton.setEnabled(false);
			}
			
		}
	}


}
