/*
 * Supplies the remote-controller device popup with one text row per entry of the activity's
 * deviceNames, using the row position as the item id.
 */
package com.lorbemex.suv.business;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.CTC_SECURITY.ujet.suv.R;

final class RemoteControllerGroupAdapter extends BaseAdapter {
  final RemoteControllerActivity activity;
  RemoteControllerGroupAdapter(RemoteControllerActivity activity) {
    this.activity = activity;
  }
  @Override
  public int getCount() {
    return activity.deviceNames.size();
  }
  @Override
  public Object getItem(int position) {
    return activity.deviceNames.get(position);
  }
  @Override
  public long getItemId(int position) {
    return position;
  }
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // A passed convertView is reused, and group_item_view is inflated only when none is given.
    if (convertView == null)
    {
      convertView = LayoutInflater.from(activity).inflate(R.layout.group_item_view, null);
    }
    TextView groupItem = (TextView) convertView.findViewById(R.id.groupItem);
    // Entries must be CharSequence values for this cast to succeed.
    groupItem.setText((CharSequence) activity.deviceNames.get(position));
    return convertView;
  }
}
