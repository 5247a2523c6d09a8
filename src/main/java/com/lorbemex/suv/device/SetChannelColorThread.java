/*
 * Sends the manager's brightness, contrast and saturation for its current slot and channel on a
 * background thread. It then posts what 8 to the manager's handler, with arg1 1 when the call
 * returned 0 and -1 for any other result.
 */
package com.lorbemex.suv.device;

import android.os.Message;

import com.melmevio.p2pclient.P2pClient;

final class SetChannelColorThread extends Thread {
    final DeviceManager manager;

    SetChannelColorThread(DeviceManager deviceManager)
    {
        super();
        manager = deviceManager;
    }
    @Override
    public final void run(){
    	System.out.println("设置颜色---"+manager.brightness+" "+manager.contrast+" "+manager.saturation);
    	int error=P2pClient.Network_ClientSetChannelColorConfig(manager.device.slot, manager.channel, manager.brightness, manager.contrast, manager.saturation);
    	Message m=Message.obtain(manager.handler);
    	m.what = 8;
        if (error == 0) {
            m.arg1 = 1;
        }else{
        	m.arg1 = -1;
        }
        m.sendToTarget();
	}

}
