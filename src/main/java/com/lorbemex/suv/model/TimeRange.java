package com.lorbemex.suv.model;

/**
 * A point in time to the minute; month is 1-based.
 */
public class TimeRange {
	public int year;
	public int month;
	public int day;
	public int hour;
	public int minute;

	public TimeRange(int year, int month, int day, int hour, int minute) {
		this.year = year;
		this.month = month;
		this.day = day;
		this.hour = hour;
		this.minute = minute;
	}
}
