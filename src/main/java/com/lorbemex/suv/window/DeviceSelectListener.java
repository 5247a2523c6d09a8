package com.lorbemex.suv.window;

import com.lorbemex.suv.model.DeviceInfo;

/**
 * Callback that receives a selected device.
 */
public interface DeviceSelectListener {
    /**
     * Receives the device that was chosen.
     */
    public void onDeviceSelected(DeviceInfo device);
}
