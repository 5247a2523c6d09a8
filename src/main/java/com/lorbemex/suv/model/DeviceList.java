package com.lorbemex.suv.model;

/**
 * A list of devices.
 */
public class DeviceList {
}
