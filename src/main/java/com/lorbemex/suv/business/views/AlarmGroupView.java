/*
 * Builds a vertical block for one day's alarms: a shaded heading over one row per adapter item.
 * The rows are rebuilt from the adapter whenever it reports a change, and a tap on a row is passed
 * to the click listener as if it came from an AdapterView.
 */
package com.lorbemex.suv.business.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The alarms of one day under a heading; a tap on a row goes to the listener.
 */
public class AlarmGroupView {
	public final AlarmListAdapter adapter;
	private final LinearLayout layout;
	private final LinearLayout rows;
	private final AdapterView.OnItemClickListener listener;

	public AlarmGroupView(Context context, String day, AlarmListAdapter adapter, AdapterView.OnItemClickListener listener) {
		this.adapter = adapter;
		this.listener = listener;
		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView heading = new TextView(context);
		heading.setText(day);
		heading.setBackgroundColor(0xFFCFD8DC);
		heading.setPadding(8, 8, 8, 8);
		layout.addView(heading);
		rows = new LinearLayout(context);
		rows.setOrientation(LinearLayout.VERTICAL);
		layout.addView(rows);
		// Registered before the first reset so that each later notifyDataSetChanged on the adapter
		// rebuilds the rows.
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				reset();
			}
		});
		reset();
	}

	public View getLayout() {
		return layout;
	}

	/** Shows the adapter's rows again. */
	public void reset() {
		// Clearing first keeps rows from doubling, since each pass makes fresh views and passes no
		// recycled view.
		rows.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			final View row = adapter.getView(i, null, rows);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// No AdapterView exists here, so parent is null and the position doubles as
					// the id; listeners must not rely on parent.
					listener.onItemClick(null, row, position, position);
				}
			});
			rows.addView(row);
		}
	}
}
