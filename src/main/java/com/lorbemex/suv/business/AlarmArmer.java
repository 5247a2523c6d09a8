package com.lorbemex.suv.business;

import android.widget.Toast;

import com.CTC_SECURITY.ujet.suv.R;
import com.lorbemex.suv.device.DeviceManager;
import com.melmevio.p2pclient.ChannelConfig;
import com.melmevio.p2pclient.ClientCallback;
import com.melmevio.p2pclient.ColorConfig;
import com.melmevio.p2pclient.DeviceExConfig;
import com.melmevio.p2pclient.FramePacket;
import com.melmevio.p2pclient.NetworkConfig;

/**
 * Arms (alarmSetting 1) or disarms (0) motion alarm on each selected channel, one after another:
 * reads the channel's settings, sets motion_en and saves them. Each saved channel goes into
 * channelIndexes; when all are done the result is shown.
 */
class AlarmArmer implements ClientCallback {
	final DevAlarmConfActivity activity;
	private int next;
	private boolean failed;
	private DeviceManager manager;

	AlarmArmer(DevAlarmConfActivity activity) {
		this.activity = activity;
	}

	/** Reads the next channel's settings, or shows the result when none is left. */
	final void start() {
		if (next >= activity.selectedChannels.size()) {
			activity.progressDialog.cancel();
			Toast.makeText(activity, failed ? R.string.alarm_set_failed : R.string.alarm_set_ok, Toast.LENGTH_SHORT).show();
			return;
		}
		int channel = (Integer) activity.selectedChannels.get(next);
		manager = new DeviceManager(activity.device, channel, 19, this);
		if (activity.device.slot == -1) {
			manager.login();
		} else {
			new Thread() {
				@Override
				public void run() {
					manager.dispatchRequest(19);
				}
			}.start();
		}
	}

	@Override
	public void onChannelConfig(ChannelConfig config) {
		if (config == null) {
			failed = true;
			next++;
			start();
		} else {
			config.motion_en = activity.alarmSetting;
			manager.setChannelConfig(config);
		}
	}

	/** The channel settings were saved (1) or not (-1). */
	@Override
	public void onChannelConfigSaved(int result) {
		if (result == 1) {
			activity.channelIndexes.add(activity.selectedChannels.get(next));
		} else {
			failed = true;
		}
		next++;
		start();
	}

	@Override
	public int onLogin(int result, String mac, int channels) {
		failed = true;
		next = activity.selectedChannels.size();
		start();
		return 0;
	}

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
