/*
 * Drives the device list screen under Robolectric with three devices added through AppFixture,
 * typing into its search bar and deleting through the long-click dialog, then reads DeviceCache to
 * see what was kept. setUp builds a fresh fixture before the test and tearDown stops its cloud
 * server afterwards.
 */
package com.lorbemex.suv.business;

import static com.lorbemex.suv.business.AppFixture.idle;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.CTC_SECURITY.ujet.suv.R;
import com.lorbemex.suv.storage.DeviceCache;

/** The device list screen: search by name or its pinyin, and deleting a found device. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {
	private AppFixture app;

	@Before
	public void setUp() throws Exception {
		app = new AppFixture();
		app.addDevice("front door", "127.0.0.1", "123456");
		app.addDevice("\u540e\u95e8", "127.0.0.2", "888888");
		app.addDevice("garage", "127.0.0.3", "1");
	}

	@After
	public void tearDown() {
		// Runs after the test even when an assertion fails, so the fixture's cloud server is
		// always stopped.
		app.cloud.stop();
	}

	@Test
	public void searchFindsByNameOrPinyinAndDeletesTheDeviceFound() throws Exception {
		DevList list = Robolectric.buildActivity(DevList.class).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.listView1);
		// With no search text, all three added devices are listed.
		assertEquals(3, rows.getAdapter().getCount());
		EditText search = (EditText) list.findViewById(R.id.searchbar);
		search.setText("houmen");
		// The adapter count is read right after setText with no idle in between, so the filter
		// must apply at once; this query leaves one of the three rows.
		assertEquals(1, rows.getAdapter().getCount());
		search.setText("ga");
		assertEquals(1, rows.getAdapter().getCount());
		// After the "ga" filter only "garage" is left, so position 0 of the filtered list is that
		// device; the long click opens the delete confirmation.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets queued work run so the deletion reaches DeviceCache before it is read.
		idle(100);
		assertEquals(2, DeviceCache.size());
		// The two remaining devices keep the order they were added in: "front door" first, then
		// the second device.
		assertEquals("front door", DeviceCache.getDevices().get(0).getName());
		assertEquals("\u540e\u95e8", DeviceCache.getDevices().get(1).getName());
	}
}
