package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Random;

/**
 * Stand-in for the push SDK's service control. Starting work binds this install: the app's push
 * receiver gets the bind result, with a user id and channel id that stay the same for the install.
 * Stopping work unbinds it, and messages are then dropped until work starts again.
 */
public final class PushManager {
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	private static boolean working;
	private static int requests;

	private PushManager() {
	}

	/** Binds with an API key (loginType 0); the result reaches the receiver on the main thread. */
	public static void startWork(final Context context, int loginType, final String apiKey) {
		working = apiKey != null && !apiKey.isEmpty();
		final Context app = context.getApplicationContext();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Intent bind = result(app, "method_bind");
				if (working) {
					SharedPreferences ids = app.getSharedPreferences("push_service_stub", Context.MODE_PRIVATE);
					if (!ids.contains("user_id")) {
						Random random = new Random();
						ids.edit().putString("user_id", String.valueOf(Math.abs(random.nextLong())))
								.putString("channel_id", String.valueOf(Math.abs(random.nextLong()))).commit();
					}
					bind.putExtra("error_msg", 0);
					bind.putExtra("appid", "local-push");
					bind.putExtra("user_id", ids.getString("user_id", null));
					bind.putExtra("channel_id", ids.getString("channel_id", null));
				} else {
					bind.putExtra("error_msg", 30602);
				}
				app.sendBroadcast(bind);
			}
		});
	}

	public static void stopWork(Context context) {
		working = false;
		Intent unbind = result(context.getApplicationContext(), "method_unbind");
		unbind.putExtra("error_msg", 0);
		context.getApplicationContext().sendBroadcast(unbind);
	}

	/** Hands a pass-through message to the app's receiver, as the push service does. */
	public static boolean deliver(Context context, String message) {
		if (!working)
			return false;
		Intent intent = new Intent(ACTION_MESSAGE);
		intent.setPackage(context.getPackageName());
		intent.putExtra("message_string", message);
		context.sendBroadcast(intent);
		return true;
	}

	private static Intent result(Context context, String method) {
		Intent intent = new Intent(ACTION_RECEIVE);
		intent.setPackage(context.getPackageName());
		intent.putExtra("method", method);
		intent.putExtra("request_id", String.valueOf(++requests));
		return intent;
	}
}
