package com.melmevio.p2pclient;

/**
 * Looked up by P2pHandler per live stream or playback channel. Frames arrive through onFrame on
 * the handler's thread.
 */
public interface ClientCallback {

	void onNetworkConfig(NetworkConfig networkConfig);

	void onColorConfig(ColorConfig colorConfig);

	void onDeviceExConfig(DeviceExConfig deviceExConfig);

	void onFrame(FramePacket bc);

	void onEvent(int wParam, int lParam);

	void onStatus(int lParam);

	int onLogin(int userData, String nodeID, int result);

	void onChannelConfig(ChannelConfig channelConfig);

	void onVoiceData(byte[] ss);
	
	void onStopped();
	
	void onDisconnect(int result);
	
	void onError(int error);
	
	void onConnect(int result);
	
	void onTimeout(int result);
}
