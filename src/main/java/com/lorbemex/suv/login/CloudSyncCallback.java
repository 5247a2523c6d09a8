/*
 * Turns a cloud account sync reply into a toast. A null response shows the failure text. Otherwise
 * the response is cast to SyncResponse, result codes 603, 604 and 605 show success, and every
 * other code shows failure; errCode is not read.
 */
package com.lorbemex.suv.login;

import android.content.Context;
import android.widget.Toast;

import com.CTC_SECURITY.ujet.suv.R;
import com.lorbemex.suv.cloud.CloudResponse;
import com.lorbemex.suv.cloud.PushSetCallback;

/**
 * 云帐号同步回调
 *
 */
final class CloudSyncCallback implements PushSetCallback{

	private final Context context;
	final CloudSyncPanel syncPanel;

    CloudSyncCallback(CloudSyncPanel syncPanel,Context context) {
      this.syncPanel = syncPanel;
      this.context=context;
    }

    @Override
    public final void onResponse(CloudResponse response, int errCode) {
      if(response == null){
    	  Toast.makeText(this.context,R.string.cloud_synchronous_failed, Toast.LENGTH_SHORT).show();
      }else{
    	  // The cast requires the reply to be the SyncResponse that was sent; any other
    	  // CloudResponse type throws ClassCastException here.
    	  SyncResponse syncResponse =(SyncResponse)response;
    	  if(syncResponse.resultCode == 603 || syncResponse.resultCode == 604 || syncResponse.resultCode == 605){
    		  Toast.makeText(this.context,R.string.cloud_synchronous_success, Toast.LENGTH_SHORT).show();
    	  }else{
    		  Toast.makeText(this.context,R.string.cloud_synchronous_failed, Toast.LENGTH_SHORT).show();
    	  }
      }
    }
}
