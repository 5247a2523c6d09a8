/*
 * Builds a title above a horizontal radio group with one button per item, each showing its item's
 * String.valueOf text. Button ids are the item position plus one, so a checked id maps back to a
 * position. The callback hears each new choice, and clearSelection unchecks every button.
 */
package com.lorbemex.suv.business.views;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A titled single choice among its items.
 */
public class ModeSelectView implements RadioGroup.OnCheckedChangeListener {
	private final LinearLayout root;
	private final RadioGroup group;
	private final ArrayList items;
	private ModeSelectCallback callback;

	public ModeSelectView(Context context, ArrayList items, String title) {
		this.items = items;
		root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(16, 8, 16, 8);
		TextView titleView = new TextView(context);
		titleView.setText(title);
		root.addView(titleView);
		group = new RadioGroup(context);
		group.setOrientation(RadioGroup.HORIZONTAL);
		for (int i = 0; i < items.size(); i++) {
			RadioButton button = new RadioButton(context);
			// Position 0 gets id 1, and onCheckedChanged subtracts the 1 again; ids of 0 or less
			// count as no choice.
			button.setId(i + 1);
			button.setText(String.valueOf(items.get(i)));
			group.addView(button);
		}
		group.setOnCheckedChangeListener(this);
		root.addView(group);
	}

	public View getView() {
		return root;
	}

	public void setOnModeSelectListener(ModeSelectCallback callback) {
		this.callback = callback;
	}

	public void clearSelection() {
		group.clearCheck();
	}

	public String getItemText(int position) {
		return String.valueOf(items.get(position));
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		// clearCheck reports id -1, which is skipped, so clearing never reaches the callback;
		// otherwise the position is id - 1, so id 3 gives item 2.
		if (checkedId > 0 && callback != null)
			callback.onModeSelected(this, checkedId - 1);
	}
}
