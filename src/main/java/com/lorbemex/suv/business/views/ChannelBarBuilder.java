package com.lorbemex.suv.business.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A read-only row of channel labels, one per entry of the list.
 */
public final class ChannelBarBuilder {
	private final Context context;
	private final ArrayList labels;
	private LinearLayout row;

	public ChannelBarBuilder(Context context, ArrayList labels) {
		this.context = context;
		this.labels = labels;
	}

	public View build() {
		row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER_VERTICAL);
		for (Object label : labels) {
			TextView text = new TextView(context);
			text.setText(String.valueOf(label));
			text.setPadding(12, 8, 12, 8);
			row.addView(text);
		}
		return row;
	}

	/** The row, built on first use. */
	public View getView() {
		return row == null ? build() : row;
	}
}
