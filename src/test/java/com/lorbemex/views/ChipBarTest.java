/*
 * Checks under Robolectric that a ChipBar counts its added chips, and that the listener, which
 * logs each selection callback as "position selected", sees selecting chip 2 twice as the single
 * change "2 true".
 */
package com.lorbemex.views;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.CTC_SECURITY.ujet.suv.R;

/** The main screen's channel bar: its chips and their selection. */
@RunWith(RobolectricTestRunner.class)
public class ChipBarTest {
	@Test
	public void chipsAreCountedAndSelectingASelectedChipKeepsIt() {
		ChipBar bar = new ChipBar(RuntimeEnvironment.getApplication(), R.drawable.channel, R.drawable.channelpressed,
				R.drawable.channelfocused, -1, 15.0f);
		List<String> changes = new ArrayList<String>();
		bar.setListener(new ChipBarListener() {
			@Override
			public void onItemSelectionChanged(int position, boolean selected) {
				changes.add(position + " " + selected);
			}

			@Override
			public void onItemLongPress(int position) {
			}
		});
		for (int i = 0; i < 4; i++)
			bar.addItem(i, String.valueOf(i + 1), 0);
		assertEquals(4, bar.getItemCount());
		bar.select(2);
		// Selecting the chip that is already selected must not call the listener again; a second
		// "2 true" or a "2 false" would fail the assert below.
		bar.select(2);
		assertEquals(Arrays.asList("2 true"), changes);
	}
}
