/*
 * Loads one cached device's extended configuration over the p2p client and lets the user change
 * values through drop-down lists. onCreate picks the device from DeviceCache by the
 * "system_config" extra. loadSystemConfig then shows the progress dialog, stores the device in
 * SuperMEyeActivity.selectedDevice and starts a DeviceManager login with this activity as the
 * callback. Results come back through the ClientCallback methods, which fill the views and keep
 * the received config in deviceConfig. Click and picker listeners are separate classes built with
 * this activity, and the static helpers give them access to the private popup and load methods.
 */
package com.lorbemex.suv.business;

import android.view.ViewGroup;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.CTC_SECURITY.ujet.suv.R;
import com.melmevio.p2pclient.ChannelConfig;
import com.melmevio.p2pclient.ClientCallback;
import com.melmevio.p2pclient.ColorConfig;
import com.melmevio.p2pclient.DeviceExConfig;
import com.melmevio.p2pclient.FramePacket;
import com.melmevio.p2pclient.NetworkConfig;
import com.lorbemex.suv.device.DeviceManager;
import com.lorbemex.suv.model.DeviceInfo;
import com.lorbemex.suv.storage.DeviceCache;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

/**
 * Screen for viewing and editing one device's system settings. Of the client callbacks, only
 * onLogin, onDiskConfigSaved, onDeviceExConfig and onTimeSaved act; each of them closes the progress dialog.
 */
public class SystemConfigActivity extends Activity implements View.OnClickListener,
		ClientCallback {

	private Button backButton;
	private Button refreshButton;
	private Button saveButton;

	private TextView deviceNameView;
	EditText deviceNameEdit;
	TextView timezoneView;
	TextView dateTimeView;
	private TextView autoTimeView;
	private TextView diskModeView;
	private TextView videoFormatView;
	private Button getPhoneTimeButton;

	DeviceInfo device;

	/**
	 * Created only in onCreate when the cache holds a device, so it stays null when the cache is
	 * empty; loadSystemConfig and the callbacks use it without a check.
	 */
	ProgressDialog progressDialog;
	DeviceManager configLoader;

	View popupView;
	PopupWindow popupWindow;
	ListView optionList;
	private int selectedOption = 0;
	/**
	 * Null until onDeviceExConfig receives a non-null config. It is reset to null at the start of
	 * each load, so values from an earlier device are not kept.
	 */
	DeviceExConfig deviceConfig = null;
	/**
	 * Rebuilt on every showOptionPopup call and handed to the list adapter, so it holds only the
	 * rows of the popup shown last.
	 */
	ArrayList optionItems = null;

	DatePickerDialog datePickerDialog;
	TimePickerDialog timePickerDialog;
	DatePickerDialog.OnDateSetListener dateSetListener;
	TimePickerDialog.OnTimeSetListener timeSetListener;

	/**
	 * Builds a fresh drop-down under parent whose entries depend on option: 0 gives timezones, 1
	 * cached device names, 2 the auto-time off/on strings, 3 the disk stop/cover strings and 4
	 * NTSC then PAL. Any other value gives an empty list. A picked row is handled by an
	 * OptionClickListener that gets the same parent and option.
	 */
	private void showOptionPopup(View parent, int option) {

		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		popupView = layoutInflater.inflate(R.layout.popupwindowdialog, null);
		optionList = (ListView) popupView.findViewById(R.id.listview_group);
		optionItems = new ArrayList();

		// Produces 26 entries in whole hours, from GMT -12:00 up to GMT 13:00, each written with a
		// two-digit hour.
		if (option == 0) {
			optionItems.add("GMT -12:00");
			optionItems.add("GMT -11:00");
			optionItems.add("GMT -10:00");
			optionItems.add("GMT -09:00");
			optionItems.add("GMT -08:00");
			optionItems.add("GMT -07:00");
			optionItems.add("GMT -06:00");
			optionItems.add("GMT -05:00");
			optionItems.add("GMT -04:00");
			optionItems.add("GMT -03:00");
			optionItems.add("GMT -02:00");
			optionItems.add("GMT -01:00");
			optionItems.add("GMT 00:00");
			optionItems.add("GMT 01:00");
			optionItems.add("GMT 02:00");
			optionItems.add("GMT 03:00");
			optionItems.add("GMT 04:00");
			optionItems.add("GMT 05:00");
			optionItems.add("GMT 06:00");
			optionItems.add("GMT 07:00");
			optionItems.add("GMT 08:00");
			optionItems.add("GMT 09:00");
			optionItems.add("GMT 10:00");
			optionItems.add("GMT 11:00");
			optionItems.add("GMT 12:00");
			optionItems.add("GMT 13:00");

		}
		// Option 0 is tested on its own, so it also runs through this chain, where no branch
		// matches it.
		if (option == 1) {

			// Names follow cache order, so a row's position equals the device's index in
			// DeviceCache while the cache is unchanged.
			ArrayList<DeviceInfo> devices = DeviceCache.getDevices();
			for (Iterator<DeviceInfo> iterator = devices.iterator(); iterator.hasNext();) {
				DeviceInfo device = iterator.next();
				optionItems.add(device.getName());
			}
		} else if (option == 2) {
			// The first string is the one onDeviceExConfig shows for ntp_enable 0.
			optionItems.add(getString(R.string.xml_alarmClose));
			optionItems.add(getString(R.string.xml_alarmOpen));
		} else if (option == 3) {
			// Position 0 is stop and position 1 is cover, the same numbers onDeviceExConfig reads
			// from disk_cfg.
			optionItems.add(getString(R.string.stop));
			optionItems.add(getString(R.string.cover));
		} else if (option == 4) {
			optionItems.add(getString(R.string.video_format_NTSC));
			optionItems.add(getString(R.string.video_format_PAL));
		}
		optionList.setAdapter(new GroupItemAdapter(this, optionItems));
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A PopupWindow dismisses on an outside touch only when it has a background, so an empty
		// drawable is set.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		getSystemService(WINDOW_SERVICE);
		popupWindow.showAsDropDown(parent, 0, 0);
		popupWindow.update();
		optionList.setOnItemClickListener(new OptionClickListener(this, parent,
				option));

	}

	/**
	 * The dialog stays up until one of the callbacks cancels it. The callbacks reach this activity
	 * through the DeviceManager built here.
	 */
	private void loadSystemConfig(DeviceInfo device) {
		progressDialog.setMessage(getString(R.string.getting_system_config));
		progressDialog.show();

		// Overwrites the static selectedDevice field shared through SuperMEyeActivity.
		SuperMEyeActivity.selectedDevice = device;
		deviceConfig = null;
		configLoader = new DeviceManager(device, 0, 9, this);
		configLoader.login();
	}

	/**
	 * Static entry point that lets listener classes open the private popup with option 0, the
	 * timezone list.
	 */
	static void showTimezonePopup(SystemConfigActivity activity, View view) {
		activity.showOptionPopup(view, 0);
	}

	/**
	 * Static entry point that lets listener classes rerun the private load for a given device.
	 */
	static void refreshSystemConfig(SystemConfigActivity activity, DeviceInfo device) {
		activity.loadSystemConfig(device);
	}

	/**
	 * For any result, this closes the dialog, shows the Unconnect string and returns 0. It does
	 * not read mac or channels.
	 */
	@Override
	public final int onLogin(int result, String mac, int channels) {
		progressDialog.cancel();
		Toast.makeText(getApplicationContext(),
				getString(R.string.Unconnect), Toast.LENGTH_SHORT).show();
		return 0;
	}

	@Override
	public final void onNotLoggedIn() {
	}

	@Override
	public final void onColorSaved(int result) {
	}

	@Override
	public final void onDiskConfigSaved(int exConfigResult, int diskResult) {
		progressDialog.cancel();
		// Only both results 1 count as a successful save; any other pair reports failure.
		if (exConfigResult == 1 && diskResult == 1)
			Toast.makeText(getApplicationContext(),
					getString(R.string.system_deploy_success),
					Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(getApplicationContext(),
					getString(R.string.system_deploy_fail), Toast.LENGTH_SHORT)
					.show();
	}

	@Override
	public final void onChannelConfig(ChannelConfig config) {
	}

	@Override
	public final void onColorConfig(ColorConfig colorconfig) {
	}

	/**
	 * A null config shows connect_fail and closes the dialog, leaving the views as they were.
	 * Otherwise it keeps the config, fills the views from it and reports success.
	 */
	@Override
	public final void onDeviceExConfig(DeviceExConfig config) {
		if (config == null) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.connect_fail), Toast.LENGTH_SHORT)
					.show();
			progressDialog.cancel();
		} else {
			deviceConfig = config;
			// A disk_cfg other than 0 or 1 leaves the earlier text in place. The same holds for a
			// video_standard outside 1 and 2.
			if (deviceConfig.disk_cfg == 0)
				diskModeView.setText(getString(R.string.stop));
			else if (deviceConfig.disk_cfg == 1)
				diskModeView.setText(getString(R.string.cover));

			if (deviceConfig.video_standard == 1)
				videoFormatView.setText(R.string.video_format_NTSC);
			else if (deviceConfig.video_standard == 2)
				videoFormatView.setText(R.string.video_format_PAL);

			deviceNameEdit.setText(config.dvr_name);
			// Each part is padded to two digits, so hour 8 and minute 30 give "GMT 08:30".
			timezoneView.setText("GMT " + String.format("%02d", config.timezone_hour) + ":"
					+ String.format("%02d", config.timezone_min));
			// Calendar.getInstance keeps the current milliseconds, which the second-resolution
			// format drops. Out-of-range fields roll over, because the calendar is lenient by
			// default.
			Calendar cal = Calendar.getInstance();
			cal.set(config.year, config.month, config.day, config.hour,
					config.minute, config.second);
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date date = cal.getTime();
			String str = formatter.format(date);
			dateTimeView.setText(str);
			// Any nonzero ntp_enable shows the open string.
			if (config.ntp_enable == 0) {
				autoTimeView.setText(getString(R.string.xml_alarmClose));
			} else {
				autoTimeView.setText(getString(R.string.xml_alarmOpen));
			}
			Toast.makeText(getApplicationContext(),
					getString(R.string.get_system_config_success),
					Toast.LENGTH_SHORT).show();
			progressDialog.cancel();
		}
	}

	@Override
	public final void onFrame(FramePacket packet) {

	}

	@Override
	public final void onNetworkConfig(NetworkConfig config) {
	}

	@Override
	public final void onDayRecords(byte records[]) {
	}

	@Override
	public final void onVoiceStarted(int voiceHandle) {
	}

	@Override
	public final void onNetworkConfigSaved(int result) {
	}

	@Override
	public final void onChannelConfigSaved(int result) {
	}

	@Override
	public final void onTimeSaved(int result) {
		// Only a result of 1 reports success.
		progressDialog.cancel();
		if (result == 1)
			Toast.makeText(getApplicationContext(),
					getString(R.string.system_deploy_success),
					Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(getApplicationContext(),
					getString(R.string.system_deploy_fail), Toast.LENGTH_SHORT)
					.show();

	}

	@Override
	public void onClick(View view) {
		// Each tappable view opens its own option list. The timezone view is wired through
		// TimeZoneClickListener instead, and any other id does nothing.
		switch (view.getId()) {
		case R.id.device_name:
			showOptionPopup(deviceNameView, 1);
			break;
		case R.id.auto_time_text:
			showOptionPopup(autoTimeView, 2);
			break;
		case R.id.disk_memory_mode:
			showOptionPopup(diskModeView, 3);
			break;
		case R.id.video_format_text:
			showOptionPopup(videoFormatView, 4);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.systemconfig);
		saveButton = (Button) this.findViewById(R.id.savebutton);
		refreshButton = (Button) this.findViewById(R.id.refresh_button);
		backButton = (Button) this.findViewById(R.id.back_button);
		deviceNameView = (TextView) this.findViewById(R.id.device_name);
		deviceNameView.setOnClickListener(this);
		deviceNameEdit = (EditText) this.findViewById(R.id.dev_name_show);
		timezoneView = (TextView) this.findViewById(R.id.dev_shiqu_show);
		dateTimeView = (TextView) this.findViewById(R.id.dev_time_show);
		autoTimeView = (TextView) this.findViewById(R.id.auto_time_text);
		autoTimeView.setOnClickListener(this);
		diskModeView = (TextView) this.findViewById(R.id.disk_memory_mode);
		diskModeView.setOnClickListener(this);
		videoFormatView = (TextView) this.findViewById(R.id.video_format_text);
		videoFormatView.setOnClickListener(this);

		getPhoneTimeButton = (Button) this.findViewById(R.id.get_phone_time);
		Bundle extras = getIntent().getExtras();
		// An index past the end falls back to 0. With 3 cached devices, index 5 makes 2 < 5 true,
		// so the first device is used.
		int index = extras.getInt("system_config");
		if (DeviceCache.getDevices().size() != 0
				&& DeviceCache.getDevices().size() - 1 < index)
			index = 0;
		// With an empty cache nothing below runs: there is no device and no progress dialog, and
		// the date, phone-time, timezone, save, refresh and back controls get no listeners. The
		// name, auto-time, disk and video views still have click listeners.
		if (DeviceCache.getDevices().size() != 0) {
			device = DeviceCache.getDevices().get(index);
			deviceNameView.setText(device.getName());

			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(0);

			loadSystemConfig(device);
			dateTimeView.setOnClickListener(new DateTimeClickListener(this));
			dateSetListener = new DateSetListener(this);
			timeSetListener = new TimeSetListener(this);
			getPhoneTimeButton.setOnClickListener(new GetPhoneTimeListener(this));
			timezoneView.setOnClickListener(new TimeZoneClickListener(this));
			saveButton.setOnClickListener(new SaveConfigListener(this));
			refreshButton.setOnClickListener(new RefreshConfigListener(this));
			backButton.setOnClickListener(new ConfigBackListener(this));
		}
	}
}
