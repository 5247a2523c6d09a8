/*
 * Closes the dialog whose button was pressed, whichever button it is attached to, and changes
 * nothing else.
 */
package com.lorbemex.suv.business;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
  final SuperMEyeActivity activity;
  DismissDialogListener(SuperMEyeActivity superMEyeActivity) {
    activity=superMEyeActivity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
