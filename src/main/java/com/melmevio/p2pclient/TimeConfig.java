package com.melmevio.p2pclient;

/**
 * A channel's time settings, returned by Network_ClientGetDeviceTimeConfig.
 */
public class TimeConfig {
}
