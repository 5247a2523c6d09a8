/*
 * Handles a pick from the device popup on the push-settings screen. It writes the picked label
 * into the anchor view and closes the popup. It then rebuilds all per-device state: the selected
 * device, its channel lists, a new channel-choice dialog, the channel chip bar, and the alarm-type
 * flags and icons. The flags and icons stay cleared until a single channel is confirmed again.
 */
package com.lorbemex.suv.business;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.CTC_SECURITY.ujet.suv.R;
import com.lorbemex.suv.business.views.ChannelBarBuilder;
import com.lorbemex.suv.storage.DeviceCache;
import com.lorbemex.views.ChoiceDialog;

final class PushSetChannelItemClickListener implements AdapterView.OnItemClickListener  {
private final View view;
final PushSetActivity activity;
/**
 * This is always 0, so the rebuild branch below runs on every pick.
 */
private final int selectMode;
PushSetChannelItemClickListener(PushSetActivity act,View view) {
  activity=act;
  this.view=view;
  selectMode=0;
}
@Override
public void onItemClick(AdapterView parent, View itemView, int position,
    long id) {
  // Picks are ignored when the activity holds no popup.
  if(activity.popupWindow!=null)
  {
    TextView tv=(TextView)view;
    tv.setText((CharSequence) activity.selectedChannelList.get(position));
    activity.popupWindow.dismiss();
    if(selectMode==0)
    {
        
        // position indexes both selectedChannelList and the cached device list, so the two must be
        // in the same order.
        activity.selectedDevice = DeviceCache.getDevices().get(position);
        activity.deviceNameView.setText(activity.selectedDevice.getName());
        activity.channelCount = activity.selectedDevice.getChannel();
        activity.channelLabels.clear();
        activity.selectedChannels.clear();
        activity.channelIds.clear();
        // Every channel starts selected. For a 4-channel device the labels become "1" to "4",
        // selectedChannels 1 to 4, and channelIds 0 to 3.
        for (int j=0; j < activity.channelCount; j++)
        {
          activity.channelLabels.add(String.valueOf(j+1));
          activity.selectedChannels.add(j+1);
          activity.channelIds.add(j);
        }
        // A new dialog is built for each device so its item count matches channelCount. It starts
        // with every index checked and reports to channelSelectListener.
        activity.channelDialog =
            new ChoiceDialog(activity, activity.getResources()
                .getString(R.string.select_channel),
                activity.channelCount, false);
        activity.channelDialog.setSelectedItems(activity.channelIds);
        activity.channelDialog.setCallback(activity.channelSelectListener);
        activity.multiItemBar.removeAllViews();
      
        activity.multiItemView=new ChannelBarBuilder(activity,activity.channelLabels).build();
        activity.multiItemBar.addView(activity.multiItemView);
      
        PushSetActivity.resetAlarmTypeMask(activity);
        // Indices 1 to 7 are cleared and their icons hidden; index 0 is left as it is.
        for (int i = 1; i < 8; i++)
        {
          activity.alarmTypeSelected.set(i, false);
          ((ImageView) activity.alarmIconsByType.get(i)).setVisibility(View.INVISIBLE);
        }        
        // Refresh stays disabled until PushSetChannelListener receives exactly one confirmed
        // channel.
        activity.refreshButton.setEnabled(false);
    } 
  }
}
}
