package com.lorbemex.suv;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.RadioButton;
import org.robolectric.shadows.ShadowAlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.CTC_SECURITY.ujet.suv.R;
import com.lorbemex.suv.business.AdvertActivity;
import com.lorbemex.suv.business.DevManagerActivity;
import com.lorbemex.suv.business.SuperMEyeActivity;
import com.lorbemex.suv.business.WelcomeActivity;
import com.lorbemex.suv.storage.DeviceCache;
import com.lorbemex.suv.business.AppFixture;
import com.lorbemex.suv.cloud.CloudServer;

/**
 * Starts the app in its host, Robolectric, with the stand-ins of stubs/: launches the launcher
 * activity as Android does, follows each activity that one starts, lets the main looper run so
 * that frames and replies arrive, saves a picture of each screen under target/screens/ and prints
 * which activity is showing. Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	private int screens;
	private SuperMEyeActivity main;
	private ActivityController<? extends Activity> mainController;

	@Test
	public void start() throws Exception {
		// a fresh install on a phone on Wi-Fi, its cloud server on this machine
		CloudServer cloud = new AppFixture().cloud;
		Activity activity = Robolectric.buildActivity(AdvertActivity.class).setup().get();
		for (int step = 0; step < 12 && activity != null; step++) {
			idle(3000);
			show(activity);
			Intent next = shadowOf(activity).getNextStartedActivity();
			// A singleTask activity that starts itself gets the intent, not a new instance.
			while (next != null && next.getComponent() != null
					&& next.getComponent().getClassName().equals(activity.getClass().getName())) {
				next = shadowOf(activity).getNextStartedActivity();
			}
			if (next == null) {
				next = userStep(activity);
			}
			if (next == null || next.getComponent() == null) {
				break;
			}
			if (activity instanceof SuperMEyeActivity) {
				main = (SuperMEyeActivity) activity;
				mainController.pause();
			}
			ActivityController<? extends Activity> started = Robolectric
					.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
			if (started.get() instanceof SuperMEyeActivity) {
				mainController = started;
			}
			activity = started.get();
		}
		cloud.stop();
	}

	/** What a user would do on a screen that waits for one. */
	private Intent userStep(Activity activity) throws Exception {
		if (activity instanceof WelcomeActivity) {
			// the enter button shows on the last of the welcome pages
			View enter = findButton(activity.getWindow().getDecorView());
			enter.setVisibility(View.VISIBLE);
			enter.performClick();
		} else if (activity instanceof SuperMEyeActivity && DeviceCache.size() == 0) {
			// no device yet: the dialog offers to add one
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		} else if (activity instanceof DevManagerActivity) {
			// the first recorder of stubs/recorders.txt
			fill(activity, R.id.device_name, "Gate");
			fill(activity, R.id.EditText03, "127.0.0.1");
			fill(activity, R.id.EditText02, "6001");
			fill(activity, R.id.EditText04, "admin");
			fill(activity, R.id.EditText06, "123456");
			((RadioButton) activity.findViewById(R.id.button_4)).setChecked(true);
			activity.findViewById(R.id.button4).performClick();
			idle(3000);
			show(activity);
			activity.finish();
			// back on the main screen, the new device's first channel is opened
			mainController.resume();
			idle(1000);
			AppFixture.chip(main.findViewById(R.id.devicelayout), 0).performClick();
			AppFixture.chip(main.findViewById(R.id.channellayout), 0).performClick();
			idle(5000);
			show(main);
		}
		idle(500);
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void fill(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static View findButton(View view) {
		if (view instanceof android.widget.Button)
			return view;
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				View found = findButton(((android.view.ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		}
		return null;
	}

	private void show(Activity activity) throws Exception {
		System.out.println("Showing " + activity.getClass().getSimpleName());
		View root = activity.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		File folder = new File("target/screens");
		folder.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(folder, (++screens) + "-" + activity.getClass().getSimpleName() + ".png"));
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** Lets this much time pass, for the app's threads and its main looper alike. */
	private static void idle(long millis) throws InterruptedException {
		for (long passed = 0; passed < millis; passed += 50) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}
}
