/*
 * Turns a channel chip toggle into opening or closing that channel of the current device in
 * windowController. The open-channel set is saved after each change. Chip position p maps to
 * channel p + 1.
 */
package com.lorbemex.suv.business;

import com.lorbemex.views.ChipBar;
import com.lorbemex.views.ChipBarListener;

final class SuperMEyeChannelToggleListener implements ChipBarListener {
  final SuperMEyeActivity activity;
  private final ChipBar listView;
  SuperMEyeChannelToggleListener(SuperMEyeActivity superMEyeActivity, ChipBar chipBar) {
    activity=superMEyeActivity;
    listView=chipBar;
  }

  @Override
  public void onItemSelectionChanged(final int position, boolean status) {
    // Chips beyond the device's channel count are ignored.
    if (position < SuperMEyeActivity.selectedDevice.getChannel())
    {
      if (!status)
      {
        activity.windowController.closeChannel(SuperMEyeActivity.selectedDevice, position + 1);
        SuperMEyeActivity.saveOpenChannels(activity);
      }
      else
      {
        // When no window can take the channel, the full-window dialog is shown and the chip is
        // deselected to match; the save still runs.
        if (!activity.windowController.autoConnect(SuperMEyeActivity.selectedDevice, position + 1))
        {
          activity.showWindowFullDialog();
          listView.deselect(position);
        }
        SuperMEyeActivity.saveOpenChannels(activity);
        activity.refreshDeviceStates();
      }
    }
  }

  @Override
  public void onItemLongPress(int position) {
    
  }

}
