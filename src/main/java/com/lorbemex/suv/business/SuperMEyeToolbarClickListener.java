/*
 * Handles the main screen's toolbar buttons and picks the action from each button's tag. Tag 0
 * takes a snapshot, 1 toggles recording, 2 toggles audio, 3 toggles talk and 4 opens or closes the
 * More panel. A failed snapshot or record, or a blocked talk, ends in a toast. The More button
 * moves between the device channel layout, the control page layout's first child and the control
 * view. It uses isCloudPanelShown and isSettingPanelShown, which SuperMEyeMenuListener also sets.
 */
package com.lorbemex.suv.business;

import android.view.View;
import android.widget.Toast;

import com.CTC_SECURITY.ujet.suv.R;
import com.lorbemex.suv.util.ZoomAnimator;

final class SuperMEyeToolbarClickListener implements View.OnClickListener {
  final SuperMEyeActivity activity;
  SuperMEyeToolbarClickListener(SuperMEyeActivity super_me_eye) {
    activity=super_me_eye;
    
  }
  @Override
  public void onClick(View v) {
    // Each button's tag must be a decimal string. A missing tag throws, and numbers outside 0 to 4
    // do nothing.
    switch (Integer.parseInt(v.getTag().toString())) {
      case 0: // Snapshot
        if (!activity.windowController.takeSnapshot())
        {
          Toast.makeText(activity.getApplicationContext(), R.string.screen_short_notice, Toast.LENGTH_LONG).show();
        }
        break;
      case 1: // Record
        if (!activity.windowController.toggleRecording())
        {
          Toast.makeText(activity.getApplicationContext(), R.string.record_notice, Toast.LENGTH_LONG).show();
        }
        break;
      case 2:
        activity.windowController.toggleAudio();
        break;
      case 3: // Talk
        if (!activity.windowController.isTalkBlocked())
        {
          activity.windowController.toggleTalk();
        }
        else
        {
          Toast.makeText(activity, R.string.Toast_talk_no_operation, Toast.LENGTH_SHORT).show();
        }
        break;
      case 4: // More
        // The flag is flipped first, so true here means the panel is being opened.
        activity.isCloudPanelShown = !activity.isCloudPanelShown;
        if (activity.isCloudPanelShown)
        {         
          // When isSettingPanelShown is set, the control view and the page's second child give way
          // to its first child. Otherwise the device channels slide away and the page layout
          // appears on its first child.
          if(activity.isSettingPanelShown)
          {
            activity.controlView.setVisibility(View.GONE);
            ZoomAnimator.hideOut(activity.controlPageLayout.getChildAt(1));
            ZoomAnimator.showIn(activity.controlPageLayout.getChildAt(0));
          }
          else
          {
            ZoomAnimator.hideDown(activity.deviceChannelLayout);
            activity.controlView.setVisibility(View.GONE);
            activity.controlPageLayout.getChildAt(1).setVisibility(View.GONE);
            activity.controlPageLayout.getChildAt(0).setVisibility(View.VISIBLE);
            ZoomAnimator.showUp(activity.controlPageLayout);
          }         
          activity.controlPageLayout.setBackgroundResource(R.drawable.more_operation_background2);
        }
        else
        {
          // With the control view up, More returns to the first page and sets the flag back to
          // true, so the panel stays open. For example, this path runs after the menu's control
          // button has set both flags.
          if(activity.controlView.isShown()){
            ZoomAnimator.hideBack(activity.controlView);
            ZoomAnimator.showBack(activity.controlPageLayout.getChildAt(0));
            activity.isCloudPanelShown=true;
          }else{
            activity.controlPageLayout.setVisibility(View.GONE);
            activity.deviceChannelLayout.setVisibility(View.VISIBLE);
          }
        }
          // This is cleared after every More press, whichever branch ran.
          activity.isSettingPanelShown=false;
        break;
    }
  }
}
