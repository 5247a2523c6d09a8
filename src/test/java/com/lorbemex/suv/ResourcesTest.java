/*
 * Reads string, array and raw resources through the application context and checks what the code
 * relies on: paired option labels must differ, fixed path fragments must keep their exact text,
 * and the welcome images must decode.
 */
package com.lorbemex.suv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.CTC_SECURITY.ujet.suv.R;

/** The app's own resources as the code reads them back. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void textsMappedBackToCodesDiffer() {
		int[][] groups = { { R.string.home_mode, R.string.outside_mode, R.string.sleep_mode },
				{ R.string.xml_alarmOpen, R.string.xml_alarmClose }, { R.string.yes, R.string.no },
				{ R.string.stop, R.string.cover }, { R.string.video_format_NTSC, R.string.video_format_PAL },
				{ R.string.suspension, R.string.requisition } };
		// Compares every pair inside a group but never across groups; a group of three gives three
		// comparisons.
		for (int[] group : groups)
			for (int i = 0; i < group.length; i++)
				for (int j = i + 1; j < group.length; j++)
					assertNotEquals(context.getString(group[i]), context.getString(group[j]));
	}

	@Test
	public void pathPartsKeepTheirSpacesAndNoSlash() {
		// The leading space is part of the expected text.
		assertEquals(" CH", context.getString(R.string.channel));
		assertTrue(context.getString(R.string.show_dev_image).indexOf('/') < 0);
		// Exactly two entries, one for each dhcp_enable value that NetworkConfig describes, 0
		// static and 1 DHCP.
		assertEquals(2, context.getResources().getStringArray(R.array.IPMode).length);
	}

	@Test
	public void welcomePagesAreRawImages() {
		// decodeStream returns null when the bytes are not an image it can decode, so a non-image
		// resource fails here.
		for (int id : new int[] { R.drawable.bestrong, R.drawable.ontheroad, R.drawable.top })
			assertNotNull(BitmapFactory.decodeStream(context.getResources().openRawResource(id)));
	}
}
