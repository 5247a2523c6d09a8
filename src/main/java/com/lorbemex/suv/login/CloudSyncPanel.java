/*
 * A button that, when clicked, sends every device in DeviceCache to the cloud account stored in
 * AppSettings. upload builds one JSON object per device, wraps the list in a SyncResponse for the
 * account's user id, and sends it through a new CloudRequestQueue to the push server address. The
 * callback gets the outcome on the main thread.
 */
package com.lorbemex.suv.login;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.CTC_SECURITY.ujet.suv.R;
import com.lorbemex.suv.cloud.CloudRequestQueue;
import com.lorbemex.suv.cloud.PushSetCallback;
import com.lorbemex.suv.model.DeviceInfo;
import com.lorbemex.suv.storage.AppSettings;
import com.lorbemex.suv.storage.DeviceCache;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A button that uploads the device list to the logged-in cloud account.
 */
public final class CloudSyncPanel extends Button implements View.OnClickListener {
	private final AppSettings settings;

	public CloudSyncPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		settings = new AppSettings(context);
		setText(R.string.cloud_sync);
		setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		upload(settings, new CloudSyncCallback(this, getContext()));
	}

	/** Sends the cached devices to the logged-in account of these settings. */
	public static void upload(AppSettings settings, PushSetCallback callback) {
		JSONArray devices = new JSONArray();
		try {
			for (DeviceInfo device : DeviceCache.getDevices()) {
				// One object per device holding its cloud id, name, channel, IP, port, user name
				// and password.
				devices.put(new JSONObject().put("deviceID", device.getCloudId()).put("deviceName", device.getName())
						.put("deviceChannel", device.getChannel()).put("deviceIP", device.getIp())
						.put("deviceUserName", device.getUser()).put("devicePassWord", device.getPassword())
						.put("devicePort", device.getPort()));
			}
		} catch (JSONException e) {
			// The error is rethrown unchecked instead of being passed to the callback, so the
			// request is not sent.
			throw new IllegalStateException(e);
		}
		SyncResponse sync = new SyncResponse(callback);
		sync.setParams(settings.getCloudUserId(), devices);
		// Each upload makes a new queue with its own worker thread, so uploads from separate
		// clicks are not ordered against each other.
		CloudRequestQueue queue = new CloudRequestQueue();
		queue.setServerAddress(settings.getPushServerAddress());
		queue.send(sync);
	}
}
