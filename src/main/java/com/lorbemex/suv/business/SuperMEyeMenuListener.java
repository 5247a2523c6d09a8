/*
 * Dispatches the main screen's menu page buttons. Before each dispatch it works out the device
 * index and channel to pass on. If the selected display window shows a device, those are that
 * device and its channel. Otherwise they are the activity's selectedIndex and channel 0. Positions
 * 0 to 8 open files, record search, the in-place control view, network config, system config,
 * alarm history, local settings, push settings and help. Any other position does nothing.
 */
package com.lorbemex.suv.business;

import android.content.Intent;

import com.lorbemex.suv.storage.DeviceCache;
import com.lorbemex.suv.util.ZoomAnimator;
import com.lorbemex.suv.window.DisplayWindow;
import com.lorbemex.views.ButtonTrigger;
import com.lorbemex.views.PageListener;

final class SuperMEyeMenuListener implements PageListener {
  final SuperMEyeActivity activity;
  SuperMEyeMenuListener(SuperMEyeActivity superMEyeActivity) {
    activity=superMEyeActivity;
  }
  @Override
  public void onAnimateIn() {
  }
  @Override
  public void onTouchAction(int pos, ButtonTrigger event) {
    Intent intent = new Intent();
    DisplayWindow activeWindow = activity.windowController.getSelectedWindow();
    int index = 0, chId = 0;
    if (activeWindow != null)
    {
      if (activeWindow.device != null)
      {
        // The window's device is found in the cache by reference, not by equals. With the window
        // showing the third cached device, index becomes 2.
        for (index = 0; activeWindow.device != DeviceCache.getDevices().get(index); index++)
        {
        }
        chId = activeWindow.getChannelId();
      }
      else
      {
        index = activity.selectedIndex;
      }
    }
    else
    {
      index = activity.selectedIndex;
    }
    // A selectedIndex of -1 falls back to index 0.
    if (index == -1)
    {
      index = 0;
    }
    switch (pos) {
      case 0: // files
        intent.setClass(activity, FileManagerActivity.class);
        activity.startActivity(intent);
        break;
      case 1: // search
        intent.setClass(activity, VideoSearchActivity.class);
        intent.putExtra("record_search", index);
        intent.putExtra("channel", chId);
        activity.startActivity(intent);
        break;
      case 2: // control
        // The control view takes the place of the page layout's second child instead of opening an
        // activity.
        ZoomAnimator.hideForward(activity.controlPageLayout.getChildAt(1));
        ZoomAnimator.showUp(activity.controlView);

        // Setting both flags means the next More press in SuperMEyeToolbarClickListener animates
        // back from the control view to the first page.
        activity.isSettingPanelShown = true;
        activity.isCloudPanelShown = true;
        
        activity.updateControlView();

        break;
      case 3: // network config
        intent.setClass(activity, NetworkConfigActivity.class);
        intent.putExtra("network_config", index);
        activity.startActivity(intent);
        break;
      case 4: // system config
        intent.setClass(activity, SystemConfigActivity.class);
        intent.putExtra("system_config", index);
        activity.startActivity(intent);
        break;
      case 5: // alarm history
        intent.setClass(activity, AlarmDetailActivity.class);
        activity.startActivity(intent);
        break;
      case 6:// local set
        intent.setClass(activity, LocalSetActivity.class);
        activity.startActivity(intent);
        break;
      case 7:
        intent.setClass(activity, PushSetActivity.class);
        // PushSetActivity receives the device index under "push_config" and the channel under
        // "chl".
        intent.putExtra("push_config", index);
        intent.putExtra("chl", chId);
        activity.startActivity(intent);
        break;
      case 8: // help and version
        intent.setClass(activity, VersionHelpActivity.class);
        activity.startActivity(intent);
        break;
    }
  }

}
