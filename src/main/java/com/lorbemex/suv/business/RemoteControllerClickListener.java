/*
 * Opens the remote-controller screen's device popup, anchored on its device name view, so a device
 * can be picked.
 */
package com.lorbemex.suv.business;

import android.view.View;

final class RemoteControllerClickListener implements View.OnClickListener {
  final RemoteControllerActivity activity;
  RemoteControllerClickListener(RemoteControllerActivity act) {
    activity=act;
  }
  @Override
  public void onClick(View v) {
    RemoteControllerActivity.showDevicePopup(activity, activity.deviceNameView);
  }
}
