/*
 * Feeds the push-settings popup list with the entries of the activity's selectedChannelList, one
 * text row per entry, using the row position as the item id.
 */
package com.lorbemex.suv.business;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.CTC_SECURITY.ujet.suv.R;

final class PushSetGroupAdapter extends BaseAdapter {
  final PushSetActivity activity;
  PushSetGroupAdapter(PushSetActivity act) {
    activity=act;
  }
  @Override
  public int getCount() {
    return activity.selectedChannelList.size();
  }
  @Override
  public Object getItem(int position) {

    return activity.selectedChannelList.get(position);

  }
  @Override
  public long getItemId(int position) {
    return position;
  }
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // Rows are recycled, and group_item_view is inflated only when the list passes no view to
    // reuse.
    if(convertView==null)
    {
      convertView= LayoutInflater.from(activity).inflate(R.layout.group_item_view,null);
    }
    TextView groupItem=(TextView)convertView.findViewById(R.id.groupItem);
    // Entries are cast to CharSequence, so the list must hold text values.
    groupItem.setText((CharSequence) activity.selectedChannelList.get(position));
    return convertView;
  }
}
