/*
 * Opens a voice session on the manager's device slot on a separate thread. The handle is stored in
 * the static DeviceManager.voiceHandle, and a what 16 message is posted, which ManagerHandler
 * forwards to onVoiceStarted.
 */
package com.lorbemex.suv.device;

import android.os.Message;

final class StartVoiceThread extends Thread {
    final DeviceManager manager;

    StartVoiceThread(DeviceManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public final void run() {
        // voiceOpening stays true until the message has been posted, so openVoice refuses any
        // concurrent start.
        DeviceManager.voiceOpening = true;
        int voiceHandle = manager.client.Network_ClientStartVoice(manager.device.slot);

        Message message = Message.obtain(manager.handler);
        message.what = 16;
        if (voiceHandle != -1) {
            System.out.println("开启对讲成功");
            DeviceManager.voiceHandle = voiceHandle;
        } else {
            System.out.println("开启对讲失败");
        }
        // On failure arg1 carries the unchanged static value; when the thread was started by
        // openVoice, which requires it to be -1, that is -1.
        message.arg1 = DeviceManager.voiceHandle;
        message.sendToTarget();
        DeviceManager.voiceOpening = false;

    }
}
