/*
 * Closes the remote-controller activity when the attached view is clicked.
 */
package com.lorbemex.suv.business;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
  final RemoteControllerActivity activity;
  FinishClickListener(RemoteControllerActivity act) {
    activity=act;
  }
  @Override
  public void onClick(View v) {
    activity.finish();
  }
}
