/*
 * Sends the NetworkConfig given at construction to the device's slot on a background thread. It
 * then posts what 18 to the manager's handler, with arg1 1 when the call returned 0 and -1 for any
 * other result.
 */
package com.lorbemex.suv.device;

import android.os.Message;

import com.melmevio.p2pclient.NetworkConfig;
import com.melmevio.p2pclient.P2pClient;

final class SetNetworkConfigThread extends Thread {
	private final NetworkConfig config;

    final DeviceManager manager;

    SetNetworkConfigThread(DeviceManager deviceManager,NetworkConfig config)
    {
        super();
        manager = deviceManager;
        this.config = config;
    }

    @Override
    public final void run(){
    	System.out.println("设置网络参数-----------");
    	Message m = Message.obtain(manager.handler);
        m.what = 18;
        int error=P2pClient.Network_ClientSetNetworkConfig(manager.device.slot, config);
        if (error == 0) {
            m.arg1 = 1;
        }else{
        	m.arg1 = -1;
        }
        m.sendToTarget();
	}

}
