/*
 * Opens DevManagerActivity from the main activity when its dialog button is pressed. No extras are
 * passed, unlike the long-press path in SuperMEyeChannelListener, which adds the device position.
 */
package com.lorbemex.suv.business;

import android.content.DialogInterface;
import android.content.Intent;

final class OpenDevManagerListener implements DialogInterface.OnClickListener {
  final SuperMEyeActivity activity;
  OpenDevManagerListener(SuperMEyeActivity superMEyeActivity) {
    activity=superMEyeActivity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    Intent intent=new Intent(activity,DevManagerActivity.class);
    activity.startActivity(intent);
  }
}
