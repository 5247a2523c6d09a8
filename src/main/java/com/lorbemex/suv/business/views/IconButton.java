package com.lorbemex.suv.business.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An icon button over its label. The command id rides in the button's tag.
 */
public class IconButton extends LinearLayout {
	private final ImageButton button;
	private final TextView label;

	public IconButton(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		// Sizes in dp, so that a page of five buttons fits a phone's width.
		float dp = getResources().getDisplayMetrics().density;
		setPadding((int) (3 * dp), (int) (3 * dp), (int) (3 * dp), (int) (3 * dp));
		button = new ImageButton(context);
		label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		label.setTextColor(0xFFFFFFFF);
		label.setTextSize(12);
		addView(button, new LayoutParams((int) (48 * dp), (int) (48 * dp)));
		addView(label);
	}

	public void setLabel(String text) {
		label.setText(text);
	}

	public void setIconResource(int resource) {
		button.setBackgroundResource(resource);
	}

	public void setCommandId(int id) {
		button.setTag(Integer.valueOf(id));
	}

	public View getButton() {
		return button;
	}
}
