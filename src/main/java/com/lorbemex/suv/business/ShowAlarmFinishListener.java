/*
 * Closes the alarm display activity when the attached view is clicked.
 */
package com.lorbemex.suv.business;

import android.view.View;

final class ShowAlarmFinishListener implements View.OnClickListener {
  final ShowAlarmActivity activity;
  ShowAlarmFinishListener(ShowAlarmActivity act) {
    activity=act;
  }
  @Override
  public void onClick(View v) {
    activity.finish();
  }
}
