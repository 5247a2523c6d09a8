/*
 * Turns the what codes posted by DeviceManager and its helper threads into ClientCallback calls,
 * running on the Looper the manager's handler was created on. obj carries config objects or record
 * data, while arg1 and arg2 carry status codes or handles. When the manager's callback is null,
 * every message is dropped. Code 14 also writes the device's cloud id and channel count and saves
 * the device to DeviceCache when it is cached, then reports onLogin with status 6.
 */
package com.lorbemex.suv.device;

import android.os.Handler;
import android.os.Message;

import com.melmevio.p2pclient.ChannelConfig;
import com.melmevio.p2pclient.ClientCallback;
import com.melmevio.p2pclient.ColorConfig;
import com.melmevio.p2pclient.DeviceBasicInfo;
import com.melmevio.p2pclient.DeviceExConfig;
import com.melmevio.p2pclient.NetworkConfig;
import com.lorbemex.suv.storage.DeviceCache;

/**
 * Forwards the messages posted by a DeviceManager to its callback.
 */
final class ManagerHandler extends Handler {
    /**
     * Holds the manager so that each message reads its current callback and device rather than
     * values captured when the message was posted.
     */
    final DeviceManager manager;
    ManagerHandler(DeviceManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public final void handleMessage(Message message) {
        // The callback is re-read on every message, so clearing it on the manager silences all
        // later results.
        if (manager.callback != null) {
            switch (message.what) {
            case 2:
                manager.callback.onColorConfig((ColorConfig) message.obj);
                break;
            case 3:
                // dispatchRequest sets arg1 to 6 when fetchDeviceInfo returned data. The channel
                // count is then recomputed as analog plus digital, for example 4 + 8 = 12; any
                // other arg1 (7) reports onLogin with a null MAC and 0 channels.
                if (message.arg1 == 6) {
                    DeviceBasicInfo basicInfo = (DeviceBasicInfo) message.obj;
                    int channels = basicInfo.video_analog_cnt_max + basicInfo.video_digital_cnt_max;
                    manager.callback.onLogin(6, basicInfo.mac, channels);
                } else {
                    manager.callback.onLogin(message.arg1, null, 0);
                }
                break;
            case 5:
                manager.callback.onNetworkConfig((NetworkConfig) message.obj);
                break;
            case 8:
                manager.callback.onColorSaved(message.arg1);
                break;
            case 9:
                manager.callback.onDeviceExConfig((DeviceExConfig) message.obj);
                break;
            case 11:
                manager.callback.onDayRecords((byte[]) message.obj);
                break;
            case 12:
                ClientCallback callback = manager.callback;
                int handle = message.arg1;
                break;
            case 10:
                manager.callback.onDiskConfigSaved(message.arg1, message.arg2);
                break;
            case 16:
                manager.callback.onVoiceStarted(message.arg1);
                break;
            case 18:
                manager.callback.onNetworkConfigSaved(message.arg1);
                break;
            case 20:
                manager.callback.onChannelConfigSaved(message.arg1);
                break;
            case 21:
                manager.callback.onTimeSaved(message.arg1);
                break;
            case 19:
                manager.callback.onChannelConfig((ChannelConfig) message.obj);
                break;
            case 14:
                DeviceBasicInfo basicInfo = (DeviceBasicInfo) message.obj;
                if (basicInfo != null) {
                    int channels = basicInfo.video_analog_cnt_max + basicInfo.video_digital_cnt_max;
                    // Strips the colons as DeviceManager does, so "AA:BB:CC:DD:EE:FF" is stored as
                    // "AABBCCDDEEFF", while onLogin still receives the MAC with colons.
                    String cloudId = basicInfo.mac.replace(":", "");
                    manager.device.setCloudId(cloudId);
                    manager.device.setChannel(channels);
                    // The device is saved only if DeviceCache already holds it; an uncached device
                    // is updated in memory only.
                    if (DeviceCache.indexOf(manager.device) != -1) {
                        DeviceCache.saveDeviceAt(DeviceCache.indexOf(manager.device));
                    }
                    manager.callback.onLogin(6, basicInfo.mac, channels);
                } else {
                    // A null device info returns before super.handleMessage and reports nothing to
                    // the callback.
                    return;
                }
                break;
            case 15:
                manager.callback.onNotLoggedIn();
                break;
            default:
                break;
            }

            super.handleMessage(message);
        }
    }
}
