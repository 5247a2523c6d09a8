package com.lorbemex.suv.business;

import android.view.View;

/**
 * Switches the account panels of the device list: back from the login panel to the account,
 * the register and forgot-password links of the login panel, and back from those two panels.
 */
final class ToolbarClick implements View.OnClickListener {
	final DevList devList;

	ToolbarClick(DevList devList) {
		this.devList = devList;
	}

	@Override
	public final void onClick(View view) {
		if (view == devList.loginButton) {
			show(devList.loginView, devList.userManagerView);
		} else if (view == devList.localFilter) {
			show(devList.loginView, devList.configPanel);
		} else if (view == devList.cloudFilter) {
			show(devList.loginView, devList.retrievePasswordView);
		} else if (view == devList.configButton) {
			show(devList.configPanel, devList.loginView);
		} else if (view == devList.footerButton) {
			show(devList.retrievePasswordView, devList.loginView);
		}
	}

	private void show(View from, View to) {
		from.setVisibility(View.GONE);
		devList.scaleIn(to);
		to.setVisibility(View.VISIBLE);
	}
}
