/*
 * Runs the messages posted by P2pClient on its looper thread, dispatching on what: frames go to
 * the ClientCallback registered in DeviceManager, what 3 closes a device, and discovery results go
 * to DeviceManager.
 */
package com.melmevio.p2pclient;

import android.os.Handler;
import android.os.Message;

import com.lorbemex.suv.device.DeviceManager;
import com.lorbemex.suv.model.DeviceInfo;

final class P2pHandler extends Handler {
	final P2pClient client;
	
	P2pHandler(P2pClient clazz) {
		client = clazz;
	}

	@Override
	public final void handleMessage(Message msg) {		
		switch (msg.what) {
		case 1:
			FramePacket livePacket = (FramePacket) msg.obj;
			// Frames whose stream or channel has no registered callback are dropped.
			ClientCallback callback = DeviceManager.findLiveClient(livePacket.stream);
			if (callback != null) {
				callback.onFrame(livePacket);
			}
			break;			
		case 2:
			FramePacket playbackPacket = (FramePacket) msg.obj;
			ClientCallback playbackCallback = DeviceManager.findPlaybackClient(playbackPacket.channel);
			if (playbackCallback != null) {
				playbackCallback.onFrame(playbackPacket);// 回放
			}
			break;
		case 3:
			DeviceInfo deviceInfo = (DeviceInfo) msg.obj;
			// close only starts a LogoutThread, so the native logout does not block this thread.
			client.close(deviceInfo.slot,deviceInfo);
			break;
		
		case 4:		
			DeviceManager.onDiscovered((DiscoveryConfig) msg.obj);
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
