package com.lorbemex.suv.business.views;

import java.util.Calendar;

/**
 * Told the time picked on a TimeBar.
 */
public interface TimeChangeListener {

	void onTimeSelected(Calendar time);
}
