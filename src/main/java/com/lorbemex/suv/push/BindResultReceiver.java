/*
 * Receives the on_bindresult broadcast. When its on_platUid extra is non-empty, it reports the id
 * to the controller's listener, stores it in AppSettings, stops the BindWatcher and unregisters
 * itself through the controller. An empty or missing id is ignored, leaving the receiver
 * registered and the watcher running.
 */
package com.lorbemex.suv.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

/**
 * 推送消息绑定接收器
 */
final class BindResultReceiver extends BroadcastReceiver {
  final PushController pushController;

  BindResultReceiver(PushController pushController) {
    super();
    this.pushController = pushController;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    if (intent.getAction().equals("on_bindresult")) {
      String userId = intent.getStringExtra("on_platUid");
      if (!TextUtils.isEmpty(userId)) {
        Log.e(PushController.TAG, "platUserId = " + userId);
        pushController.listener.onBindResult(userId);
        pushController.userStore.setPlatUserId(userId);
        pushController.statusHandler.stop();
        pushController.unregisterReceiver();
      }
    }
  }
}
