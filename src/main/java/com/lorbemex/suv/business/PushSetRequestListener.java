/*
 * Handles the reply to a push-settings query. It closes the loading dialog first. For a usable
 * QueryPushSetTask reply, it either applies the returned alarm-type mask (resultCode 0) or asks
 * the user to bind the device to the alarm platform (resultCode 1). BindConfirmClickListener then
 * does the binding.
 */
package com.lorbemex.suv.business;

import android.app.AlertDialog;
import android.widget.Toast;

import com.CTC_SECURITY.ujet.suv.R;
import com.lorbemex.suv.cloud.QueryPushSetTask;
import com.lorbemex.suv.cloud.CloudResponse;
import com.lorbemex.suv.cloud.PushSetCallback;

final class PushSetRequestListener implements PushSetCallback {
  final PushSetActivity activity;
  PushSetRequestListener(PushSetActivity act) {
    activity=act;
  }
  @Override
  public void onResponse(CloudResponse response, int errCode) {
    // Cancelling first means the loading dialog closes on every outcome, including the network
    // toast.
    activity.progressDialog.cancel();
    // Only a QueryPushSetTask reply with an errCode other than -1 is read. Anything else shows the
    // check-network toast.
    if(response.getClass()==QueryPushSetTask.class && errCode!=-1)
    {
        QueryPushSetTask pushSetTask=(QueryPushSetTask)response;
        if(pushSetTask.resultCode==0)
        PushSetActivity.applyAlarmTypeMask(activity,pushSetTask.pushMask);
        // Result codes other than 0 and 1 show nothing further.
        if(pushSetTask.resultCode==1)
        {
          AlertDialog.Builder builder = new AlertDialog.Builder(activity);
          builder.setTitle(R.string.notice).setMessage(
          R.string.no_regiest);
          builder.setPositiveButton(R.string.positive,
              new BindConfirmClickListener(this));
          // Cancel only closes the dialog.
          builder.setNegativeButton(R.string.cancel,
              null);
          builder.show();
        }
        
    }else{
      Toast.makeText(activity,
          activity.getString(R.string.Toast_checkNetConnect), Toast.LENGTH_SHORT).show();
    } 
  }
}
