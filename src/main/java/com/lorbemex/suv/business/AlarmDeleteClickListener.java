/*
 * Deletes the alarm records picked in edit mode and returns the detail screen to normal browsing.
 * Each selected record is removed from pendingItems and from the adapter of the group view that
 * itemViews maps it to. A group whose adapter ends up empty is taken off contentLayout. Afterwards
 * every group is reset, the toolbars and buttons switch back, and selectionListener gets the
 * selected set.
 */
package com.lorbemex.suv.business;

import android.view.View;
import android.widget.Toast;

import com.CTC_SECURITY.ujet.suv.R;
import com.lorbemex.suv.business.views.AlarmGroupView;
import com.lorbemex.suv.business.views.AlarmListAdapter;
import com.lorbemex.suv.data.AlarmRecord;

import java.util.ArrayList;
import java.util.HashSet;

final class AlarmDeleteClickListener implements View.OnClickListener {
  final AlarmDetailActivity activity;
  AlarmDeleteClickListener(AlarmDetailActivity act) {
    activity=act;
  }
  @Override
  public void onClick(View v) {
    // With nothing selected, only a toast is shown, and edit mode and the toolbars stay as they
    // are.
    if (activity.selectedItems.size() == 0) {
      Toast.makeText(activity.getApplicationContext(),
        R.string.no_flie_selected, Toast.LENGTH_SHORT).show();
    } else {
      // At run time selectedItems must be a HashSet here, and groupViews an ArrayList below, or
      // these casts throw ClassCastException.
      for (AlarmRecord file : (HashSet<AlarmRecord>) activity.selectedItems) {
        activity.pendingItems.remove(file);
        AlarmGroupView view = (AlarmGroupView) activity.itemViews.get(file);
        AlarmListAdapter adapter = view.adapter;
        adapter.remove(file);
        adapter.notifyDataSetChanged();
        if (adapter.getItems().size() == 0) {
          activity.contentLayout.removeView(view.getLayout());
        }
      }
      for (AlarmGroupView view : (ArrayList<AlarmGroupView>) activity.groupViews) {
        view.adapter.setMode(0);
        view.adapter.notifyDataSetChanged();
        view.reset();
      }
      activity.editToolbar.setVisibility(View.GONE);
      activity. normalToolbar.setVisibility(View.VISIBLE);
      activity.deleteButton.setVisibility(View.GONE);
      activity.selectButton.setVisibility(View.VISIBLE);
      activity.cancelButton.setVisibility(View.GONE);
      activity.editMode = false;
      activity.selectionListener.onDeleted(activity.selectedItems);
      // The empty placeholder is added only once no pending record remains, for example after
      // deleting the last three of three.
      if (activity.pendingItems.isEmpty()) {
        activity.contentLayout.addView(activity.emptyView);
      }
    }
  }
}
