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
		setPadding(6, 6, 6, 6);
		button = new ImageButton(context);
		label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		addView(button, new LayoutParams(96, 96));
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
