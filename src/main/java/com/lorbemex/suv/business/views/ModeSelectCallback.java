package com.lorbemex.suv.business.views;

/**
 * Told which item of a ModeSelectView was chosen.
 */
public interface ModeSelectCallback {

	void onModeSelected(ModeSelectView view, int position);
}
