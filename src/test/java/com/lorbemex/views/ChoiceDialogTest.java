/*
 * Drives the channel choice dialogs under Robolectric by clicking ListView rows and OK, then
 * checks what their callbacks report. In ChoiceDialog, clicking row 0 checks all three channel
 * rows. Unchecking channel 2 clears row 0, and rechecking it sets row 0 again, so after channel 1
 * is unchecked OK reports channels 2 and 3.
 */
package com.lorbemex.views;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.widget.ListView;

import com.CTC_SECURITY.ujet.suv.R;

/** The channel choice dialogs: select all, toggling rows, and what OK reports. */
@RunWith(RobolectricTestRunner.class)
public class ChoiceDialogTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<ArrayList<Integer>> confirmed = new ArrayList<ArrayList<Integer>>();

	/**
	 * Goes through the ListView's item click handling, passing the row as both position and id and
	 * no row view.
	 */
	private static void click(android.app.Dialog dialog, int row) {
		ListView list = (ListView) dialog.findViewById(R.id.cd_listview);
		list.performItemClick(null, row, row);
	}

	@Test
	public void selectAllRowFollowsTheChannelRows() {
		ChoiceDialog dialog = new ChoiceDialog(activity, "channels", 3, false);
		dialog.setCallback(confirmed::add);
		dialog.show();
		click(dialog, 0);
		click(dialog, 2);
		assertEquals(Boolean.FALSE, dialog.checkedStates.get(0));
		click(dialog, 2);
		assertEquals(Boolean.TRUE, dialog.checkedStates.get(0));
		click(dialog, 1);
		dialog.findViewById(R.id.ok).performClick();
		assertEquals(Arrays.asList(2, 3), confirmed.get(0));
	}

	@Test
	public void numberDialogReportsTheCheckedKeys() {
		NumberChoiceDialog dialog = new NumberChoiceDialog(activity, "channel", 4);
		dialog.setCallback(confirmed::add);
		dialog.show();
		click(dialog, 3);
		click(dialog, 1);
		dialog.findViewById(R.id.ok).performClick();
		// Rows were clicked 3 then 1 but come back as [1, 3], and row 3's label is "4", so the
		// report holds row positions in row order, not labels or click order.
		assertEquals(Arrays.asList(1, 3), confirmed.get(0));
		assertEquals("4", dialog.labels.get(3));
	}
}
