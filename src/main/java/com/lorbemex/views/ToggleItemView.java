/*
 * Builds a horizontal row whose title takes the spare width, with the selected item's text at the
 * right. The whole row is the click target. Each click moves the selection on by one, wrapping
 * from the last item back to the first. getView returns the row to place in a layout.
 */
package com.lorbemex.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A titled row that shows one of its items; a tap moves on to the next item.
 */
public class ToggleItemView implements View.OnClickListener {
	private final ArrayList items;
	private final LinearLayout root;
	private final TextView value;
	private int selection;

	public ToggleItemView(Context context, ArrayList items, String title) {
		this.items = items;
		root = new LinearLayout(context);
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		root.setPadding(16, 16, 16, 16);
		TextView titleView = new TextView(context);
		titleView.setText(title);
		root.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		value = new TextView(context);
		root.addView(value);
		root.setOnClickListener(this);
		// The constructor shows item 0, so the item list must not be empty.
		setSelection(0);
	}

	public View getView() {
		return root;
	}

	public void setSelection(int index) {
		selection = index;
		value.setText(String.valueOf(items.get(index)));
	}

	public int getSelection() {
		return selection;
	}

	@Override
	public void onClick(View view) {
		setSelection((selection + 1) % items.size());
	}
}
