/*
 * Shows and edits the encoding settings of one channel of a cached device. The device comes from
 * DeviceCache at the "system_config" extra and the channel from "chl", where 0 lists all channels.
 * Only a single-channel view fetches settings: it shows a progress dialog and logs in through a
 * DeviceManager, and the reply arrives in onChannelConfig, which fills the fields.
 * ChannelSaveListener handles saving, and onChannelConfigSaved shows its outcome; switching
 * channels relaunches this activity with new extras.
 */
package com.lorbemex.suv.business;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.CTC_SECURITY.ujet.suv.R;
import com.lorbemex.suv.business.views.ChannelBarBuilder;
import com.lorbemex.suv.device.DeviceManager;
import com.lorbemex.suv.model.DeviceInfo;
import com.lorbemex.suv.storage.DeviceCache;
import com.lorbemex.views.ChoiceDialog;
import com.lorbemex.views.SelectionListener;
import com.melmevio.p2pclient.ChannelConfig;
import com.melmevio.p2pclient.ClientCallback;
import com.melmevio.p2pclient.ColorConfig;
import com.melmevio.p2pclient.DeviceExConfig;
import com.melmevio.p2pclient.FramePacket;
import com.melmevio.p2pclient.NetworkConfig;

import java.util.ArrayList;

/**
 * The channel settings of one channel of a device: resolution, frame rate, bit rate, recording,
 * motion alarm and pre- and post-recording, read from the device and saved to it.
 */
public class EncodeConfigActivity extends Activity implements ClientCallback {
	TextView deviceNameView;
	/**
	 * The last settings read from the device; null until a reply arrives, and after a failed read.
	 */
	ChannelConfig channelConfig;
	/**
	 * framerateInput through motionView are the second to fifth value views under other names,
	 * assigned in onCreate.
	 */
	EditText framerateInput;
	EditText bitrateInput;
	TextView recordSourceView;
	TextView motionView;
	SeekBar prerecordBar;
	SeekBar delayrecordBar;
	/**
	 * Created only for a single-channel view; the all-channel view never connects.
	 */
	DeviceManager configManager;
	private Button saveButton;
	Button confirmButton;

	// 当前设备信息
	DeviceInfo currentDevice;

	private Button backButton;

	ProgressDialog progressDialog;

	// 显示通道数容器
	LinearLayout channelContainer;
	// 当前选择的通道，0表示全部通道
	private int channelIndex = 0;
	// 当前设备的实际通道数
	int channelCount = 0;
	private ChannelBarBuilder channelGridView;
	/**
	 * The channel numbers shown: 1 to channelCount, or just channelIndex.
	 */
	ArrayList channelList;
	ChoiceDialog channelHelper;
	private Button selectDeviceButton;
	private TextView labelChannel1;
	private TextView labelChannel2;
	private TextView labelChannel3;
	private TextView labelChannel4;
	private TextView labelChannel5;
	private TextView labelChannel6;
	private TextView valueChannel1;
	private TextView valueChannel2;
	private TextView valueChannel3;
	private TextView valueChannel4;
	private TextView valueChannel5;
	private TextView valueChannel6;

	// 为通道显示信息添加点击事件
	private View.OnClickListener itemClickListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before setContentView so the inflated views use this theme.
		setTheme(android.R.style.Theme_Light_NoTitleBar);
		setContentView(R.layout.encode_config);
		// Forwards a tap on a row label to that row's value view. Value views 4 and 5 get their
		// own toggle listeners below, which replace this one, so a tap on label 4 or 5 toggles
		// that value; a tap on any other value view reaches the default case and does nothing.
		itemClickListener = new View.OnClickListener() {

			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.text1:
					valueChannel1.performClick();
					break;
				case R.id.text2:
					valueChannel2.performClick();
					break;
				case R.id.text3:
					valueChannel3.performClick();
					break;
				case R.id.text4:
					valueChannel4.performClick();
					break;
				case R.id.text5:
					valueChannel5.performClick();
					break;
				case R.id.text6:
					valueChannel6.performClick();
					break;
				default:
					break;
				}

			}
		};
		deviceNameView = (TextView) findViewById(R.id.device_name);
		/* 显示通道数目 */
		channelContainer = (LinearLayout) findViewById(R.id.channel);
		saveButton = (Button) findViewById(R.id.savebutton);

		confirmButton = (Button) findViewById(R.id.button1);
		backButton = (Button) findViewById(R.id.back_button);

		selectDeviceButton = (Button) findViewById(R.id.selectdevice);

		labelChannel1 = (TextView) findViewById(R.id.text1);
		valueChannel1 = (TextView) findViewById(R.id.text11);

		labelChannel2 = (TextView) findViewById(R.id.text2);
		valueChannel2 = (TextView) findViewById(R.id.text12);

		labelChannel3 = (TextView) findViewById(R.id.text3);
		labelChannel4 = (TextView) findViewById(R.id.text4);
		labelChannel5 = (TextView) findViewById(R.id.text5);
		labelChannel6 = (TextView) findViewById(R.id.text6);

		valueChannel3 = (TextView) findViewById(R.id.text13);
		valueChannel4 = (TextView) findViewById(R.id.text14);
		valueChannel5 = (TextView) findViewById(R.id.text15);
		valueChannel6 = (TextView) findViewById(R.id.text16);
		// These casts need the second and third value views to be EditTexts in the layout.
		framerateInput = (EditText) valueChannel2;
		bitrateInput = (EditText) valueChannel3;
		recordSourceView = valueChannel4;
		motionView = valueChannel5;
		prerecordBar = (SeekBar) findViewById(R.id.prerecord_bar);
		delayrecordBar = (SeekBar) findViewById(R.id.delayrecord_bar);

		// 为通道显示信息添加点击事件
		labelChannel1.setOnClickListener(itemClickListener);
		valueChannel1.setOnClickListener(itemClickListener);
		labelChannel2.setOnClickListener(itemClickListener);
		valueChannel2.setOnClickListener(itemClickListener);
		labelChannel3.setOnClickListener(itemClickListener);
		labelChannel4.setOnClickListener(itemClickListener);
		labelChannel5.setOnClickListener(itemClickListener);
		labelChannel6.setOnClickListener(itemClickListener);
		valueChannel3.setOnClickListener(itemClickListener);
		valueChannel4.setOnClickListener(itemClickListener);
		valueChannel5.setOnClickListener(itemClickListener);
		valueChannel6.setOnClickListener(itemClickListener);
		recordSourceView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Any text other than the yes string, including the empty start, becomes yes; yes
				// becomes no.
				recordSourceView.setText(recordSourceView.getText().equals(getString(R.string.yes)) ? R.string.no : R.string.yes);
			}
		});
		motionView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				motionView.setText(motionView.getText().equals(getString(R.string.xml_alarmOpen)) ? R.string.xml_alarmClose
						: R.string.xml_alarmOpen);
			}
		});

		// 接收参数
		Intent i = getIntent();
		// The extras must exist; a missing "system_config" gives index 0, and a missing "chl"
		// gives 0, the all-channel view.
		currentDevice = DeviceCache.getDevices().get(
				i.getExtras().getInt("system_config"));
		channelIndex = i.getExtras().getInt("chl");

		deviceNameView.setText(currentDevice.getName());
		ArrayList constant;
		constant = new ArrayList();
		channelList = new ArrayList();
		// All channels: a 4-channel device lists 1, 2, 3, 4 and channelCount is 4. One channel:
		// the list holds only that number and channelCount is 1.
		if (channelIndex == 0) {
			channelList.clear();
			constant.clear();
			channelCount = currentDevice.getChannel();

			for (int g = 0; g < channelCount; g++) {
				channelList.add(g + 1);
			}

			for (int g = 0; g < channelList.size(); g++) {
				constant.add("" + channelList.get(g));
			}
		} else {
			channelList.clear();
			constant.clear();
			channelList.add(channelIndex);
			constant.add("" + channelIndex);
			channelCount = 1;
		}
		// 绘图和初始化通道指令
		channelGridView = new ChannelBarBuilder(this, constant);
		// 获取部署并加载内容容器
		channelContainer.addView(channelGridView.getView());
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCanceledOnTouchOutside(false);

		confirmButton.setEnabled(false);

		// Only a single-channel view connects. A one-channel device opened with "chl" 0 also
		// arrives here, with channelIndex 0. The dialog stays until onChannelConfig or onLogin
		// cancels it.
		if (channelCount == 1) {
			confirmButton.setEnabled(true);
			progressDialog.setMessage(getString(R.string.getting_channel_config));
			progressDialog.show();
			configManager = new DeviceManager(currentDevice, channelIndex, 19, this);
			configManager.login();
		}

		// 选择设备
		selectDeviceButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(EncodeConfigActivity.this,
						DevList.class);
				startActivity(it);
			}

		});

		channelContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The all-channel view offers the device's channels; a choice reopens the screen on it.
				if (channelIndex == 0) {
					channelHelper = new ChoiceDialog(EncodeConfigActivity.this, getString(R.string.select_channel),
							channelCount, false);
					channelHelper.setCallback(new SelectionListener() {
						@Override
						public void onConfirm(ArrayList<Integer> channels) {
							// Only the first chosen channel is used; an empty choice leaves the
							// screen as it is.
							if (!channels.isEmpty()) {
								startActivity(new Intent(EncodeConfigActivity.this, EncodeConfigActivity.class)
										.putExtra("system_config", DeviceCache.indexOf(currentDevice))
										.putExtra("chl", channels.get(0)));
								finish();
							}
						}
					});
					channelHelper.show();
					return;
				}
				// The new instance shows all channels of the same device, since no "chl" extra is
				// passed.
				Intent it = new Intent(EncodeConfigActivity.this,
						EncodeConfigActivity.class);
				Bundle bd = new Bundle();
				bd.putInt("system_config", DeviceCache.indexOf(currentDevice));
				it.putExtras(bd);
				startActivity(it);
				EncodeConfigActivity.this.finish();
			}

		});

		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		// 编码参数保存
		saveButton.setOnClickListener(new ChannelSaveListener(this));
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** A reply still pending when the screen closes leaves no dialog behind. */
	@Override
	protected void onDestroy() {
		progressDialog.dismiss();
		super.onDestroy();
	}

	@Override
	public void onChannelConfig(ChannelConfig config) {
		// Cancelled first so the dialog also closes on a failed read; a null config then leaves
		// the fields as they were.
		progressDialog.cancel();
		channelConfig = config;
		if (config == null) {
			Toast.makeText(this, R.string.connect_fail, Toast.LENGTH_SHORT).show();
			return;
		}
		// getEncSize gives a size name for the resolution code, or null, in which case the raw
		// code is shown.
		String size = config.getEncSize(config.resolution);
		valueChannel1.setText(size == null ? String.valueOf(config.resolution) : size);
		framerateInput.setText(String.valueOf(config.framerate));
		bitrateInput.setText(String.valueOf(config.bitrate));
		// A flag of 1 shows yes or open; any other value shows no or closed.
		recordSourceView.setText(config.RecordSourceType == 1 ? R.string.yes : R.string.no);
		motionView.setText(config.motion_en == 1 ? R.string.xml_alarmOpen : R.string.xml_alarmClose);
		// Progress is the time minus one: a prerecord_time of 5 sets progress 4, so progress 0
		// stands for 1.
		prerecordBar.setProgress(config.prerecord_time - 1);
		delayrecordBar.setProgress(config.delayrecord_time - 1);
	}

	/** The channel settings were saved (1) or not (-1). */
	@Override
	public void onChannelConfigSaved(int result) {
		progressDialog.cancel();
		Toast.makeText(this, result == 1 ? R.string.channel_saved : R.string.channel_save_failed, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows the connection-failure message whatever the result, and returns 0.
	 */
	@Override
	public int onLogin(int result, String mac, int channels) {
		progressDialog.cancel();
		Toast.makeText(this, R.string.connect_fail, Toast.LENGTH_SHORT).show();
		return 0;
	}

	/**
	 * The remaining callbacks do nothing on this screen.
	 */
	@Override
	public void onNetworkConfig(NetworkConfig networkConfig) {
	}

	@Override
	public void onColorConfig(ColorConfig colorConfig) {
	}

	@Override
	public void onDeviceExConfig(DeviceExConfig deviceExConfig) {
	}

	@Override
	public void onFrame(FramePacket packet) {
	}

	@Override
	public void onDiskConfigSaved(int exConfigResult, int diskResult) {
	}

	@Override
	public void onColorSaved(int result) {
	}

	@Override
	public void onDayRecords(byte[] records) {
	}

	@Override
	public void onNotLoggedIn() {
	}

	@Override
	public void onVoiceStarted(int voiceHandle) {
	}

	@Override
	public void onNetworkConfigSaved(int result) {
	}

	@Override
	public void onTimeSaved(int result) {
	}
}
