package com.lorbemex.suv.business;

import android.os.Handler;
import android.os.Looper;

import com.lorbemex.suv.device.DeviceManager;
import com.lorbemex.suv.login.CloudSyncPanel;
import com.lorbemex.suv.model.DeviceInfo;
import com.lorbemex.suv.storage.AppSettings;
import com.lorbemex.suv.storage.DeviceCache;
import com.melmevio.p2pclient.ChannelConfig;
import com.melmevio.p2pclient.ClientCallback;
import com.melmevio.p2pclient.ColorConfig;
import com.melmevio.p2pclient.DeviceExConfig;
import com.melmevio.p2pclient.FramePacket;
import com.melmevio.p2pclient.NetworkConfig;

/**
 * Type 0 tests the connection to a device being added or edited: it logs in and reads the device
 * info, hands the answers to the device manager screen, and keeps a new device that answered.
 * Type 3 uploads the device list to the cloud account.
 */
final class ConnectTask extends Thread implements ClientCallback {
	private final int type;
	DeviceInfo device;
	DevManagerActivity current;
	AppSettings configStore;

	ConnectTask(int type) {
		this.type = type;
	}

	@Override
	public final void run() {
		if (type == 3) {
			CloudSyncPanel.upload(configStore, null);
			return;
		}
		// A DeviceManager takes the looper of the thread that builds it.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				new DeviceManager(device, 0, 3, ConnectTask.this).login();
			}
		});
	}

	@Override
	public int onLogin(int result, String mac, int channels) {
		current.onLogin(result, mac, channels);
		if (result == 6 && DeviceCache.indexOf(device) == -1) {
			DeviceCache.getDevices().add(device);
			DeviceCache.flags.add(false);
			DeviceCache.saveDevice(device);
			// The form goes on with a new device, so the one added stays as it was tested.
			current.currentDevice = new DeviceInfo();
			current.onFinished();
		}
		return 0;
	}

	@Override
	public void onNetworkConfig(NetworkConfig networkConfig) {
		current.onNetworkConfig(networkConfig);
	}

	@Override
	public void onColorConfig(ColorConfig colorConfig) {
		current.onColorConfig(colorConfig);
	}

	@Override
	public void onDeviceExConfig(DeviceExConfig deviceExConfig) {
		current.onDeviceExConfig(deviceExConfig);
	}

	@Override
	public void onFrame(FramePacket packet) {
		current.onFrame(packet);
	}

	@Override
	public void onDiskConfigSaved(int exConfigResult, int diskResult) {
		current.onDiskConfigSaved(exConfigResult, diskResult);
	}

	@Override
	public void onColorSaved(int result) {
		current.onColorSaved(result);
	}

	@Override
	public void onChannelConfig(ChannelConfig channelConfig) {
		current.onChannelConfig(channelConfig);
	}

	@Override
	public void onDayRecords(byte[] records) {
		current.onDayRecords(records);
	}

	@Override
	public void onNotLoggedIn() {
		current.onNotLoggedIn();
	}

	@Override
	public void onVoiceStarted(int voiceHandle) {
		current.onVoiceStarted(voiceHandle);
	}

	@Override
	public void onChannelConfigSaved(int result) {
		current.onChannelConfigSaved(result);
	}

	@Override
	public void onNetworkConfigSaved(int result) {
		current.onNetworkConfigSaved(result);
	}

	@Override
	public void onTimeSaved(int result) {
		current.onTimeSaved(result);
	}
}
