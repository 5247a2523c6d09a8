/*
 * Reacts to display-window events for the main activity. A reset refreshes the control view and
 * device states, a played channel deselects its chip, and a closed channel is passed to
 * configStore.
 */
package com.lorbemex.suv.business;

import com.lorbemex.suv.window.WindowEventListener;

//display events
final class SuperMEyeCallback implements WindowEventListener {

  final SuperMEyeActivity activity;
  
  SuperMEyeCallback(SuperMEyeActivity superMEyeActivity) {
    activity=superMEyeActivity;
  }

@Override
public void onReset() {
  if(activity.windowController!=null)
  {
    // The control view is updated only when it is shown and the reset did not follow a mode
    // change. The flag is cleared either way, so the next reset does update it.
    if(activity.controlView.isShown())
      if(!activity.windowController.modeChanged)
        activity.updateControlView();
    activity.windowController.modeChanged=false;
    activity.refreshDeviceStates();
  }
}

@Override
public void onPlay(int chid) {
  // Channel ids start at 1 and chip positions at 0, so chid 3 deselects chip 2.
  activity.channelList.deselect(chid - 1);
}

@Override
public void onClose(int chid) {
  if(activity.configStore!=null)
    activity.configStore.setMode(chid);
}
}
