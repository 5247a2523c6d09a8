package com.melmevio.p2pclient;

/**
 * Looked up by P2pHandler per live stream or playback channel. Frames arrive through onFrame on
 * the handler's thread. The answers to saved settings are 1 for success and -1 for failure.
 */
public interface ClientCallback {

	void onNetworkConfig(NetworkConfig networkConfig);

	void onColorConfig(ColorConfig colorConfig);

	void onDeviceExConfig(DeviceExConfig deviceExConfig);

	void onFrame(FramePacket packet);

	void onDiskConfigSaved(int exConfigResult, int diskResult);

	void onColorSaved(int result);

	int onLogin(int result, String mac, int channels);

	void onChannelConfig(ChannelConfig channelConfig);

	void onDayRecords(byte[] records);
	
	void onNotLoggedIn();
	
	void onVoiceStarted(int voiceHandle);
	
	void onChannelConfigSaved(int result);
	
	void onNetworkConfigSaved(int result);
	
	void onTimeSaved(int result);
}
