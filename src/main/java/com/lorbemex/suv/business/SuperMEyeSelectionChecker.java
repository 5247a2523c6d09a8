/*
 * Allows a device chip to be selected only at the cache index whose device equals the current
 * selectedDevice. With that device at index 2, canSelect(2) is true and canSelect(0) is false.
 * With no selected device, every position is refused.
 */
package com.lorbemex.suv.business;

import com.lorbemex.suv.storage.DeviceCache;
import com.lorbemex.views.ChipFilter;

final class SuperMEyeSelectionChecker implements ChipFilter{
  final SuperMEyeActivity activity;
  SuperMEyeSelectionChecker(SuperMEyeActivity act) {
    activity= act;
  }
  @Override
  public boolean canSelect(int position) {
    int count = DeviceCache.size();
    if (activity.selectedDevice != null)
    {
      for (int i = 0; i < count; i++)
      {
        if (DeviceCache.getDevices().get(i).equals(activity.selectedDevice))
        {
          if (position == i)
          {
            return true;
          }
        }
      }
    }
    return false;
  }
}
