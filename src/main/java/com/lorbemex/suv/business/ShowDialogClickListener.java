/*
 * Shows the channel-choice dialog, which the device-popup listener rebuilds for each picked
 * device.
 */
package com.lorbemex.suv.business;

import android.view.View;

final class ShowDialogClickListener implements View.OnClickListener {
  final PushSetActivity activity;
  ShowDialogClickListener(PushSetActivity activity) {
    this.activity = activity;
  }
  @Override
  public void onClick(View v) {
    activity.channelDialog.show();
  }
}
