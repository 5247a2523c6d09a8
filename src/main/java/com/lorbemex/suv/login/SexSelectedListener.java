package com.lorbemex.suv.login;

import android.view.View;
import android.widget.AdapterView;

/**
 * Keeps the chosen sex on the registration panel: position 0 is "man", 1 "woman".
 */
final class SexSelectedListener implements AdapterView.OnItemSelectedListener {
	final ConfigPanel page;

	SexSelectedListener(ConfigPanel page) {
		this.page = page;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		page.sex = String.valueOf(parent.getItemAtPosition(position));
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
