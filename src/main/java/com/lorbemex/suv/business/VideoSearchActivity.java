/*
 * Lets the user pick a cached device, a channel and a day, then plays that day's recordings
 * through a MorePlayBackView and marks recorded minutes on a portrait and a landscape TimeBar.
 * onCreate selects the device by the "record_search" extra, keeps at most one selected channel and
 * sets calendar to the current time. That calendar is the shared search time: startConnect passes
 * it to playSearchRecords, and onTimeSelected moves it when either bar is touched. showRecordTimes
 * turns per-minute flags into ranges on both bars. Listeners are separate classes that receive
 * this activity and use the static helpers.
 */
package com.lorbemex.suv.business;

import android.view.ViewGroup;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.CTC_SECURITY.ujet.suv.R;
import com.lorbemex.suv.business.views.ChannelBarBuilder;
import com.lorbemex.suv.business.views.PlaybackLandscapeToolbar;
import com.lorbemex.suv.business.views.TimeBar;
import com.lorbemex.suv.business.views.TimeChangeListener;
import com.lorbemex.suv.model.DeviceInfo;
import com.lorbemex.suv.model.TimeRange;
import com.lorbemex.suv.storage.DeviceCache;
import com.lorbemex.suv.window.MorePlayBackView;
import com.lorbemex.suv.window.WindowCallback;
import com.lorbemex.views.SelectionListener;
import com.lorbemex.views.NumberChoiceDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

public class VideoSearchActivity extends Activity implements View.OnClickListener,
		TimeChangeListener {

	private final String logTag = "VideoSearchActivity";

	TextView deviceNameView;
	EditText startTimeEdit;
	LinearLayout channelEdit;
	private Button searchButton;
	
	private RelativeLayout titleBar;
	private FrameLayout displayWindow;
	private RelativeLayout landscapePopFrame;
	TimeBar timeBar;
	PlaybackLandscapeToolbar landscapeToolbar; 
	private FrameLayout timeViewFrame;

	DeviceInfo device;
	View popupView;
	PopupWindow popupWindow;
	ListView optionList;
	/**
	 * Built in onCreate with a 1-based month and covering 00:00 to 23:59 of the current day;
	 * applyStartDate rewrites startTime.
	 */
	TimeRange startTime;
	TimeRange endTime;

	/**
	 * Chooses which time field the pickers edit; applyStartDate acts only while it is 0.
	 */
	int selectedIndex = 0;
	ArrayList channelList;
	int channelCount;

	NumberChoiceDialog channelDialog;
	View channelView;
	int searchMode = 0;

	DatePickerDialog.OnDateSetListener startDateSetListener;
	TimePickerDialog.OnTimeSetListener startTimeSetListener;
	DatePickerDialog startDatePicker;
	TimePickerDialog startTimePicker;
	ProgressDialog progressDialog;
	SelectionListener channelSelectListener;
	SimpleDateFormat dateFormat;
	Calendar calendar;
	/**
	 * Set by onTimeSelected and cleared by onBackPressed or clearPlaybackRequested.
	 */
	boolean playbackRequested = false;
	MorePlayBackView playerWindow;
	ArrayList deviceNames = null;
	/**
	 * Holds channel numbers as Integer objects; onCreate leaves at most one entry in it.
	 */
	ArrayList selectedChannels = new ArrayList();
	String lastStatus = "";

	/**
	 * Shows a centered popup listing every cached device name in cache order. A tap is handled by
	 * SearchDeviceItemClick, which gets the view the popup was opened from. The fourth PopupWindow
	 * argument makes the popup focusable at creation.
	 */
	static void showDevicePopup(VideoSearchActivity activity, View view) {
		LayoutInflater layoutInflater = (LayoutInflater) activity
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		activity.popupView = layoutInflater.inflate(R.layout.popupwindowdialog, null);
		activity.optionList = (ListView) activity.popupView
				.findViewById(R.id.listview_group);
		activity.deviceNames = new ArrayList();
		ArrayList<DeviceInfo> devices = DeviceCache.getDevices();
		for (Iterator<DeviceInfo> iterator = devices.iterator(); iterator.hasNext();) {
			DeviceInfo device = iterator.next();
			activity.deviceNames.add(device.getName());
		}
		activity.optionList.setAdapter(new GroupItemAdapter(activity, activity.deviceNames));
		activity.popupWindow = new PopupWindow(activity.popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		activity.popupWindow.setFocusable(true);
		activity.popupWindow.setOutsideTouchable(true);
		activity.popupWindow.setBackgroundDrawable(new BitmapDrawable());
		activity.popupView.measure(0, 0);
		activity.popupWindow.showAtLocation(view, 17, 0, 0);
		activity.popupWindow.update();
		activity.optionList.setOnItemClickListener(new SearchDeviceItemClick(
				activity, view));
	}

	/**
	 * Always clears the portrait and landscape bars first; the landscape one does not exist yet
	 * when the player's first selection calls this. On null data they stay empty and
	 * setCurrentDay is skipped.
	 */
	static void showRecordTimes(VideoSearchActivity activity, byte[] data,
			Calendar day) {
		activity.timeBar.clearRecords();
		if (activity.landscapeToolbar != null)
			activity.landscapeToolbar.getTimeBar().clearRecords();
		if (data != null) {
			// each byte stands for one minute of the day, 1 means recorded
			for (int i = 0; i < data.length; i++) {
				if (data[i] == 1) {
					// Index i counts minutes from midnight, so i = 605 gives hour 10, minute 5 and
					// the range 10:05 to 10:06.
					int hour = i / 60;
					int minute = i % 60;
					// Milliseconds keep the current time's value.
					Calendar start = Calendar.getInstance();
					start.set(Calendar.YEAR, day.get(Calendar.YEAR));
					start.set(Calendar.MONTH, day.get(Calendar.MONTH));
					start.set(Calendar.DAY_OF_MONTH, day.get(Calendar.DAY_OF_MONTH));
					start.set(Calendar.HOUR_OF_DAY, hour);
					start.set(Calendar.MINUTE, minute);
					start.set(Calendar.SECOND, 0);
					Calendar end = Calendar.getInstance();
					end.set(Calendar.YEAR, day.get(Calendar.YEAR));
					end.set(Calendar.MONTH, day.get(Calendar.MONTH));
					end.set(Calendar.DAY_OF_MONTH, day.get(Calendar.DAY_OF_MONTH));
					end.set(Calendar.HOUR_OF_DAY, hour);
					// At minute 59 this sets 60, which the lenient calendar rolls into the next
					// hour. So index 59 ends at 01:00, and index 1439 ends at 00:00 of the next
					// day.
					end.set(Calendar.MINUTE, minute + 1);
					end.set(Calendar.SECOND, 0);
					// Runs for every recorded minute with the same arguments, passing DAY_OF_MONTH
					// minus one as the day.
					activity.timeBar.setDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH),
							day.get(Calendar.DAY_OF_MONTH) - 1);
					activity.timeBar.addRecordRange(start, end);
					activity.landscapeToolbar.getTimeBar().addRecordRange(start, end);
				}
			}
			// Both bars move to the searched day only after all ranges are added.
			activity.timeBar.setCurrentDay(day);
			activity.landscapeToolbar.getTimeBar().setCurrentDay(day);
			return;
		}
		System.out.println("data == null");
	}

	/**
	 * Static setter for listener classes, used because the field is only reachable through this
	 * activity.
	 */
	static void clearPlaybackRequested(VideoSearchActivity activity) {
		activity.playbackRequested = false;
	}

	/**
	 * Index 0 makes applyStartDate write to startTime.
	 */
	static void resetSelectedIndex(VideoSearchActivity activity) {
		activity.selectedIndex = 0;
	}

	/**
	 * Copies calendar into startTime, with the month made 1-based. startTimeEdit shows only the
	 * text before the space of the formatted time, which is the yyyy-MM-dd part. Any other
	 * selectedIndex changes nothing.
	 */
	static void applyStartDate(VideoSearchActivity activity) {
		String str = activity.dateFormat.format(activity.calendar.getTime());
		switch (activity.selectedIndex) {
		case 0:
			activity.startTime.year = activity.calendar.get(Calendar.YEAR);
			activity.startTime.month = activity.calendar.get(Calendar.MONTH) + 1;
			activity.startTime.day = activity.calendar.get(Calendar.DAY_OF_MONTH);
			activity.startTime.hour = activity.calendar.get(Calendar.HOUR_OF_DAY);
			activity.startTime.minute = activity.calendar.get(Calendar.MINUTE);
			String[] parts = str.split(" ");
			activity.startTimeEdit.setText(parts[0]);
			break;
		default:
			break;
		}
	}

	/**
	 * Plays the given channels from the time held in calendar. The month is shifted by one because
	 * Calendar counts months from 0, so March, which is MONTH 2, is sent as 3.
	 */
	public final void startConnect(DeviceInfo device, ArrayList selectedChannels) {
		Log.e("startConnect", "mServerIp = " + device.getIp() + ",mPort = " + device.getPort());
		// Clears any status left from an earlier connection.
		lastStatus = "";

		System.out.println("cal.hour=" + calendar.get(Calendar.HOUR_OF_DAY) + "  "
				+ calendar.get(Calendar.MINUTE));
		playerWindow.playSearchRecords(device, selectedChannels,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
				calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
	}

	/**
	 * The field initializer runs before onCreate, so the callback exists when onCreate hands it to
	 * the player window.
	 */
	WindowCallback playbackCallback = new PlaybackCallbackImpl(this);

	@Override
	public final void onTimeSelected(Calendar c) {
		// Compares only the day of month against the searched day, then seeks to c, the time
		// chosen on whichever bar was touched. Without a device there is no searched day.
		if (calendar == null) {
			return;
		}
		if (c.get(Calendar.DAY_OF_MONTH) != calendar.get(Calendar.DAY_OF_MONTH)) {
			Toast.makeText(getApplicationContext(), "不再当天范围", Toast.LENGTH_SHORT).show();
		} else {
			// Copying the time into calendar makes it the new search time for startConnect and
			// later seeks.
			calendar.setTimeInMillis(c.getTimeInMillis());
			playerWindow.setViewport(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
					calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
					calendar.get(Calendar.SECOND));
			// With this flag set, the next back press only clears it.
			playbackRequested = true;
			playerWindow.startPlayback();
		}
	}

	@Override
	public void onBackPressed() {
		// The first back press after a seek only clears the flag and stays on the screen; the one
		// after that leaves.
		if (playbackRequested) {
			playbackRequested = false;
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View view) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("videosearch", "wwwww");
		setContentView(R.layout.video_search_activity);
		// Created before the device branch, so it exists even when the cache is empty.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		deviceNameView = (TextView) findViewById(R.id.tvDevName);
		channelEdit = (LinearLayout) findViewById(R.id.multiItemBar1);
		timeBar = (TimeBar) findViewById(R.id.timebar_control);
		timeBar.setTimeChangeListener(this);
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		titleBar = (RelativeLayout) findViewById(R.id.actTitle_playback);
		displayWindow = (FrameLayout) findViewById(R.id.displayWindow_playback);
		playerWindow = new MorePlayBackView(getApplicationContext(),
				displayWindow, playbackCallback);
		landscapePopFrame = (RelativeLayout) findViewById(R.id.playback_landscape_pop_frame);
		landscapeToolbar = (PlaybackLandscapeToolbar) findViewById(R.id.playback_landscape_toolbar);
		// initViews runs before the landscape bar is read. Both bars report touches to
		// onTimeSelected.
		landscapeToolbar.initViews();
		landscapeToolbar.getTimeBar().setTimeChangeListener(this);
		
		Intent intent = getIntent();
		// record_search is an index into DeviceCache and is reset to 0 below when it is past the
		// end. A channel of 0 means no channel was given.
		int deviceId = intent.getIntExtra("record_search", 0);
		int channel = intent.getIntExtra("channel", 0);
		((Button) findViewById(R.id.btnRet))
				.setOnClickListener(new SearchBackClickListener(this));

		int i = 0;
		if (DeviceCache.getDevices().size() != 0
				&& DeviceCache.getDevices().size() - 1 < deviceId)
			deviceId = 0;
		if (DeviceCache.getDevices().size() != 0) {
			device = DeviceCache.getDevices().get(deviceId);
			// A device with status 0 gets no channel from the extra, and a channel extra of 0 then
			// replaces the list with channel 1. So status 0 with channel 3 leaves the list empty.
			if (device.status != 0)
				selectedChannels.add(Integer.valueOf(intent.getExtras()
						.getInt("channel")));
			if (intent.getExtras().getInt("channel") == 0) {
				selectedChannels.clear();
				selectedChannels.add(Integer.valueOf(1));
			}
			deviceNameView.setText(device.getName());
			channelCount = device.getChannel();
			channelList = new ArrayList();
			if (channel != 0) {
				channelList.add(String.valueOf(channel));
			} else {
				for (i = 1; i <= channelCount; i++)
					channelList.add(String.valueOf(i));
			}
			deviceNameView
					.setOnClickListener(new SearchDeviceNameClickListener(this));

			// The list is emptied here, so the channel bar shows only the first selected channel,
			// or nothing when none was selected.
			channelList.clear();
			if (selectedChannels.size() != 0)
				channelList.add(String.valueOf(selectedChannels.get(0)));
			channelView = (new ChannelBarBuilder(this, channelList)).getView();
			channelSelectListener = new ChannelSelectListenerImpl(this);
			channelEdit.addView(channelView);
			// Offers channelCount numbers and starts with nothing selected; the choice goes to
			// ChannelSelectListenerImpl.
			channelDialog = new NumberChoiceDialog(this,
					getString(R.string.choose_channel), channelCount);
			channelDialog.setSelectedItems(new ArrayList());
			channelDialog.setCallback(channelSelectListener);
			channelEdit.setOnClickListener(new ChannelBarClickListener(this));
			// Starts at the current time, and stays null with an empty cache, which onTimeSelected
			// checks for.
			calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH) + 1;
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			// The month here is 1-based, unlike Calendar's own month field.
			startTime = new TimeRange(year, month, day, 0, 0);
			endTime = new TimeRange(year, month, day, 23, 59);
			Calendar cal = Calendar.getInstance();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			Date date = cal.getTime();
			String str = formatter.format(date);
			// Looked up only inside this branch, so it stays null when there are no devices.
			startTimeEdit = (EditText) findViewById(R.id.edtStartTime);
			startTimeEdit.setText(str);
			startTimeEdit.setOnTouchListener(new StartTimeTouchListener(this));
			startTimeEdit.setOnClickListener(new StartTimeClickListener(this));
			startDateSetListener = new StartDateSetListener(this);
			startTimeSetListener = new StartTimeSetListener(this);
			searchButton = (Button) findViewById(R.id.btnSearch);
			searchButton.setOnClickListener(new SearchClickListener(this));
			timeViewFrame = (FrameLayout) findViewById(R.id.timeView);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Ids 2, 3 and 4 give alerts with the select_starttime, select_endtime or
		// select_time_notice message, all sharing one DialogOkListener. Any other id returns null.
		Dialog dialog = null;

		DialogOkListener okListener = new DialogOkListener(this);
		switch (id) {
		case 2: // '\002'
			dialog = (new android.app.AlertDialog.Builder(this)).setTitle(
					R.string.notice).setMessage(R.string.select_starttime)
					.setPositiveButton(R.string.positive, okListener).create();
			break;
		case 3: // '\003'
			dialog = (new android.app.AlertDialog.Builder(this)).setTitle(
					R.string.notice).setMessage(R.string.select_endtime)
					.setPositiveButton(R.string.positive, okListener).create();
			break;
		case 4: // '\004'
			dialog = (new android.app.AlertDialog.Builder(this)).setTitle(
					R.string.notice).setMessage(R.string.select_time_notice)
					.setPositiveButton(R.string.positive, okListener).create();
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For key code 4 with no repeat, every player window is stopped and the screen finishes,
		// and the event still goes on to the superclass. Repeated events only reach the
		// superclass.
		switch (keyCode) {
		case 4: // '\004'
			if (event.getRepeatCount() == 0) {
				playerWindow.stopAllWindows();
				finish();
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
