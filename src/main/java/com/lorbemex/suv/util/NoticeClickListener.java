/*
 * Sets up the popup's action button so that a tap copies the receiver's deviceId and channel into
 * the shared static push fields. It then starts SuperMEyeActivity in a new task, which a
 * non-Activity context requires, and removes the floating popup if it is still attached.
 */
package com.lorbemex.suv.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lorbemex.suv.business.SuperMEyeActivity;

final class NoticeClickListener implements View.OnClickListener {
	final PushNoticeReceiver receiver;

	NoticeClickListener(PushNoticeReceiver receiver, Context context) {
		this.receiver = receiver;
		this.context = context;
	}

	private final Context context;

	public final void onClick(View v) {
		Intent intent = new Intent();

		intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
		PushNoticeReceiver.pushDeviceId = receiver.deviceId;
		PushNoticeReceiver.pushChannel = receiver.channel;
		intent.setClass(context, SuperMEyeActivity.class);
		context.startActivity(intent);
		/**
		 * 点击后移除悬浮窗
		 * */
		if (PushNoticeReceiver.windowManager != null) {
			PushNoticeReceiver.windowManager
					.removeView(PushNoticeReceiver.popupLayout);
			// Clearing the manager marks the popup as detached, so the touch listener and the next
			// showNotice skip removeView.
			PushNoticeReceiver.windowManager = null;
		}
	}
}
