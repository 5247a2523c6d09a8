/*
 * Lets the user pick a cached device and one of its channels from drop-down lists under two text
 * views, then confirm. onCreate starts with the first cached device and channel 1, so the cache
 * must hold at least one device before this screen opens. A click on the name view or the channel
 * view leads to showPopup. showPopup builds a fresh list each time and passes the popup's item
 * clicks, with the anchor and list type, to ChoosePopupItemClick.
 */
package com.lorbemex.suv.business;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.CTC_SECURITY.ujet.suv.R;
import com.lorbemex.suv.model.DeviceInfo;
import com.lorbemex.suv.storage.DeviceCache;

import java.util.ArrayList;

public class ChooseActivity extends Activity {

    TextView devNameView;
    TextView channelView;
    Button confirmButton;

    /**
     * showPopup builds its channel choices from this device, so it must be set before a type 1
     * popup opens.
     */
    DeviceInfo selectedDevice;
    int selectedChannel;
    View popupView;
    PopupWindow popupWindow;
    ListView popupList;
    ArrayList popupItems = null;
    public static boolean chooseDone = false;

    /**
     * Shows a drop-down list below the anchor: type 0 lists the device names,
     * type 1 lists the channels of the selected device.
     */
    static void showPopup(ChooseActivity activity, View anchor, int type) {
        // popupView, popupList, popupItems and popupWindow are all replaced on each call, so these
        // fields refer only to the most recent popup.
        activity.popupView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.popupwindowdialog, null);
        activity.popupList = (ListView) activity.popupView.findViewById(R.id.listview_group);
        activity.popupItems = new ArrayList();
        if (type == 0) {
            for (DeviceInfo device : DeviceCache.getDevices()) {
                activity.popupItems.add(device.getName());
            }
        } else if (type == 1) {
            // Channels are numbered from 1: a device reporting 4 channels gives the items "1",
            // "2", "3", "4". A type other than 0 or 1 leaves the list empty.
            for (int i = 1; i <= activity.selectedDevice.getChannel(); i++) {
                activity.popupItems.add(String.valueOf(i));
            }
        }
        activity.popupList.setAdapter(new GroupItemAdapter(activity, activity.popupItems));
        activity.popupWindow = new PopupWindow(activity.popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and having a background drawable lets the popup take touches and close
        // when the user touches outside it.
        activity.popupWindow.setFocusable(true);
        activity.popupWindow.setOutsideTouchable(true);
        activity.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        activity.getSystemService(Context.WINDOW_SERVICE);
        activity.popupWindow.showAsDropDown(anchor, 0, 0);
        activity.popupWindow.update();
        // The listener is set after the window is shown, and it receives the same anchor and type
        // this popup was built for.
        activity.popupList.setOnItemClickListener(new ChoosePopupItemClick(activity, anchor, type));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.choose_color_window);
        devNameView = (TextView) findViewById(R.id.choose_dev1);
        channelView = (TextView) findViewById(R.id.choose_channel1);
        channelView.setText("1");
        selectedDevice = DeviceCache.getDevices().get(0);
        selectedChannel = 1;
        devNameView.setText(selectedDevice.getName());
        confirmButton = (Button) findViewById(R.id.button_choose_conf);
        confirmButton.setOnClickListener(new ChooseEnterListener(this));
        devNameView.setOnClickListener(new ChooseDeviceClick(this));
        channelView.setOnClickListener(new ChooseChannelClick(this));
    }

}
