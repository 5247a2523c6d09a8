package com.lorbemex.suv.business;

import static com.lorbemex.suv.device.RecordingCallback.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.lorbemex.suv.model.DeviceInfo;

/** The main screen: device chips, channels opened in windows, the toolbar and the panels. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private AppFixture app;
	private DeviceInfo gate;
	private ActivityController<SuperMEyeActivity> controller;
	private SuperMEyeActivity main;

	@Before
	public void setUp() throws Exception {
		app = new AppFixture();
		gate = app.addDevice("gate", "127.0.0.1", "123456");
		controller = Robolectric.buildActivity(SuperMEyeActivity.class).setup();
		main = controller.get();
		AppFixture.idle(1000);
	}

	@After
	public void tearDown() {
		app.cloud.stop();
	}

	@Test
	public void deviceCheckHighlightsOnlineDeviceAndChannelChipOpensLiveVideo() throws Exception {
		await(() -> gate.slot != -1 && gate.status == 4);
		AppFixture.chip(main.deviceLayout, 0).performClick();
		assertEquals(gate, SuperMEyeActivity.selectedDevice);
		AppFixture.chip(main.channelLayout, 1).performClick();
		await(() -> main.windowController.getWindowIdsForChannel(gate).contains(2));
		await(() -> main.windowController.getSelectedWindow().getSnapshot() != null);
	}
}
