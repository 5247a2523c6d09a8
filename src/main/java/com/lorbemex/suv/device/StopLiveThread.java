/*
 * Stops live view for the manager's device and channel on a background thread. It calls
 * manager.stopLive, then looks up the stored live handle, and when one exists it stops it through
 * P2pClient. The entry is reset to -1 only when that stop returned 0, so a failed stop leaves the
 * handle recorded.
 */
package com.lorbemex.suv.device;

import com.melmevio.p2pclient.P2pClient;

final class StopLiveThread extends Thread {
    final DeviceManager manager;

    StopLiveThread(DeviceManager deviceManager)
    {
        super();
        manager = deviceManager;
    }

    @Override
    public final void run(){
    	manager.stopLive();
		int handle=DeviceManager.findLiveHandle(manager.device, manager.channel);
        if(handle!=-1){
			int ret = P2pClient.Network_ClientStopLive(handle);
			if (ret == 0) {
				DeviceManager.putLiveHandle(manager.device, manager.channel, -1,null);
			}
		}
    }

}
