/*
 * Handles the positive button of the not-registered dialog from PushSetRequestListener. It
 * registers the device connector's receiver and shows the progress dialog with the bind message,
 * reaching the activity through the owning listener.
 */
package com.lorbemex.suv.business;

import android.content.DialogInterface;

import com.CTC_SECURITY.ujet.suv.R;

final class BindConfirmClickListener implements DialogInterface.OnClickListener {
  final PushSetRequestListener owner;
  BindConfirmClickListener(PushSetRequestListener parent) {
    owner=parent;
  }
  @Override
  public void onClick(DialogInterface dialog, int which) {
    owner.activity.deviceConnector.registerReceiver();
    owner.activity.progressDialog.setMessage(owner.activity.getResources().getString(R.string.bind_alarm_platform));
    owner.activity.progressDialog.show();
  }
}
