/*
 * Handles a pick in the remote-controller device popup. It shows the picked name in the anchor
 * view, closes the popup and selects the cached device at the same position, so deviceNames and
 * the cached device list must share an order.
 */
package com.lorbemex.suv.business;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lorbemex.suv.storage.DeviceCache;

final class RemoteControllerItemClickListener implements AdapterView.OnItemClickListener  {
private final View view;
final RemoteControllerActivity activity;
/**
 * This is always 0, so every pick selects a device.
 */
private final int selectMode;
RemoteControllerItemClickListener(RemoteControllerActivity act,View view) {
  activity=act;
  this.view=view;
  selectMode=0;
}
@Override
public void onItemClick(AdapterView parent, View itemView, int position,
    long id) {
  if (activity.popupWindow != null)
  {
    TextView tv=(TextView)view;
    tv.setText((CharSequence) activity.deviceNames.get(position));
    activity.popupWindow.dismiss();
    if (selectMode == 0)
    {
      activity.selectedDevice = DeviceCache.getDevices().get(position);
    }
  }
}
}
