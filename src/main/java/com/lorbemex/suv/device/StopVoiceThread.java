/*
 * Ends the shared voice session on a separate thread and resets DeviceManager.voiceHandle to -1
 * whatever the stop call returns, so openVoice can start again afterwards.
 */
package com.lorbemex.suv.device;

final class StopVoiceThread extends Thread {
    final DeviceManager manager;

    StopVoiceThread(DeviceManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public final void run() {
        // voiceClosing makes openVoice refuse to start while the stop call is running.
        DeviceManager.voiceClosing = true;
        if (manager.client.Network_ClientStopVoice(DeviceManager.voiceHandle) == 0) {
            DeviceManager.voiceHandle = -1;
        } else {
            System.out.println("关闭失败");
            DeviceManager.voiceHandle = -1;
        }
        DeviceManager.voiceClosing = false;
    }
}
