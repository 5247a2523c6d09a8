/*
 * Builds a NetworkConfig from the edit fields and passes it to connectionTester. Every address and
 * port is parsed before the dialog opens, so one bad field cancels the save with a toast. MAC and
 * UPnP are copied from the config last read.
 */
package com.lorbemex.suv.business;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.CTC_SECURITY.ujet.suv.R;
import com.melmevio.p2pclient.NetworkConfig;

/**
 * Sends the edited network settings to the device; the answer comes to onNetworkConfigSaved.
 */
final class SaveClickListener implements View.OnClickListener {
	final NetworkConfigActivity activity;

	SaveClickListener(NetworkConfigActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// The last config read from the device, used for the fields the form cannot edit.
		NetworkConfig read = activity.networkConfig;
		if (read == null) {
			// Nothing was read from the device yet, so there is nothing to change.
			Toast.makeText(activity, R.string.data_error, Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			// A new object, so the config read earlier keeps its values if parsing fails part way.
			NetworkConfig config = new NetworkConfig();
			config.mac = read.mac;
			config.upnp_enable = read.upnp_enable;
			config.ip = address(activity.hostIpEdit);
			config.gateway = address(activity.gatewayEdit);
			config.submask = address(activity.subnetEdit);
			config.dns1 = address(activity.dns1Edit);
			config.dns2 = address(activity.dns2Edit);
			// A non-number makes parseInt throw NumberFormatException, a subclass of
			// IllegalArgumentException, so the catch below handles it too.
			config.http_port = Integer.parseInt(activity.tcpPortEdit.getText().toString().trim());
			config.cmd_port = Integer.parseInt(activity.udpPortEdit.getText().toString().trim());
			config.data_port = Integer.parseInt(activity.webPortEdit.getText().toString().trim());
			config.mobile_port = Integer.parseInt(activity.mobilePortEdit.getText().toString().trim());
			config.dhcp_enable = activity.ipModeView.getSelection();
			config.p2p_enable = activity.p2pModeView.getSelection();
			activity.progressDialog.setMessage(activity.getString(R.string.saving_network_config));
			activity.progressDialog.show();
			// Reached only when every field parsed.
			activity.connectionTester.setNetworkConfig(config);
		} catch (IllegalArgumentException e) {
			Toast.makeText(activity, R.string.network_config_fail, Toast.LENGTH_SHORT).show();
		}
	}

	/** "a.b.c.d" packed with the first octet in the low byte, as the device keeps it. */
	private static int address(EditText field) {
		// An empty field splits to one piece and is rejected by the length check.
		String[] octets = field.getText().toString().trim().split("\\.");
		if (octets.length != 4)
			throw new IllegalArgumentException(field.getText().toString());
		int packed = 0;
		for (int i = 3; i >= 0; i--) {
			int octet = Integer.parseInt(octets[i]);
			// Range check per octet; a last octet above 127 sets the sign bit, which is expected.
			if (octet < 0 || octet > 255)
				throw new IllegalArgumentException(octets[i]);
			packed = (packed << 8) | octet;
		}
		return packed;
	}
}
