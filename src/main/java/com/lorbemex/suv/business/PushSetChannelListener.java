/*
 * Applies the channel set confirmed in the channel-choice dialog. It stores the list and rebuilds
 * the chip bar labels from it. If exactly one channel is chosen, it queries the cloud push
 * settings, and the reply goes to the activity's pushSetQueryCallback. Otherwise it resets the
 * alarm-type display and disables refresh.
 */
package com.lorbemex.suv.business;

import com.CTC_SECURITY.ujet.suv.R;
import com.lorbemex.suv.business.views.ChannelBarBuilder;
import com.lorbemex.suv.cloud.QueryPushSetTask;
import com.lorbemex.views.SelectionListener;

import java.util.ArrayList;

final class PushSetChannelListener implements SelectionListener {
  final PushSetActivity activity;
    PushSetChannelListener(PushSetActivity act) {
      activity=act;
    }
    @Override
    public void onConfirm(ArrayList selectedChannels) {
      activity.selectedChannels=selectedChannels;
      activity.multiItemBar.removeAllViews();
      activity.channelLabels.clear();
      // An empty selection leaves channelLabels empty, so an empty bar is built.
      if(!selectedChannels.isEmpty())
      {
        for (int i = 0; i < selectedChannels.size(); i++)
        {
          activity.channelLabels.add(String.valueOf(selectedChannels.get(i)));
        }
      }
      activity.multiItemView=new ChannelBarBuilder(activity,activity.channelLabels).build();
      activity.multiItemBar.addView(activity.multiItemView);
      
      // Push settings are read for a single channel only. A selection of [3] sends a query with
      // the mask that channelsToMask builds from it, while [1, 2] or [] takes the reset path
      // instead.
      if(selectedChannels.size()==1)
      {
        activity.progressDialog.setMessage(activity.getResources().getString(R.string.get_pushset_loading));
        activity.progressDialog.show();
        activity.refreshButton.setEnabled(true);
        

        activity.queryPushSetTask =new QueryPushSetTask(activity.pushSetQueryCallback);     
        activity.queryPushSetTask.setParams(activity.userSession.getCloudUserId(),activity.selectedDevice.getCloudId(),activity.channelsToMask(selectedChannels));
        System.out.println(activity.channelsToMask(selectedChannels));
        activity.requestSender.send(activity.queryPushSetTask);
      }
      else
      {
      // Applying the mask right after resetting it makes the icons match the reset state.
      PushSetActivity.resetAlarmTypeMask(activity);
        PushSetActivity.applyAlarmTypeMask(activity,activity.alarmTypeMask);
        activity.refreshButton.setEnabled(false);
      }      
    }
}
