/*
 * Runs on its own thread to log a DeviceManager's device in and then start the request for the
 * manager's current mode. While the device is pinned it loops every 500 ms, calling stopLiveAsync
 * on each pass, and it ends early when channel is 0 with mode 14, or when there is no slot and no
 * live view is requested. With the slot still -1, it logs in directly when there is an alias or a
 * dotted IP, and through P2P otherwise. It then stores the handle as the slot, or posts a failure
 * to the handler. initRunning stays true during the run and is cleared before each return and at
 * the end.
 */
package com.lorbemex.suv.device;

import android.os.Message;
import android.util.Log;

final class ConnectThread extends Thread {
    final DeviceManager manager;

    ConnectThread(DeviceManager deviceManager)
    {
        super();
        manager = deviceManager;
    }
    @Override
    public final void run(){
    	manager.initRunning=true;
		// The loop ends only by return or break; an InterruptedException is printed and the next
		// pass runs.
		while(manager.device.pinned){
    		try {
    			manager.stopLiveAsync();
				sleep(500);
				System.out.println("等待连接中....."+manager.device.getName()+"   "+manager.channel);
				if(manager.channel==0&&manager.mode==14){
					manager.initRunning=false;
					return;
				}
				// A slot of -1 means no login yet, and without a live request the thread stops.
				// Any other slot ends the loop and skips the login block below.
				if(manager.device.slot == -1){
					if(!manager.liveRequested){
						manager.initRunning=false;
						return;	
					}
				}
				else{
					break;
				}
				} catch (InterruptedException e) {
				e.printStackTrace();
			}
    	}
    	/*尚未登录时先登录设备*/
    	if(manager.device.slot == -1){
    		manager.device.pinned = true;
    		// A non-null alias or an IP with a dot selects direct login with p2p 1, using the
    		// alias as host when present. Otherwise the IP string goes to the same call with p2p
    		// 2.
    		if (manager.device.getAlias() != null || manager.device.getIp().contains(".")) {
    			String host = manager.device.getAlias()==null?manager.device.getIp():manager.device.getAlias();
    			System.out.println(manager.device.getName()+"   直连");
    			manager.device.setP2p(1);
    			manager.loginHandle = manager.client.Network_ClientLogin(host, manager.device.getPort(), manager.device.getUser(), manager.device.getPassword());
    		} else {
    			System.out.println(manager.device.getName()+"   P2P连");
    			manager.device.setP2p(2);
				manager.loginHandle = manager.client.Network_ClientLogin(manager.device.getIp(), manager.device.getPort(), manager.device.getUser(), manager.device.getPassword());
			}
    		// A handle of -1 is a failed login. On success the handle becomes the slot that the
    		// other device threads pass to P2pClient. On failure pinned is cleared and the handler
    		// gets what 3, arg1 7.
    		if (manager.loginHandle != -1) {
    			Log.i(manager.tag, manager.device.getIp() + "连接成功");
    			manager.device.slot=manager.loginHandle;
    		} else {
    			manager.device.pinned=false;
    			Log.e(manager.tag, manager.device.getIp() + "连接失败");
    			Message m = Message.obtain(manager.handler);
    			m.what = 3;
    			m.arg1 = 7;
    			m.sendToTarget();
    		}
      	}

    	/*登录成功后按当前模式发起请求*/
    	if(manager.device.slot != -1){
        	manager.dispatchRequest(manager.mode);
    	}
    	
    	manager.initRunning=false;
	}

}
