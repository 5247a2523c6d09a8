/*
 * Java side of the native P2P client library: the static block loads it, and its native methods
 * log in, stream live and playback video, read and write device settings and send voice. The
 * non-native methods receive frames, connection status and discovery results and turn each into a
 * Message for P2pHandler, so they are handled on the handler's thread rather than the calling one.
 * Most native calls take a session number, and logout passes a device's slot as that session.
 */
package com.melmevio.p2pclient;

import android.os.Handler;
import android.os.Message;

import com.lorbemex.suv.storage.DeviceCache;
import com.lorbemex.suv.model.DeviceInfo;

public class P2pClient {
	static {			
		System.loadLibrary("MelmeVio");
	}

	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread
	 * constructing P2pClient; that thread must have one or construction throws.
	 */
	public Handler handler = new P2pHandler(this);
	public void streamFormatBC(FramePacket packet) {
		// Message.obtain(handler) reuses a pooled message and sets its target, so sendToTarget
		// delivers it to P2pHandler, where what 1 means a live frame.
		Message msg = Message.obtain(handler);
		msg.what = 1;
		msg.obj = packet;
		msg.sendToTarget();
	}

	public void VideoPlayBackBC(FramePacket packet) {
		Message msg = Message.obtain(handler);
		// what 2 marks a playback frame, which P2pHandler routes by channel rather than by stream.
		msg.what = 2;
		msg.obj = packet;
		msg.sendToTarget();
	}

	/**
	 * index is not used; the session comes from device.slot. This returns before logout finishes,
	 * and device.slot is only reset if logout succeeds.
	 */
	public void close(int index,DeviceInfo device) {
		System.out.println("P2PClient    尝试关闭通道，清空显示    " + device.getName());
		new LogoutThread(this,device).start();
	}

	public void connectStatus(int index,int status) {
		// Only this status value is acted on; others are ignored. The first cached device whose
		// slot equals index is posted as what 3, which makes P2pHandler close it; if none matches,
		// nothing is posted.
		if (status==65537) {
			for (int i = 0; i < DeviceCache.size(); i++) {
				if (DeviceCache.getDevices().get(i).slot == index) {
					DeviceInfo device = DeviceCache.getDevices().get(i);	
					Message msg = Message.obtain(handler);
					msg.what = 3;
					msg.obj = device;
					msg.sendToTarget();
					break;
				}
			}
		}
	}

	public void DiscoveryFindBc(DiscoveryConfig config) {
		Message msg = Message.obtain(handler);
		msg.obj = config;				
		// what 4 hands the discovery result to DeviceManager.onDiscovered on the handler thread.
		msg.what = 4;
		msg.sendToTarget();
	}

	public native static int Network_ClientInit();
	
	public native static int Network_ClientUnInit();

	public native static int Network_ClientDiscovery();

	public native static int Network_ClientRefreshDiscovery(int refreshEvent);

	public native static P2P_dns_info Network_ClientGetDnsInfo(int index);

	public native static int Network_ClientGetDnsCntMax();

	public native static int Network_ClientSetDnsInfo(String dns1, String dns2,
			int dns3);

	public native int Network_ClientLogin(String ip, int port, String username,
			String password);

	/**
	 * LogoutThread treats 0 as success and only then clears the device's slot and handles.
	 */
	public native int Network_ClientLogout(int iSession);

	public native int Network_ClientStartLive(int iSession, int channel,
			int stream);

	public native static int Network_ClientStopLive(int iSession);

	public native int Network_ClientStartPlaybackEx(int iSession, int nchannel,
			int year, int month, int day, int hour, int minute, int second);

	public native int Network_ClientStopPlayback(int iSession);

	public native int Network_ClientPlaybackControl(int iSession, int nCmd,
			int nSpeed, int nYear, int nMonth, int nDay, int nHour, int nMin);

	public native ChannelConfig Network_ClientGetChannelConfig(int iSession,
			int Channel);

	public native static int Network_ClientSetChannelConfig(int iSession, int Channel,
			ChannelConfig config);

	public native int Network_ClientGetMonthRecDate(int iSession, int nYear,
			int nMon);

	public native byte[] Network_ClientGetDayRecTime(int iSession, int Channel,
			int nYear, int nMon, int nDay);

	public native ColorConfig Network_ClientGetChannelColorConfig(
			int iSession, int Channel);

	public native static int Network_ClientSetChannelColorConfig(int iSession,
			int Channel, int bright, int cont, int sat);

	public native DeviceBasicInfo Network_ClientGetDeviceConfig(int iSession);

	// 获取时间配置
	public native TimeConfig Network_ClientGetDeviceTimeConfig(int iSession,int Channel);

	// 设置时间配置
	public native static int Network_ClientSetDeviceTimeConfig(int iSession,int Channel, int year, int month, int day, int hour,int minute, int second);

	public native NetworkConfig Network_ClientGetNetworkConfig(int iSession);

	public native static int Network_ClientSetNetworkConfig(int iSession,
			NetworkConfig pNetworkCfg);

	// 设置硬盘录像
	public native static int Network_ClientSetDiskConfig(int iSession, int chnEnable);

	public native DeviceExConfig Network_ClientGetDeviceExConfig(int iSession);

	public native static int Network_ClientSetDeviceStandardConfig(int iSession,
			DeviceExConfig deviceSt);

	public native static int Network_ClientPTZControl(int iSession, int ptzcmd,
			int step, int nSpeed, int nID);

	public native static int Network_ClientOpenTheDoor(int iSession, int switch_t);

	public native int Network_ClientSendtVoiceData(int iSession, byte[] data,
			int len);

	public native int Network_ClientStartVoice(int iSession);

	public native int Network_ClientStopVoice(int iSession);

	public native static int Network_ClientRemoteControl(int iSession,
			int remote_ctr_type, int remote_ctr_id);
	
}
