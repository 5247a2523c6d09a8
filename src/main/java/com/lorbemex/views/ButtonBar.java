package com.lorbemex.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * A row of icon buttons of equal width.
 */
public final class ButtonBar {
	private final LinearLayout root;

	/** Style 0 lays the buttons out horizontally, any other vertically. */
	public ButtonBar(Context context, int style) {
		root = new LinearLayout(context);
		root.setOrientation(style == 0 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
	}

	/** Adds a button with this selector as its background, and returns it. */
	public View addButton(int iconRes, View.OnClickListener listener) {
		ImageButton button = new ImageButton(root.getContext());
		button.setBackgroundResource(iconRes);
		button.setOnClickListener(listener);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		params.setMargins(4, 4, 4, 4);
		root.addView(button, params);
		return button;
	}

	public void setBackground(int drawableRes) {
		root.setBackgroundResource(drawableRes);
	}

	public View getRoot() {
		return root;
	}
}
