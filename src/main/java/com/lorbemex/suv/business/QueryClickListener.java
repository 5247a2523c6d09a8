/*
 * Opens the device popup of the push-settings screen, anchored on its device name view.
 */
package com.lorbemex.suv.business;

import android.view.View;

final class QueryClickListener implements View.OnClickListener {
  final PushSetActivity activity;
  QueryClickListener(PushSetActivity activity) {
    this.activity = activity;
  }
  @Override
  public void onClick(View v) {
    PushSetActivity.showDevicePopup(activity, activity.deviceNameView);
  } 
}
