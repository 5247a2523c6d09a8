/*
 * Handles a tap on the popup's action button, as NoticeClickListener does, but against
 * PushMessageReceiver: it copies that receiver's deviceId and channel into the static push fields
 * and starts SuperMEyeActivity in a new task. It then removes PushMessageReceiver's popupView and
 * nulls its windowManager to mark it detached.
 */
package com.lorbemex.suv.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lorbemex.suv.business.SuperMEyeActivity;

final class ReceiverClickListener implements View.OnClickListener {
    final PushMessageReceiver receiver;

 	
     ReceiverClickListener(PushMessageReceiver receiver, Context context) {
        
        this.receiver = receiver;
        this.context = context;
    }
    private final Context context ;

    public final void onClick(View v) {
    	Intent intent = new Intent();
    	
		intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
		PushMessageReceiver.pushDeviceId=receiver.deviceId;
		PushMessageReceiver.pushChannel=receiver.channel;
		intent.setClass(context, SuperMEyeActivity.class);
		context.startActivity(intent);
		/**
		 * 点击后移除悬浮窗
		 * */
		if(PushMessageReceiver.windowManager!=null)
		{
			PushMessageReceiver.windowManager.removeView(PushMessageReceiver.popupView);
			PushMessageReceiver.windowManager=null;
		}
    }
}
