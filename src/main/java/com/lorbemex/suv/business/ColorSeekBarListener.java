/*
 * Keeps the color screen's brightness, contrast and saturation fields, and their number labels, in
 * step with three seek bars, which it tells apart by view id. The values are only stored here, not
 * sent.
 */
package com.lorbemex.suv.business;

import android.widget.SeekBar;

import com.CTC_SECURITY.ujet.suv.R;

final class ColorSeekBarListener implements
		SeekBar.OnSeekBarChangeListener {
	final ColorConfigActivity activity;
	ColorSeekBarListener(ColorConfigActivity activity) {
		this.activity = activity;
	}
	public final void onProgressChanged(SeekBar seekBar,
			int progress, boolean fromUser) {
		// Bars with other ids are ignored. fromUser is not checked, so progress changes made by
		// code update the fields too.
		switch (seekBar.getId()) {
		case R.id.seekBar1:
			activity.brightness = progress;
			activity.brightnessValueView.setText(activity.brightness + "");
			break;
		case R.id.SeekBar2:
			activity.contrast = progress;
			activity.contrastValueView.setText(activity.contrast + "");
			break;
		case R.id.seekBar4:
			activity.saturation = progress;
			activity.saturationValueView.setText(activity.saturation + "");
			break;
		}
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
