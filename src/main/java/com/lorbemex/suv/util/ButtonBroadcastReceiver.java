/*
 * Handles taps on the notification's enter button: it copies the alarm's device id and channel
 * from the PushMessageReceiver into that class's statics and starts SuperMEyeActivity.
 */
package com.lorbemex.suv.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorbemex.suv.business.SuperMEyeActivity;

public class ButtonBroadcastReceiver extends BroadcastReceiver {
	
	final PushMessageReceiver receiver;

	public ButtonBroadcastReceiver(PushMessageReceiver receiver) {
		super();
		this.receiver = receiver;
	}

	@Override
    public void onReceive(Context context, Intent intent) {
		Intent liveIntent;

        if (intent.getAction().equals("com.notifications.intent.action.ButtonClick")) {
            // Button id 1 is the only case; a missing extra gives 0 and does nothing.
            int buttonId = intent.getIntExtra("ButtonId", 0);
            switch (buttonId) {
                case 1:
                	liveIntent = new Intent();
                	PushMessageReceiver.pushDeviceId = receiver.deviceId;
                	PushMessageReceiver.pushChannel  = receiver.channel;
        			liveIntent.setClass(context, SuperMEyeActivity.class);
        		 	// Needed because the activity starts from a non-activity context.
        		 	liveIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        		 	
        		 	// Starts through the context saved by showNotification.
        		 	receiver.context.startActivity(liveIntent);
                    break;
            }
        }
    }
}
