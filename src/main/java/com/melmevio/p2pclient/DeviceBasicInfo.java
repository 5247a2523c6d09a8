package com.melmevio.p2pclient;

/**
 * Identity and capabilities of a device.
 */
public class DeviceBasicInfo {
	/** MAC address as "AA:BB:CC:DD:EE:FF"; without colons it is the cloud id. */
	public String mac;
	public int video_analog_cnt_max;
	public int video_digital_cnt_max;
	public int merge_ability;
}
