/*
 * List adapter that shows each element of a raw list as text in a group_item_view row, with the
 * list position used as the item id.
 */
package com.lorbemex.suv.business;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.CTC_SECURITY.ujet.suv.R;

import java.util.ArrayList;

final class GroupItemAdapter extends BaseAdapter {
	final Context activity;
	/**
	 * The list is held, not copied, so changes made to it appear once the view is notified.
	 */
	final ArrayList popupItems;
	GroupItemAdapter(Context activity, ArrayList items) {
		this.activity = activity;
		popupItems = items;
	}

	public final int getCount() {
		return popupItems.size();
	}

	public final Object getItem(int position) {
		return popupItems.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no view is offered for reuse; reused rows just get new text.
		if (convertView == null)
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.group_item_view, null);
		TextView label = (TextView) convertView.findViewById(R.id.groupItem);
		// Each element must be a CharSequence, or the cast throws ClassCastException.
		label.setText((CharSequence) popupItems.get(position));
		return convertView;
	}
}
