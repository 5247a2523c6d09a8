/*
 * Turns touches on the PTZ pad into ptzControl calls on the window controller. A touch-down on
 * fields 0 to 9 sends a fixed pair, and any other trigger sends the stop pair (1, 8).
 */
package com.lorbemex.suv.business;

import android.view.animation.AnimationUtils;

import com.CTC_SECURITY.ujet.suv.R;
import com.lorbemex.views.ButtonTrigger;
import com.lorbemex.views.PageListener;

/**
 * Sends pan-tilt control commands from the control pad fields.
 */
final class SuperMEyePtzListener implements PageListener {
  final SuperMEyeActivity activity;
  SuperMEyePtzListener(SuperMEyeActivity act) {
    activity=act;
  }
  @Override
  public void onAnimateIn() {
    AnimationUtils.loadAnimation(activity, R.anim.push_up_out);
  }

  /**
   * The stop pair is sent for every non-touch-down trigger, whatever the field.
   */
  @Override
  public void onTouchAction(int field, ButtonTrigger event) {
    // Fields 0 to 9 each send their own command pair on touch down. Other fields send nothing.
    if(event==ButtonTrigger.TouchDown)
    {
      // Fields 0 to 3 send first argument 1 with second 0 to 3; fields 4 to 9 form pairs with
      // first argument 2, 3 and 4.
      switch (field) {
        case 0:
          activity.windowController.ptzControl(1,0);
          break;
        case 1: 
          activity.windowController.ptzControl(1,1);
          break;
        case 2:
          activity.windowController.ptzControl(1,2);
          break;
        case 3: 
          activity.windowController.ptzControl(1,3);
          break;
        case 4: 
          activity.windowController.ptzControl(2,1);
          break;
        case 5:
          activity.windowController.ptzControl(2,0);
          break;
        case 6:
          activity.windowController.ptzControl(3,1);
          break;
        case 7:
          activity.windowController.ptzControl(3,0);
          break;       
        case 8:
          activity.windowController.ptzControl(4,0);
          break;
        case 9:
          activity.windowController.ptzControl(4,1);
          break;
      }
    }
    else
    {   
      // any other trigger stops the running control action
      activity.windowController.ptzControl(1,8);
    }
    
  }
}
