/*
 * Builds the alarm history screen in code: records from AlarmRecord.load are walked from last to
 * first, so the newest come first, and a new AlarmGroupView with its own AlarmListAdapter starts
 * whenever the day part of the date changes. Every adapter gets the same selectedItems set, so one
 * set holds the selection across all days. setEditMode switches the bar's buttons and each
 * adapter's mode, RowClick either toggles selection or opens the alarm, and selectionListener
 * writes pendingItems back as the new history.
 */
package com.lorbemex.suv.business;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.CTC_SECURITY.ujet.suv.R;
import com.lorbemex.suv.business.views.AlarmGroupView;
import com.lorbemex.suv.business.views.AlarmListAdapter;
import com.lorbemex.suv.data.AlarmRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;

/**
 * The history of the alarms this phone received, newest first and grouped by day. A tap shows an
 * alarm; in edit mode taps select alarms and Delete removes them from the history.
 */
public class AlarmDetailActivity extends Activity {
	/** Told which alarms were deleted. */
	interface SelectionListener {
		void onDeleted(HashSet<AlarmRecord> deleted);
	}

	/**
	 * Passed to every group's adapter, so one selection covers all days; Cancel empties it.
	 */
	HashSet<AlarmRecord> selectedItems = new HashSet<AlarmRecord>();
	/**
	 * Every alarm on screen in screen order (newest first); the insertion order is what onDeleted
	 * reverses and writes back.
	 */
	LinkedHashSet<AlarmRecord> pendingItems = new LinkedHashSet<AlarmRecord>();
	/**
	 * Which day group shows each alarm, filled once all groups are built.
	 */
	HashMap<AlarmRecord, AlarmGroupView> itemViews = new HashMap<AlarmRecord, AlarmGroupView>();
	ArrayList<AlarmGroupView> groupViews = new ArrayList<AlarmGroupView>();
	LinearLayout contentLayout;
	View editToolbar;
	View normalToolbar;
	View deleteButton;
	View selectButton;
	View cancelButton;
	View emptyView;
	boolean editMode;
	SelectionListener selectionListener = new SelectionListener() {
		@Override
		public void onDeleted(HashSet<AlarmRecord> deleted) {
			// The history file runs oldest first, the screen newest first.
			ArrayList<AlarmRecord> kept = new ArrayList<AlarmRecord>(pendingItems);
			Collections.reverse(kept);
			AlarmRecord.keep(AlarmDetailActivity.this, kept);
			// Empties the set it was given, so the deleted alarms stay selected no longer.
			deleted.clear();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(this);
		bar.setBackgroundColor(0xFF263238);
		Button back = button(bar, R.string.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		TextView title = new TextView(this);
		title.setText(R.string.AlaDetail);
		title.setTextColor(0xFFFFFFFF);
		bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		// Both toolbar fields point at the one bar; modes differ only in which buttons are
		// visible.
		normalToolbar = bar;
		selectButton = button(bar, R.string.edit);
		editToolbar = bar;
		deleteButton = button(bar, R.string.delete);
		cancelButton = button(bar, R.string.cancel);
		deleteButton.setOnClickListener(new AlarmDeleteClickListener(this));
		selectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setEditMode(true);
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Selection is cleared before leaving edit mode, so the rows redraw unselected.
				selectedItems.clear();
				setEditMode(false);
			}
		});
		root.addView(bar);
		ScrollView scroll = new ScrollView(this);
		contentLayout = new LinearLayout(this);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(contentLayout);
		root.addView(scroll);
		TextView empty = new TextView(this);
		empty.setText(R.string.no_alarms);
		empty.setPadding(16, 32, 16, 32);
		emptyView = empty;
		setContentView(root);
		// The screen opens in normal mode: only Edit shows, Delete and Cancel stay hidden until
		// setEditMode(true).
		deleteButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.GONE);

		ArrayList<AlarmRecord> records = AlarmRecord.load(this);
		AlarmListAdapter adapter = null;
		String day = null;
		// Backwards walk: file order A, B (day d1), C (day d2) gives a d2 group with C, then a d1
		// group with B then A.
		for (int i = records.size() - 1; i >= 0; i--) {
			AlarmRecord record = records.get(i);
			// The day is the text before the first space of the date and time.
			String recordDay = record.getDateTime().split(" ")[0];
			// The first record always opens a group, since adapter is still null.
			if (adapter == null || !recordDay.equals(day)) {
				day = recordDay;
				adapter = new AlarmListAdapter(this, selectedItems);
				groupViews.add(new AlarmGroupView(this, day, adapter, new RowClick(adapter)));
			}
			adapter.add(record);
			pendingItems.add(record);
		}
		for (AlarmGroupView group : groupViews) {
			for (AlarmRecord record : group.adapter.getItems())
				itemViews.put(record, group);
			group.reset();
			contentLayout.addView(group.getLayout());
		}
		// The empty notice is added only when there are no alarms.
		if (pendingItems.isEmpty())
			contentLayout.addView(emptyView);
	}

	private Button button(LinearLayout bar, int text) {
		Button button = new Button(this);
		button.setText(text);
		bar.addView(button);
		return button;
	}

	/**
	 * Adapter mode 1 is edit and 0 normal; each adapter is notified so every row redraws in the
	 * new mode.
	 */
	final void setEditMode(boolean on) {
		editMode = on;
		selectButton.setVisibility(on ? View.GONE : View.VISIBLE);
		deleteButton.setVisibility(on ? View.VISIBLE : View.GONE);
		cancelButton.setVisibility(on ? View.VISIBLE : View.GONE);
		for (AlarmGroupView group : groupViews) {
			group.adapter.setMode(on ? 1 : 0);
			group.adapter.notifyDataSetChanged();
		}
	}

	/** A tap selects the alarm in edit mode, and shows it otherwise. */
	private final class RowClick implements AdapterView.OnItemClickListener {
		private final AlarmListAdapter adapter;

		RowClick(AlarmListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			AlarmRecord record = adapter.getItem(position);
			if (editMode) {
				// Toggle: remove returns false when the alarm was not selected, and then it is
				// added.
				if (!selectedItems.remove(record))
					selectedItems.add(record);
				adapter.notifyDataSetChanged();
			} else {
				// The alarm goes to ShowAlarmActivity as the text of its content in the extra
				// "content".
				startActivity(new Intent(AlarmDetailActivity.this, ShowAlarmActivity.class).putExtra("content",
						record.content.toString()));
			}
		}
	}
}
