/*
 * Lists the names of the devices in DeviceCache, filling the panel. refresh must be called to fill
 * or update the list. A tap stores the tapped position in selectedPosition and then calls the
 * ReloadListener, which can read the new position there.
 */
package com.lorbemex.suv.business.views;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lorbemex.suv.model.DeviceInfo;
import com.lorbemex.suv.storage.DeviceCache;

import java.util.ArrayList;

/**
 * The side panel's list of devices; picking one keeps its position and tells the listener.
 */
public class DeviceSelectorView extends LinearLayout implements AdapterView.OnItemClickListener {
	/**
	 * -1 means nothing has been picked yet; otherwise it is a position in the list as last
	 * refreshed, which matches DeviceCache order only while the cache is unchanged.
	 */
	public int selectedPosition = -1;
	private final ReloadListener listener;
	private final ArrayAdapter<String> names;

	public DeviceSelectorView(Context context, ReloadListener listener) {
		super(context);
		this.listener = listener;
		names = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
		ListView list = new ListView(context);
		list.setAdapter(names);
		list.setOnItemClickListener(this);
		addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Lists the cached devices again. */
	public void refresh() {
		// ArrayAdapter's clear and add notify the list by default, so the shown names follow at
		// once.
		names.clear();
		for (DeviceInfo device : DeviceCache.getDevices())
			names.add(device.getName());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Set before onReload so that the listener sees the new position.
		selectedPosition = position;
		listener.onReload();
	}
}
