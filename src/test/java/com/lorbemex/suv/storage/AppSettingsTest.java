/*
 * Checks the history in AppSettings on the test application: names added with repeats come back
 * once each, in the order first added, joined by commas, and a repeat does not stop later names.
 */
package com.lorbemex.suv.storage;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings rules the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {
	private final AppSettings settings = new AppSettings(RuntimeEnvironment.getApplication());

	@Test
	public void historyKeepsEachNameOnceAndGoesOnAfterARepeat() {
		settings.addToHistory("anna");
		settings.addToHistory("bert");
		settings.addToHistory("anna");
		settings.addToHistory("carl");
		settings.addToHistory("bert");
		assertEquals("anna,bert,carl", settings.getHistory());
	}
}
