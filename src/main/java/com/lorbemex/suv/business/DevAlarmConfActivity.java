/*
 * Shows alarm settings for one cached device. The screen has a device picker, a bar of channel
 * numbers backed by a multi-choice channel dialog, a three-entry mode selector, and buttons to
 * set, cancel or refresh alarms. onCreate reads the device index and an optional single channel
 * from the intent, then fills the channel lists. Each control is wired to a handler object that
 * receives this activity, so the handlers share its fields. Refresh is enabled only when one
 * channel was passed in.
 */
package com.lorbemex.suv.business;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.CTC_SECURITY.ujet.suv.R;
import com.lorbemex.suv.business.views.ChannelBarBuilder;
import com.lorbemex.suv.business.views.DeviceSelectView;
import com.lorbemex.suv.business.views.ModeSelectView;
import com.lorbemex.suv.model.DeviceInfo;
import com.lorbemex.suv.storage.DeviceCache;
import com.lorbemex.views.ChoiceDialog;
import com.lorbemex.views.SelectionListener;

import java.util.ArrayList;

/**
 * 此类是报警管理界面显示类
 */
public class DevAlarmConfActivity extends Activity {
    private Button setAlarmButton, undoAlarmButton, returnButton;
    Button refreshButton;
    private long lastClickTime = 0;
    SelectionListener channelSelectListener;

    ProgressDialog progressDialog;
    int alarmMode;
    int alarmSetting, channelCount, channelIndex;
    LinearLayout channelBar;
    View channelView;

    DeviceSelectView deviceSelectView;
    TextView devNameView;

    ArrayList<String> channelLabels = new ArrayList<String>();
    ArrayList<Integer> channelValues = new ArrayList<Integer>();

    DeviceInfo device;
    /**
     * Channel numbers, counting from 1, that this screen works on.
     */
    ArrayList selectedChannels;
    ArrayList channelIndexes;

    ChoiceDialog channelDialog;
    ModeSelectView modeView;

    private ArrayList<DeviceInfo> devices;
    private View modeSelectorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dev_alarmconfig_activity);

        Intent intent = getIntent();
        // The alarm_config index is used as given, so it must be a valid position in the device
        // cache.
        int Devindex = intent.getIntExtra("alarm_config", 0);
        int singleChannel = intent.getIntExtra("chl", 0);

        devices = DeviceCache.getDevices();
        device = devices.get(Devindex);
        selectedChannels = new ArrayList();
        channelIndexes = new ArrayList();
        // The screen starts at mode 0 and channel position 0.
        alarmMode = 0;
        channelIndex = 0;

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        channelSelectListener = new AlarmChannelCallback(this);

        devNameView = (TextView) findViewById(R.id.tvDevName);
        deviceSelectView = new DeviceSelectView(this,
                getResources().getString(R.string.device_select));
        for (int i = 0; i < devices.size(); i++) {
            // This local variable shadows the device field, so each listener keeps the device of
            // its own row.
            final DeviceInfo device = devices.get(i);
            deviceSelectView.addItem(
                    devices.get(i).getName(),
                    new AlarmDeviceClickListener(this, device));
        }
        ImageView devSelector = (ImageView) findViewById(R.id.devSelector);
        devNameView.setText(device.getName());
        devSelector.setOnClickListener(new DeviceSelectorClick(this));

        int channel = device.getChannel();
        channelCount = channel;
        // A nonzero chl restricts the screen to that one channel, while channelCount still holds
        // the device's full channel count.
        if (singleChannel != 0) {
            selectedChannels.add(singleChannel);
            channelLabels.add(singleChannel + "");
            channelValues.add(singleChannel);
        } else {
            // When all channels are shown, selectedChannels and the labels count from 1 but
            // channelValues counts from 0. For example, 4 channels give [1,2,3,4], "1" to "4", and
            // [0,1,2,3].
            for (int i = 0; i < channel; i++) {
                selectedChannels.add(i + 1);
                channelLabels.add((i + 1) + "");
                channelValues.add(i);
            }
        }
        channelBar = (LinearLayout) findViewById(R.id.multiItemBar);
        ChannelBarBuilder builder = new ChannelBarBuilder(this, channelLabels);
        channelView = builder.getView();
        // The dialog is sized to the device's full channel count and preselects channelValues. Its
        // answer goes to AlarmChannelCallback.
        channelDialog = new ChoiceDialog(this, getResources()
                .getString(R.string.select_channel), channel, false);
        channelDialog.setSelectedItems(channelValues);
        channelDialog.setCallback(channelSelectListener);
        channelBar.setOnClickListener(new ChannelBarClick(this));
        channelBar.addView(channelView);

        LinearLayout modeSelector = (LinearLayout) findViewById(R.id.modeSelector);
        // Mode labels are added in the order home, outside, sleep.
        ArrayList modeLabels = new ArrayList();
        modeLabels.add(getResources().getString(R.string.home_mode));
        modeLabels.add(getResources().getString(R.string.outside_mode));
        modeLabels.add(getResources().getString(R.string.sleep_mode));
        modeView = new ModeSelectView(this, modeLabels,
                getResources().getString(R.string.alarm_mode));

        modeView.setOnModeSelectListener(new AlarmModeSelectListener(this));
        modeSelectorView = modeView.getView();
        modeSelector.addView(modeSelectorView);

        setAlarmButton = (Button) findViewById(R.id.btnSetAlarm);
        setAlarmButton.setOnClickListener(new SetAlarmingListener(this));

        undoAlarmButton = (Button) findViewById(R.id.btnUndoAlarm);
        undoAlarmButton.setOnClickListener(new CancelAlarmingListener(this));

        returnButton = (Button) findViewById(R.id.btnReturn);
        returnButton.setOnClickListener(new AlarmReturnClick(this));

        refreshButton = (Button) findViewById(R.id.btnRefresh);
        refreshButton.setOnClickListener(new AlarmRefreshClick(this));
        // When all channels are shown, the refresh button starts disabled.
        if (singleChannel == 0)
            refreshButton.setEnabled(false);

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        String notice = getResources().getString(R.string.notice);
        String confirm = getResources().getString(R.string.confirm);
        AlarmDialogHelper helper = new AlarmDialogHelper(this);
        return null;
    }

}
