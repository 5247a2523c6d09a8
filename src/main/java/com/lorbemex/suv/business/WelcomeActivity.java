/*
 * Startup screen that initializes push work, settings, the cloud request queue and device
 * networking, then either skips ahead or shows a first-run guide. When the welcome flag is already
 * set, it resets each cached device's runtime state and starts a restore thread. It then takes the
 * selected device name from the saved online user, or otherwise prunes recording devices, and
 * opens the main screen. On first run it builds three swipeable guide images with a dot indicator
 * and a hidden enter button, and wires the push listeners.
 */
package com.lorbemex.suv.business;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.CTC_SECURITY.ujet.suv.R;
import com.lorbemex.suv.device.DeviceManager;
import com.lorbemex.suv.model.DeviceInfo;
import com.lorbemex.suv.cloud.CloudRequestQueue;
import com.lorbemex.suv.cloud.DeviceFetcher;
import com.lorbemex.suv.push.PushController;
import com.lorbemex.suv.storage.AppSettings;
import com.lorbemex.suv.storage.DeviceCache;
import com.lorbemex.views.DotIndicator;
import com.lorbemex.views.ScrollableViewGroup;

import java.io.InputStream;

public class WelcomeActivity extends Activity {
	private ScrollableViewGroup scrollView;
	private RelativeLayout rootLayout;
	/**
	 * The enter button starts out GONE; it is package-private so helpers in this package can reach
	 * it.
	 */
	Button enterButton;
	private final String tag = "WelcomeActivity";
	AppSettings prefs;
	/**
	 * updateChecker and netHelper are created only on the first-run path and stay null when the
	 * screen skips ahead.
	 */
	PushController updateChecker;
	DeviceFetcher netHelper;
	CloudRequestQueue sessionHelper;
	/**
	 * The user cannot cancel this spinner, because setCancelable(false) is set below.
	 */
	ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Push work starts first, on both paths.
		PushController.startPushWork(this);

		prefs = new AppSettings(this);

		sessionHelper = new CloudRequestQueue();
		// The server address comes from the stored settings, so prefs must be created before this
		// line.
		sessionHelper.setServerAddress(prefs.getPushServerAddress());

		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);

		Bitmap bm = null;
		DeviceManager.initNetwork();
		StartupThread startupThread = new StartupThread(this);
		// start() returns at once, so the startup thread may still be running while
		// DeviceManager.init and the code below run.
		startupThread.start();
		DeviceManager.init(this);
		// A true flag means the guide was seen before; this path sets no layout and returns early.
		if (prefs.isWelcomeShown() == true) {
			// Reset the runtime state of every stored device before going straight to the main screen
			for (int i = 0; i < DeviceCache.getDevices().size(); i++) {
				DeviceCache.getDevices().get(i).pinned = false;
				DeviceCache.getDevices().get(i).disable();
				DeviceCache.getDevices().get(i).slot = -1;
				DeviceCache.getDevices().get(i).priority = 0;
				DeviceCache.getDevices().get(i).setP2p(0);
				DeviceCache.getDevices().get(i).setAlias(null);
				// Each reset device is saved by its index right away.
				DeviceCache.saveDeviceAt(i);
			}
			// The restore thread is not awaited; the main screen opens while it runs.
			RestoreThread rt = new RestoreThread(this);
			rt.start();
			if (prefs.getUserOnline() != null) {
				// The online value is split on commas and its first field becomes the selected
				// device name; for example, "a,b" gives "a".
				DevList.selectedDevName = prefs.getUserOnline().split(",")[0];
			} else {
				// With no online user, the cloud user id becomes -1 and recording-flagged devices
				// are pruned.
				prefs.setCloudUserId(-1);
				int i = 0;
				// A while loop is used so that after a deletion i steps back by one, and the
				// device shifted into slot i is not skipped. For example, deleting index 2 sets i
				// to 1, then i++ checks index 2 again.
				while (i < DeviceCache.size()) {
					DeviceInfo dev = DeviceCache.getDevices().get(i);
					if (dev.isRecording() == true) {
						if (dev.isConnected()) {
							// Connected recording devices are kept with the flag cleared;
							// unconnected ones are removed.
							dev.setRecording(false);
						} else {
							DeviceCache.deleteDevice(i);
							i--;
						}
					}
					i++;
				}
			}
			Intent intent = new Intent(WelcomeActivity.this, SuperMEyeActivity.class);
			startActivity(intent);
			// finish() followed by return skips the guide setup below.
			this.finish();
			return;
		} else {
			prefs.setFirstStart(true);
		}
		// Auto login is turned off only on the first-run path, since the other path has already
		// returned.
		prefs.setAutoLogin(false);
		// The push controller uses the application context, and its receiver is registered right
		// after it is built.
		updateChecker = new PushController(this.getApplicationContext(), new PushStatusListener(this));
		netHelper = new DeviceFetcher(new PushRegistrationListener(this));
		updateChecker.registerReceiver();
		rootLayout = new RelativeLayout(this);
		rootLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		setContentView(rootLayout);
		int dotnum = 3;
		// There is one dot per guide page; the drawable array starts with the dark dot, so page 0
		// is highlighted.
		DotIndicator dotlayout = new DotIndicator(this, new int[] { R.drawable.darkdot, R.drawable.lightdot, R.drawable.lightdot });
		dotlayout.setDotCount(dotnum);
		dotlayout.setCurrentDot(0);
		scrollView = new ScrollableViewGroup(this);
		// Scrolling and touch handling are set up before any pages are added.
		scrollView.setupScroller();
		scrollView.setupTouch();

		BitmapFactory.Options opt = new BitmapFactory.Options();
		// All decodes share one 100 * 1024 = 102400 byte temporary buffer.
		opt.inTempStorage = new byte[100 * 1024];
		// RGB_565 uses 2 bytes per pixel instead of 4, which halves the memory of each guide
		// image.
		opt.inPreferredConfig = Bitmap.Config.RGB_565; // 默认是ARGB_8888
		// These two flags let older Android versions reclaim the decoded pixels under memory
		// pressure; newer versions ignore them.
		opt.inPurgeable = true;
		opt.inInputShareable = true;

		ImageView v1 = new ImageView(this);
		ImageView v2 = new ImageView(this);
		ImageView v3 = new ImageView(this);

		InputStream is = this.getResources().openRawResource(R.drawable.bestrong);
		// The same options object is reused for all three decodes.
		bm = BitmapFactory.decodeStream(is, null, opt);
		v1.setImageBitmap(bm);
		is = this.getResources().openRawResource(R.drawable.ontheroad);
		bm = BitmapFactory.decodeStream(is, null, opt);
		v2.setImageBitmap(bm);
		is = this.getResources().openRawResource(R.drawable.top);
		bm = BitmapFactory.decodeStream(is, null, opt);
		v3.setImageBitmap(bm);

		// The pages are added in the order v1, v2, v3, which matches the three dots.
		scrollView.addView(v1);
		scrollView.addView(v2);
		scrollView.addView(v3);
		scrollView.setOnPageChangeListener(new PageChangeListener(this, dotlayout));
		scrollView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		rootLayout.addView(scrollView);

		// The indicator spans the full width at the bottom and, being added after the pager, draws
		// above it.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM); // 下底平齐
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL); // 左右居中
		rootLayout.addView(dotlayout, layoutParams);

		enterButton = new Button(this);
		enterButton.setText(R.string.welcome);
		// The button starts hidden, and nothing in this method makes it visible.
		enterButton.setVisibility(View.GONE);
		enterButton.setOnClickListener(new EnterClickListener(this));
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM); // 下底平齐
		params.addRule(RelativeLayout.CENTER_HORIZONTAL); // 左右居中
		// This margin is in raw pixels, not dp, because LayoutParams margins are pixel values.
		params.bottomMargin = 20;
		// The button is added last, so it draws above both the pager and the indicator.
		rootLayout.addView(enterButton, params);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
