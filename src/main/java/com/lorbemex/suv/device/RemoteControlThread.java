/*
 * Sends one remote-control call on a background thread. Unlike the other device threads, it takes
 * its session id, code and value at construction instead of reading a DeviceManager, so later
 * changes elsewhere do not reach a started thread.
 */
package com.lorbemex.suv.device;

import com.melmevio.p2pclient.P2pClient;

final class RemoteControlThread extends Thread {
	private final int sessionId;
	private final int controlCode;
	private final int controlValue;

    RemoteControlThread(int sessionId,int controlCode,int controlValue)
    {
        super();
        this.sessionId = sessionId;
        this.controlCode = controlCode;
        this.controlValue = controlValue;
    }
    @Override
    public final void run(){
    	P2pClient.Network_ClientRemoteControl(sessionId, controlCode, controlValue);
	}

}
