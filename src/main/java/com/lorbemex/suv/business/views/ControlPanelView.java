/*
 * Shows three seek bars for a channel's brightness, contrast and saturation, and serves as the
 * recorder client's callback. bindWindow makes a DeviceManager for the window's device and channel
 * and starts a request on a new thread. onColorConfig moves the bars to the values returned.
 * Releasing any bar sends all three current values back, and onColorSaved reports the result as a
 * toast. The other client callbacks do nothing here.
 */
package com.lorbemex.suv.business.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.CTC_SECURITY.ujet.suv.R;
import com.lorbemex.suv.device.DeviceManager;
import com.lorbemex.suv.window.DisplayWindow;
import com.melmevio.p2pclient.ChannelConfig;
import com.melmevio.p2pclient.ClientCallback;
import com.melmevio.p2pclient.ColorConfig;
import com.melmevio.p2pclient.DeviceExConfig;
import com.melmevio.p2pclient.FramePacket;
import com.melmevio.p2pclient.NetworkConfig;

/**
 * The image settings of the selected window's channel in place: brightness, contrast and
 * saturation, read from the recorder when a window is bound and saved when a bar is let go.
 */
public class ControlPanelView extends LinearLayout implements ClientCallback, SeekBar.OnSeekBarChangeListener {
	/**
	 * Index 0 is brightness, 1 contrast and 2 saturation, matching both the label order and the
	 * argument order of setChannelColor.
	 */
	private final SeekBar[] bars = new SeekBar[3];
	/**
	 * Null until bindWindow runs, so releasing a bar before then sends nothing.
	 */
	private DeviceManager manager;

	public ControlPanelView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setPadding(16, 8, 16, 8);
		int[] labels = { R.string.brightness, R.string.contrast, R.string.saturation };
		// Each label beside its bar, so the three fit the panel's height below the windows.
		for (int i = 0; i < bars.length; i++) {
			LinearLayout row = new LinearLayout(context);
			row.setGravity(Gravity.CENTER_VERTICAL);
			TextView label = new TextView(context);
			label.setText(labels[i]);
			label.setTextColor(0xFFFFFFFF);
			row.addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			bars[i] = new SeekBar(context);
			// Range 0 to 99, starting midway at 50 until the recorder's values arrive.
			bars[i].setMax(99);
			bars[i].setProgress(50);
			bars[i].setOnSeekBarChangeListener(this);
			row.addView(bars[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2));
			addView(row);
		}
	}

	/** Shows the settings of the window's channel, whose device is logged in. */
	public void bindWindow(DisplayWindow window) {
		// Each bind replaces the manager, so later saves go to the channel bound most recently.
		manager = new DeviceManager(window.device, window.channelId, 2, this);
		// Copied to a final local so that the thread uses this bind's manager even if a later bind
		// replaces the field.
		final DeviceManager reader = manager;
		// Run on its own thread so that the request does not block the caller.
		new Thread() {
			@Override
			public void run() {
				reader.dispatchRequest(2);
			}
		}.start();
	}

	@Override
	public void onColorConfig(ColorConfig colorConfig) {
		// A null config leaves the bars where they are; setProgress clamps any value outside
		// 0..99.
		if (colorConfig != null) {
			bars[0].setProgress(colorConfig.bright);
			bars[1].setProgress(colorConfig.cont);
			bars[2].setProgress(colorConfig.sat);
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (manager != null) {
			// Sends all three bars whichever one was moved, so the recorder always gets a full
			// set.
			manager.setChannelColor(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress());
		}
	}

	@Override
	public void onColorSaved(int result) {
		// Only result 1 counts as saved; any other value shows the failure message.
		Toast.makeText(getContext(), result == 1 ? R.string.color_saved : R.string.color_save_failed, Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onNetworkConfig(NetworkConfig networkConfig) {
	}

	@Override
	public void onDeviceExConfig(DeviceExConfig deviceExConfig) {
	}

	@Override
	public void onFrame(FramePacket packet) {
	}

	@Override
	public void onDiskConfigSaved(int exConfigResult, int diskResult) {
	}

	@Override
	public int onLogin(int result, String mac, int channels) {
		// Returns 0 without acting on the login result.
		return 0;
	}

	@Override
	public void onChannelConfig(ChannelConfig channelConfig) {
	}

	@Override
	public void onDayRecords(byte[] records) {
	}

	@Override
	public void onNotLoggedIn() {
	}

	@Override
	public void onVoiceStarted(int voiceHandle) {
	}

	@Override
	public void onChannelConfigSaved(int result) {
	}

	@Override
	public void onNetworkConfigSaved(int result) {
	}

	@Override
	public void onTimeSaved(int result) {
	}
}
