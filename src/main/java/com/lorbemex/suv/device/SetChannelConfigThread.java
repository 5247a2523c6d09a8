/*
 * Applies a ChannelConfig to the manager's device slot and channel on a separate thread, so the
 * blocking P2pClient call stays off the caller's thread. The result goes back as a what 20 message
 * to the manager's handler.
 */
package com.lorbemex.suv.device;

import android.os.Message;

import com.melmevio.p2pclient.ChannelConfig;
import com.melmevio.p2pclient.P2pClient;

final class SetChannelConfigThread extends Thread {
    final DeviceManager manager;

    private final ChannelConfig channelConfig;

    SetChannelConfigThread(DeviceManager manager, ChannelConfig config) {
        super();
        this.manager = manager;
        channelConfig = config;
    }

    @Override
    public final void run() {
        Message message = Message.obtain(manager.handler);
        // ManagerHandler forwards what 20 to onChannelConfigSaved. arg1 is 1 when the native call returns 0,
        // otherwise -1.
        message.what = 20;
        // Reads slot and channel from the manager when the thread runs, not when it was
        // constructed.
        int value = P2pClient.Network_ClientSetChannelConfig(manager.device.slot, manager.channel, channelConfig);
        if (value == 0) {
            message.arg1 = 1;
        } else {
            message.arg1 = -1;
        }
        message.sendToTarget();
    }
}
