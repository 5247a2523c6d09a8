/*
 * Finishes the main activity when the dialog button it is attached to is pressed, whatever the
 * button index.
 */
package com.lorbemex.suv.business;

import android.content.DialogInterface;

final class FinishDialogListener implements DialogInterface.OnClickListener {
  final SuperMEyeActivity activity;
  FinishDialogListener(SuperMEyeActivity superMEyeActivity) {
    activity=superMEyeActivity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    activity.finish();
  }
}
