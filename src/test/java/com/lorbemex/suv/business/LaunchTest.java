/*
 * Exercises the start-up chain under Robolectric: the advert splash hands over to WelcomeActivity,
 * which shows its paged welcome views on a first launch, or goes straight to SuperMEyeActivity
 * once AppSettings records the welcome as shown. Each test reads the started activity through
 * AppFixture.started and then checks the settings flag or the device fields that the activities
 * change.
 */
package com.lorbemex.suv.business;

import static com.lorbemex.suv.business.AppFixture.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.view.ViewGroup;

import com.lorbemex.suv.model.DeviceInfo;
import com.lorbemex.suv.storage.AppSettings;
import com.lorbemex.suv.storage.DeviceCache;
import com.lorbemex.views.ScrollableViewGroup;

/** From the launcher: the splash, the welcome pages on a first launch, and a repeat launch. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	private AppFixture app;

	@Before
	public void setUp() throws Exception {
		app = new AppFixture();
	}

	@After
	public void tearDown() {
		app.cloud.stop();
	}

	@Test
	public void splashOpensTheWelcomeScreen() throws Exception {
		AdvertActivity advert = Robolectric.buildActivity(AdvertActivity.class).setup().get();
		// The splash delay runs on the real clock, so the test sleeps past it before letting the
		// posted start run.
		Thread.sleep(1200);
		idle(100);
		assertEquals(WelcomeActivity.class.getName(), AppFixture.started(advert).getComponent().getClassName());
		// The splash finishes itself as well as starting the welcome screen.
		assertTrue(advert.isFinishing());
	}

	/**
	 * Depth-first search of the view tree, returning the first ScrollableViewGroup found, or null
	 * if there is none, in which case the caller's getChildCount would throw.
	 */
	private static ScrollableViewGroup pages(View root) {
		if (root instanceof ScrollableViewGroup)
			return (ScrollableViewGroup) root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				ScrollableViewGroup found = pages(((ViewGroup) root).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void firstLaunchShowsThePagesAndEnterLeadsOnOnce() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// The enter button stays hidden until the last page is reached.
		assertEquals(View.GONE, welcome.enterButton.getVisibility());
		ScrollableViewGroup pages = pages(welcome.getWindow().getDecorView());
		assertEquals(3, pages.getChildCount());
		// Page 2 is the last of the three pages counted above, which is what makes the enter
		// button appear.
		pages.snapToPage(2);
		assertEquals(View.VISIBLE, welcome.enterButton.getVisibility());
		welcome.enterButton.performClick();
		assertEquals(SuperMEyeActivity.class.getName(), AppFixture.started(welcome).getComponent().getClassName());
		// Pressing enter stores the welcome-shown flag, the same flag the repeat-launch test sets
		// by hand before building the activity.
		assertTrue(new AppSettings(app.context).isWelcomeShown());
	}

	@Test
	public void repeatLaunchResetsTheDevicesAndGoesToTheLiveView() throws Exception {
		// Set before WelcomeActivity is built, so the activity skips its pages entirely.
		new AppSettings(app.context).setWelcomeShown(true);
		DeviceInfo gate = app.addDevice("gate", "127.0.0.1", "123456");
		// Slot, pin and alias get non-default values so the reset is visible: slot 7 goes back to
		// -1, pinned goes back to false and the alias goes back to null.
		gate.slot = 7;
		gate.pinned = true;
		gate.setAlias("127.0.0.1");
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(SuperMEyeActivity.class.getName(), AppFixture.started(welcome).getComponent().getClassName());
		assertTrue(welcome.isFinishing());
		// The test holds the same DeviceInfo object the app resets, so the fields are checked in
		// place with no reload.
		assertEquals(-1, gate.slot);
		assertFalse(gate.pinned);
		assertEquals(null, gate.getAlias());
	}
}
