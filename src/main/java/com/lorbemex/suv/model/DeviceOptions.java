package com.lorbemex.suv.model;

import java.io.Serializable;

/**
 * Options of a device, saved with it.
 */
class DeviceOptions implements Serializable {
}
