/*
 * A dialog listing devices to choose from. The caller adds one labelled row per device, and
 * tapping a row closes the dialog and then runs that row's listener. The rows sit in a scroll
 * view, so a long list can still be reached.
 */
package com.lorbemex.suv.business.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A titled dialog with one row per device; a row closes the dialog and runs its listener.
 */
public class DeviceSelectView extends Dialog {
	private final LinearLayout rows;

	public DeviceSelectView(Context context, String title) {
		super(context);
		setTitle(title);
		rows = new LinearLayout(context);
		rows.setOrientation(LinearLayout.VERTICAL);
		ScrollView scroll = new ScrollView(context);
		scroll.addView(rows);
		setContentView(scroll);
	}

	public void addItem(String label, final View.OnClickListener listener) {
		TextView row = new TextView(getContext());
		row.setText(label);
		row.setPadding(24, 24, 24, 24);
		row.setTextSize(16);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Dismissed before the listener runs, so the dialog is already closed even if the
				// listener throws.
				dismiss();
				listener.onClick(view);
			}
		});
		rows.addView(row);
	}
}
