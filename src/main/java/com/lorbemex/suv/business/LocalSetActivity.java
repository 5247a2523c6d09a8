/*
 * Builds a settings screen of four tappable labels whose text reflects stored settings and whose
 * taps open a drop-down of choices. onCreate reads AppSettings to pick each label's starting text,
 * points the request queue at the stored push server address, and builds the push controller and
 * device fetcher with callback objects that receive this activity. onClick maps each label to a
 * flag for showPopup, and a picked row goes to PopupItemClickListener along with that label and
 * flag.
 */
package com.lorbemex.suv.business;

import android.app.Activity;
import android.app.ProgressDialog;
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
import com.lorbemex.suv.cloud.CloudRequestQueue;
import com.lorbemex.suv.cloud.DeviceFetcher;
import com.lorbemex.suv.push.PushController;
import com.lorbemex.suv.storage.AppSettings;

import java.util.ArrayList;

public class LocalSetActivity extends Activity implements View.OnClickListener {
    private final String tag = "LocalSetActivity";

    /**
     * Rebuilt by every showPopup call, so it only holds the options of the most recently opened
     * drop-down.
     */
    ArrayList                items            = null;
    View                     popupView;
    PopupWindow              popupWindow;
    ListView                 popupList;

    private TextView         pushPlatText;
    private TextView         recodeChannelText;
    TextView                 acceptPushText;
    private TextView         alarmModeText;

    AppSettings              settings;
    CloudRequestQueue            configStore          = new CloudRequestQueue();

    DeviceFetcher                pushClient;
    PushController           alarmNotifier;
    ProgressDialog           progressDialog;
    static int               clickCounter    = 0;

    /**
     * Inflates a fresh popup list on each call, fills it according to the flag and shows it under
     * the tapped label. Flag 0 gives one option, 1 and 2 give close then open, 3 gives suspension
     * then requisition, and any other value gives an empty list.
     */
    private void showPopup(View tv, final int flag) {
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(R.layout.popupwindowdialog, null);
        popupList = (ListView) popupView.findViewById(R.id.listview_group);
        items = new ArrayList();
        // For flag 3 the order lines up with onCreate, where notify style 1 shows the second entry
        // and any other style shows the first.
        if (flag == 0) {
            items.add(getString(R.string.baidu));
        } else if (flag == 1) {
            items.add(getString(R.string.xml_alarmClose));
            items.add(getString(R.string.xml_alarmOpen));
        } else if (flag == 2) {
            items.add(getString(R.string.xml_alarmClose));
            items.add(getString(R.string.xml_alarmOpen));
        } else if (flag == 3) {
            items.add(getString(R.string.suspension));
            items.add(getString(R.string.requisition));
        }

        popupList.setAdapter(new GroupItemAdapter(this, items));
        popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background is set because on older platform versions a PopupWindow without one does
        // not close on outside touches or the back key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        this.getSystemService(Context.WINDOW_SERVICE);
        popupWindow.showAsDropDown(tv, 0, 0);
        popupWindow.update();
        // The listener gets the anchor label and the flag so it knows which label and which option
        // set the picked row belongs to.
        popupList.setOnItemClickListener(new PopupItemClickListener(this, tv, flag));
    }

    @Override
    public void onClick(View view) {
        // Flags do not follow screen order: recode channel uses 1 and accept push uses 2, though
        // both show the same close/open pair.
        switch (view.getId()) {
        case R.id.push_plat_show:
            showPopup(pushPlatText, 0);
            break;

        case R.id.accept_push_show:
            showPopup(acceptPushText, 2);
            break;
        case R.id.alarm_mode_show:

            showPopup(alarmModeText, 3);
            break;
        case R.id.recode_channel_show:
            showPopup(recodeChannelText, 1);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_set_activity);
        settings = new AppSettings(this);
        configStore.setServerAddress(settings.getPushServerAddress());
        progressDialog = new ProgressDialog(LocalSetActivity.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pushPlatText = (TextView) findViewById(R.id.push_plat_show);
        pushPlatText.setOnClickListener(this);
        pushPlatText.setText(getString(R.string.baidu));

        recodeChannelText = (TextView) findViewById(R.id.recode_channel_show);
        recodeChannelText.setOnClickListener(this);
        // The recode channel label shows open when auto-open is set and close otherwise; accept
        // push below follows isPushAccepted the same way.
        if (settings.isAutoOpen()) {
            recodeChannelText.setText(getString(R.string.xml_alarmOpen));
        } else {
            recodeChannelText.setText(getString(R.string.xml_alarmClose));

        }

        acceptPushText = (TextView) findViewById(R.id.accept_push_show);
        acceptPushText.setOnClickListener(this);

        alarmModeText = (TextView) findViewById(R.id.alarm_mode_show);
        if (settings.getNotifyStyle() == 1)
            alarmModeText.setText(getString(R.string.requisition));
        else
            alarmModeText.setText(getString(R.string.suspension));

        alarmModeText.setOnClickListener(this);

        // The controller gets the application context rather than the activity, while its callback
        // object holds this activity.
        alarmNotifier = new PushController(getApplicationContext(),new LocalSetBindCallback(this));

        pushClient = new DeviceFetcher(new PushCallback(this));
        if (settings.isPushAccepted()) {
            acceptPushText.setText(getString(R.string.xml_alarmOpen));
        } else {
            acceptPushText.setText(getString(R.string.xml_alarmClose));
        }

        Button backbtn = (Button) findViewById(R.id.btnReturn);

        backbtn.setOnClickListener(new LocalBackClickListener(this));
    }
}
