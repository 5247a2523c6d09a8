/*
 * Saves devices through DeviceCache, then clears its static list by reflection and empties flags
 * to act as a new process, and checks what getDevices loads back. clean runs before and after
 * every test, deleting the folder's files and restarting, so no saved device carries over. Each
 * step keeps the flags list the same length as the device list.
 */
package com.lorbemex.suv.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.lorbemex.suv.model.DeviceInfo;

/** The saved device list across restarts of the app. */
@RunWith(RobolectricTestRunner.class)
public class DeviceCacheTest {
	/**
	 * Device files are deleted from this folder between tests.
	 */
	private static final File DIR = new File("/data/data/com.CTC_SECURITY.ujet.suv/device");

	@Before
	@After
	public void clean() throws Exception {
		File[] files = DIR.listFiles();
		if (files != null)
			for (File file : files)
				file.delete();
		restart();
	}

	/** Forgets the in-memory list, as a new process does. */
	private static void restart() throws Exception {
		Field devices = DeviceCache.class.getDeclaredField("devices");
		devices.setAccessible(true);
		// With the static field null, the next getDevices loads the saved files again.
		devices.set(null, null);
		DeviceCache.flags.clear();
	}

	private static DeviceInfo add(String name) throws InterruptedException {
		DeviceInfo device = new DeviceInfo();
		device.setName(name);
		// The IP's last number is the name's length; only the names are checked later.
		device.setIp("127.0.0." + name.length());
		DeviceCache.getDevices().add(device);
		DeviceCache.flags.add(false);
		assertTrue(DeviceCache.saveDevice(device));
		// file names are made from the time to the millisecond
		Thread.sleep(5);
		return device;
	}

	@Test
	public void savedDevicesComeBackAndDeletedOnesStayDeleted() throws Exception {
		add("front");
		add("garden");
		add("garage");
		restart();
		assertEquals(3, DeviceCache.getDevices().size());
		assertEquals(3, DeviceCache.flags.size());

		int garden = -1;
		for (int i = 0; i < DeviceCache.size(); i++)
			if (DeviceCache.getDevices().get(i).getName().equals("garden"))
				garden = i;
		// deleteDevice takes a list index, so the index is searched by name instead of assumed
		// from the add order.
		DeviceCache.deleteDevice(garden);
		assertEquals(2, DeviceCache.size());
		restart();
		assertEquals(2, DeviceCache.getDevices().size());
		for (DeviceInfo device : DeviceCache.getDevices())
			assertTrue(!device.getName().equals("garden"));
	}

	@Test
	public void saveDeviceAtOverwritesThatDevicesOwnFile() throws Exception {
		add("b-cam");
		add("a-cam");
		add("c-cam");
		for (int i = 0; i < DeviceCache.size(); i++) {
			// Each device gets an id from its name, for example IDa-cam, and is saved at its
			// index. After the restart every device still matches its own id, so each save rewrote
			// only that device's file.
			DeviceCache.getDevices().get(i).setCloudId("ID" + DeviceCache.getDevices().get(i).getName());
			assertTrue(DeviceCache.saveDeviceAt(i));
		}
		restart();
		assertEquals(3, DeviceCache.getDevices().size());
		for (DeviceInfo device : DeviceCache.getDevices())
			assertEquals("ID" + device.getName(), device.getCloudId());
	}
}
