/*
 * Shows a help screen with the version name from VersionUtils, displayed as the version_now
 * string, ": V" and the name. It wires the help, back and check-version buttons to listener
 * classes built with this activity.
 */
package com.lorbemex.suv.business;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.CTC_SECURITY.ujet.suv.R;
import com.lorbemex.suv.business.views.VersionUtils;

public class VersionHelpActivity extends Activity {

	TextView versionView;
	Button helperButton;
	Button helpBackButton;
	Button checkVersionButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.version_help);
		helpBackButton = (Button) findViewById(R.id.help_back);
		helperButton = (Button) findViewById(R.id.helper_act);

		checkVersionButton = (Button) findViewById(R.id.check_version);
		// The check-version button is hidden but still gets its listener below, so making it
		// visible again needs no other change.
		checkVersionButton.setVisibility(View.GONE);
		versionView = (TextView) findViewById(R.id.version_this);
		helperButton.setOnClickListener(new HelperClickListener(this));
		helpBackButton.setOnClickListener(new HelpBackListener(this));
		checkVersionButton.setOnClickListener(new CheckVersionListener(this));
		versionView.setText(getString(R.string.version_now) + ": V"
				+ VersionUtils.getVersionName(this));

	}
}
