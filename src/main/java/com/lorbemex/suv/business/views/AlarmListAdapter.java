/*
 * Supplies alarm rows as check boxes. The alarms live in this adapter's own list, while the
 * selection set belongs to the caller and is only read here. Mode 0 hides the check mark and any
 * other value shows it. add, remove and setMode do not notify, so callers call
 * notifyDataSetChanged for the views to follow.
 */
package com.lorbemex.suv.business.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.CTC_SECURITY.ujet.suv.R;
import com.lorbemex.suv.data.AlarmRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

/**
 * Rows of alarms: time, device, channel and type. In mode 1 each row has a box that shows
 * whether it is in the selection.
 */
public class AlarmListAdapter extends BaseAdapter {
	/**
	 * Labels for alarm types 2 to 8, indexed by type minus 2, so type 2 takes the first entry.
	 */
	private static final int[] TYPES = { R.string.motion_detect, R.string.video_sight_loss, R.string.dev_exception,
			R.string.video_tamper, R.string.hdd_formate, R.string.user_login, R.string.switch_quantity_probe };
	private final Context context;
	private final ArrayList<AlarmRecord> items = new ArrayList<AlarmRecord>();
	private final Set<AlarmRecord> selection;
	private int mode;

	public AlarmListAdapter(Context context, Set<AlarmRecord> selection) {
		this.context = context;
		this.selection = selection;
	}

	public void add(AlarmRecord record) {
		items.add(record);
	}

	public void remove(AlarmRecord record) {
		items.remove(record);
	}

	/**
	 * Returns the live list, not a copy, so changes made through it change the rows.
	 */
	public Collection<AlarmRecord> getItems() {
		return items;
	}

	/** 0 shows the alarms, 1 lets them be selected. */
	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public AlarmRecord getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlarmRecord record = items.get(position);
		CheckBox row = new CheckBox(context);
		int type = record.getType();
		// For the documented "yyyy-MM-dd HH:mm:ss" form, index 11 starts the hours, so only the
		// time is shown; a shorter string gives an empty time rather than an exception. Types
		// outside 2..8 show no type label.
		row.setText(record.getDateTime().substring(Math.min(11, record.getDateTime().length())) + "  " + record.getDeviceName()
				+ context.getString(R.string.channel) + " " + record.getChannel() + "  "
				+ (type >= 2 && type <= 8 ? context.getString(TYPES[type - 2]) : ""));
		// AlarmRecord does not override equals, so membership is by identity and the set must hold
		// the same instances this adapter lists.
		row.setChecked(selection.contains(record));
		// In mode 0, removing the button drawable leaves a plain text row.
		if (mode == 0)
			row.setButtonDrawable((Drawable) null);
		row.setPadding(8, 16, 8, 16);
		return row;
	}
}
