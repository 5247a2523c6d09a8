package com.melmevio.p2pclient;

/**
 * System settings of a device: name, clock, time zone, disk and video standard.
 */
public class DeviceExConfig {
	/** 0 stops recording when the disk is full, 1 overwrites. */
	public int disk_cfg;
	/** 1 NTSC, 2 PAL. */
	public int video_standard;
	public String dvr_name;
	public int timezone_hour;
	public int timezone_min;
	public int year;
	/** 0-based, as Calendar takes it. */
	public int month;
	public int day;
	public int hour;
	public int minute;
	public int second;
	public int ntp_enable;
}
