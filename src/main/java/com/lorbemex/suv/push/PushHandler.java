/*
 * Handles BindWatcher messages on the Looper thread that created it. what -2 reports a null id to
 * the listener and unregisters the bind receiver; any other code is ignored.
 */
package com.lorbemex.suv.push;

import android.os.Handler;
import android.os.Message;

/**
 * 推送消息处理器
 */
final class PushHandler extends Handler {
  final PushController pushController;

  PushHandler(PushController pushController) {
    // The no-argument Handler binds to the current thread's Looper, so PushController must be
    // built on a thread that has one.
    super();
    this.pushController = pushController;
  }

  @Override
  public final void handleMessage(Message message) {
    switch(message.what) {
    case -2:
      pushController.listener.onBindResult(null);
      pushController.unregisterReceiver();
      break;
    default:
      break;
    }
  }
}
