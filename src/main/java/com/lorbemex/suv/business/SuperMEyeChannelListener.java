/*
 * Handles taps and long presses on the main screen's device chips. Selecting a device stores it as
 * current and may start a background load for it. It then rebuilds the channel chips, with the
 * channels already open in windowController selected. Deselecting only refreshes the channel list.
 * A long press marks in DeviceCache.flags the cached devices that have an open window, then opens
 * the device manager at the pressed position.
 */
package com.lorbemex.suv.business;

import android.content.Intent;

import com.lorbemex.suv.storage.DeviceCache;
import com.lorbemex.suv.model.DeviceInfo;
import com.lorbemex.views.ChipBarListener;


//device item events
final class SuperMEyeChannelListener implements ChipBarListener {

  final SuperMEyeActivity activity;
  
  SuperMEyeChannelListener(SuperMEyeActivity super_me_eye) {
    activity=super_me_eye;
  }

@Override
public void onItemSelectionChanged(final int position, boolean status) {
  if (!status)
  {
    activity.refreshChannelList();
  }
  else
  {
    activity.selectedIndex = position;
    activity.selectedDevice = DeviceCache.getDevices().get(activity.selectedIndex);
    // isReady becomes true exactly when windowController reports at least one open channel for the
    // device; the loop only checks for a first element.
    activity.isReady = false;
    activity.selectedDevice.setAudioEnabled(true);
    for (int id : activity.windowController.getChannelIdsForDevice(activity.selectedDevice))
    {
      activity.isReady = true;
      break;
    }
    // A background load starts only for a device whose alias has no dot, that has no open channel
    // and that is not pinned. prepareDevice then runs on SuperMEyeLoadThread, off the UI thread.
    if (activity.selectedDevice.getAlias() != null
        && !activity.selectedDevice.getAlias().contains(".")
        && !activity.isReady && !activity.selectedDevice.pinned)
    {
      new SuperMEyeLoadThread(this).start();
    }
    if (activity.selectedDevice != null)
    {  
      if (activity.channelList.getItemCount() != 0)
      {
        activity.channelList.clearItems();
      }
      int chls = activity.selectedDevice.getChannel();
      // A 4-channel device gets chips labelled "1" to "4" at positions 0 to 3. An open channel 2
      // then selects chip 1.
      for (int i = 0; i < chls; i++)
      {
        activity.channelList.addItem(i, String.valueOf(i + 1), 0);
      }
      for (int activated : activity.windowController.getChannelIdsForDevice(activity.selectedDevice))
      {
        activity.channelList.select(activated - 1);
      }
      activity.refreshDeviceStates();
      activity.refreshChannelList();
    }
  }
}

@Override
public void onItemLongPress(final int position) {
  Intent intent = new Intent();
  for (int i = 0; i < DeviceCache.size(); i++)
  {
    // flags runs parallel to the cached device list. A device is marked when any active device has
    // the same name.
    DeviceCache.flags.set(i, false);
    for (DeviceInfo info : activity.windowController.getActiveDevices())
    {
      if (info.getName().equals(DeviceCache.getDevices().get(i).getName()))
      {
        DeviceCache.flags.set(i, true);
        break;
      }
    }
  }
  intent.putExtra("device", position);
  intent.setClass(activity, DevManagerActivity.class);
  activity.startActivity(intent);
}
}
