/*
 * Stops the playback of the manager's device and channel on a separate thread. On success it
 * deletes the registry entry; on failure the entry stays registered.
 */
package com.lorbemex.suv.device;

final class StopPlaybackThread extends Thread {
    final DeviceManager manager;

    StopPlaybackThread(DeviceManager deviceManager) {
        super();
        this.manager = deviceManager;
    }

    @Override
    public final void run() {
        // closingPlayback makes closePlayback and stopPlayback skip starting another stop while
        // this one runs.
        manager.closingPlayback = true;
        int status = manager.client.Network_ClientStopPlayback(DeviceManager.findPlaybackHandle(
            manager.device, manager.channel));
        if (status == 0) {
            System.out.println("关闭录像传输成功");
            DeviceManager.removePlaybackHandle(manager.device, manager.channel);
        } else {
            System.out.println("关闭录像失败，调用自身");
        }
        manager.closingPlayback = false;
    }
}
