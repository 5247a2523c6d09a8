package com.lorbemex.suv.device;

import android.os.Message;

import com.melmevio.p2pclient.P2pClient;

/**
 * Applies two settings in a row on a background thread and reports both in one message with what
 * 10. arg2 carries the disk-config result and arg1 the standard-config result, each 1 for a return
 * of 0 and -1 otherwise. The second call runs even when the first fails.
 */
final class SetDiskConfigThread extends Thread {
    final DeviceManager manager;

    SetDiskConfigThread(DeviceManager deviceManager)
    {
        super();
        manager = deviceManager;
    }
    @Override
    public final void run(){
    	System.out.println("设置硬盘，视频---"+manager.diskConfig+" ");
        Message m = Message.obtain(manager.handler);
        m.what = 10;
        int error = P2pClient.Network_ClientSetDiskConfig(manager.device.slot, manager.diskConfig);
        if (error == 0) {
        	m.arg2 = 1;
        }else{
        	m.arg2 = -1;
        }
        error = P2pClient.Network_ClientSetDeviceStandardConfig(manager.device.slot, manager.exConfig);
        if (error == 0) {
        	m.arg1 = 1;
        }else{
            m.arg1 = -1;
        }
        m.sendToTarget();
	}

}
