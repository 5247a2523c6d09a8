/*
 * Waits two seconds off the UI thread, then posts a message with arg1 set to 2 to the activity's
 * uiHandler.
 */
package com.lorbemex.suv.business;

import android.os.Message;

final class DelayedMessageThread extends Thread {
  final SuperMEyeActivity activity;
  DelayedMessageThread(SuperMEyeActivity super_me_eye) {
    activity=super_me_eye;
  }
  @Override
  public void run() {
    try {
      Thread.sleep(2000);
      Message message = Message.obtain(activity.uiHandler);
      message.arg1 = 2;
      message.sendToTarget();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }
}
