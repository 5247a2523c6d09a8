/*
 * Parses a date-time string and sets it on the device's slot and channel on a background thread,
 * then posts what 21 to the manager's handler with arg1 1 on a result of 0 and -1 otherwise.
 */
package com.lorbemex.suv.device;

import android.os.Message;

import com.melmevio.p2pclient.P2pClient;

final class SetDeviceTimeThread extends Thread {
	private final String time;
    final DeviceManager manager;

    SetDeviceTimeThread(DeviceManager deviceManager,String time)
    {
        super();
        manager = deviceManager;
        this.time = time;
    }
    @Override
    public final void run(){
    	// The text must hold a date and a time separated by a single space, with date parts joined
    	// by '-' and time parts by ':'. Any other shape throws here, before any message is
    	// obtained or sent.
    	String[] times=time.split(" ");
    	String[] dates=times[0].split("-");
    	String[] ts=times[1].split(":");
    	int year=Integer.parseInt(dates[0]);
    	// The month is sent zero-based, so a month field of 3 goes to the device as 2.
    	int month=Integer.parseInt(dates[1])-1;
    	int day=Integer.parseInt(dates[2]);
    	int hour=Integer.parseInt(ts[0]);
    	int min=Integer.parseInt(ts[1]);
    	int second=Integer.parseInt(ts[2]);
    	Message m=Message.obtain(manager.handler);
    	int error=P2pClient.Network_ClientSetDeviceTimeConfig(manager.device.slot, manager.channel, year, month, day, hour, min, second);
    	m.what = 21;
        if (error == 0) {
        	m.arg1 = 1;
        }else{
        	m.arg1 = -1;
        }
        m.sendToTarget();
	}

}
