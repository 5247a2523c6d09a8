/*
 * Sends one PTZ command on a background thread for the manager's slot and channel. It reads
 * ptzCommand and ptzAction when run starts, so both must be set before start.
 */
package com.lorbemex.suv.device;

import com.melmevio.p2pclient.P2pClient;

final class PtzControlThread extends Thread {
    final DeviceManager manager;

    PtzControlThread(DeviceManager deviceManager)
    {
        super();
        manager = deviceManager;
    }
    @Override
    public final void run(){
    	P2pClient.Network_ClientPTZControl(manager.device.slot, manager.channel, manager.ptzCommand, manager.ptzAction, 0);
	}

}
