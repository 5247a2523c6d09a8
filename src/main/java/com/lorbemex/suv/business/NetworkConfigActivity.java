/*
 * Reads and shows the network settings of one cached device. onCreate builds the form, shows a
 * spinner, picks a device by the index in the "network_config" extra and calls connectDevice,
 * which logs in through a DeviceManager with this activity as its ClientCallback. Replies come
 * back through the callback methods: onNetworkConfig fills the form, onNetworkConfigSaved reports
 * a save and onLogin reports a failed test, each closing the spinner. Tapping the device name
 * opens a drop-down of cached devices, and save, refresh and back are handled by listener objects
 * built with this activity.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.CTC_SECURITY.ujet.suv.R;
import com.melmevio.p2pclient.ChannelConfig;
import com.melmevio.p2pclient.ClientCallback;
import com.melmevio.p2pclient.ColorConfig;
import com.melmevio.p2pclient.DeviceExConfig;
import com.melmevio.p2pclient.FramePacket;
import com.melmevio.p2pclient.NetworkConfig;
import com.lorbemex.suv.device.DeviceManager;
import com.lorbemex.suv.model.DeviceInfo;
import com.lorbemex.suv.model.DeviceList;
import com.lorbemex.suv.storage.DeviceCache;
import com.lorbemex.views.ToggleItemView;

import java.util.ArrayList;

public class NetworkConfigActivity extends Activity implements ClientCallback {

    ArrayList popupItems = null;
    View popupView;
    ListView popupList;
    PopupWindow popupWindow;
    /**
     * Recreated by every connectDevice call, with the device and this activity as callback fixed
     * at construction.
     */
    DeviceManager connectionTester;
    DeviceInfo device;

    ProgressDialog progressDialog;
    /**
     * Null from the start of each connection until a config with a nonzero ip arrives for a device
     * whose slot is not -1.
     */
    NetworkConfig networkConfig;
    DeviceList deviceList;
    private Button saveButton;
    private Button refreshButton;
    EditText hostIpEdit;
    private EditText macEdit;
    EditText gatewayEdit;
    EditText subnetEdit;
    EditText tcpPortEdit;
    EditText udpPortEdit;
    EditText webPortEdit;
    EditText mobilePortEdit;
    EditText dns1Edit;
    EditText dns2Edit;

    ToggleItemView ipModeView;
    ToggleItemView p2pModeView;
    private ArrayList ipModes;
    private ArrayList p2pModes;

    private Button backButton;
    private int connectStep = 0;
    private LinearLayout item1Layout;
    private LinearLayout item2Layout;
    private TextView titleText1;
    private TextView titleText2;
    TextView devNameText;

    /**
     * Starts a fresh connection to the given device and also publishes it as
     * SuperMEyeActivity.selectedDevice. The previous config is cleared first so networkConfig
     * never holds the earlier device's settings once a new device is chosen.
     */
    void connectDevice(final DeviceInfo device) {
        SuperMEyeActivity.selectedDevice = device;
        connectStep = 1;
        networkConfig = null;
        connectionTester = new DeviceManager(device, 0, 5, this);
        // Replies for this device come back through the ClientCallback methods below, since this
        // activity was passed as the callback.
        connectionTester.login();
    }

    // Shows a drop-down list of the cached devices under the given view.
    void showDevicePopup(View view) {
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(R.layout.popupwindowdialog, null);
        popupList = (ListView) popupView.findViewById(R.id.listview_group);
        popupItems = new ArrayList();
        // Names go in cache order, so row n of the drop-down stands for cached device n.
        for (DeviceInfo info : DeviceCache.getDevices()) {
            popupItems.add(info.getName());
        }
        popupList.setAdapter(new GroupItemAdapter(this, popupItems));
        popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        this.getSystemService(Context.WINDOW_SERVICE);
        popupWindow.showAsDropDown(view, 0, 0);
        popupWindow.update();
        popupList.setOnItemClickListener(new DeviceItemClickListener(this, view));
    }

    @Override
    public final int onLogin(int result, String mac, int channels) {
        // Every login reply, whatever result is, ends the wait and reports that the connection test
        // failed.
        progressDialog.cancel();
        Toast.makeText(getApplicationContext(), getString(R.string.connect_test_fail), Toast.LENGTH_SHORT).show();
        return 0;
    }

    @Override
    public final void onNetworkConfigSaved(int result) {
        // The spinner is closed before the result is checked, so it ends on success and failure
        // alike.
        progressDialog.cancel();
        // Only result 1 counts as success. Every other value is reported as a failure.
        if (result == 1)
            Toast.makeText(getApplicationContext(), getString(R.string.network_config_success), Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(getApplicationContext(), getString(R.string.network_config_fail), Toast.LENGTH_SHORT).show();
    }

    /**
     * The callbacks with empty bodies, here and below, are parts of ClientCallback that this
     * screen does not act on.
     */
    @Override
    public final void onVoiceStarted(int voiceHandle) {

    }

    @Override
    public final void onColorConfig(ColorConfig colorCfg) {
    }

    @Override
    public final void onFrame(FramePacket packet) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.networkset);

        hostIpEdit = (EditText) findViewById(R.id.hostIPText);
        macEdit = (EditText) findViewById(R.id.macText);
        macEdit.setEnabled(false);
        gatewayEdit = (EditText) findViewById(R.id.gateWayText);
        subnetEdit = (EditText) findViewById(R.id.subnetMaskText);
        tcpPortEdit = (EditText) findViewById(R.id.tcpPortText);
        udpPortEdit = (EditText) findViewById(R.id.udpPortText);
        webPortEdit = (EditText) findViewById(R.id.webPortText);
        mobilePortEdit = (EditText) findViewById(R.id.mobilePortText);
        dns1Edit = (EditText) findViewById(R.id.dns1Text);
        dns2Edit = (EditText) findViewById(R.id.dns2Text);

        saveButton = (Button) findViewById(R.id.network_savebutton);
        refreshButton = (Button) findViewById(R.id.refreshbutton);
        backButton = (Button) findViewById(R.id.back_button);
        item1Layout = (LinearLayout) findViewById(R.id.item1);
        item2Layout = (LinearLayout) findViewById(R.id.item2);
        titleText1 = (TextView) findViewById(R.id.texttitle1);
        titleText2 = (TextView) findViewById(R.id.texttitle2);

        devNameText = (TextView) findViewById(R.id.tvDevName);
        // The order of the IPMode and P2Pmode arrays fixes the positions that onNetworkConfig
        // selects from dhcp_enable and p2p_enable.
        final String[] modes = getResources().getStringArray(R.array.IPMode);
        ipModes = new ArrayList();
        for (int i = 0; i < modes.length; i++) {

            ipModes.add(modes[i]);

        }
        ipModeView = new ToggleItemView(this, ipModes, getString(R.string.ip_mode));
        item1Layout.addView(ipModeView.getView());

        final String[] p2pModeList = getResources().getStringArray(R.array.P2Pmode);
        p2pModes = new ArrayList();
        for (int i = 0; i < p2pModeList.length; i++) {
            p2pModes.add(p2pModeList[i]);
        }
        p2pModeView = new ToggleItemView(this, p2pModes, getString(R.string.p2p_mode));
        item2Layout.addView(p2pModeView.getView());

        progressDialog = new ProgressDialog(NetworkConfigActivity.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Outside touches cannot close the spinner, so it stays until a callback cancels it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.getting_network_config));  //设置进度条的内容。
        progressDialog.show(); //将进度条显示。

        // A missing extra reads as 0, the first cached device.
        int slot = getIntent().getExtras().getInt("network_config");// 获取网络设置信息
        // An index past the end falls back to 0, while an empty cache leaves it as is. For
        // example, with 3 cached devices and slot 5, 3 - 1 >= 5 is false, so slot becomes 0; slot
        // 2 would be kept.
        if (!(DeviceCache.getDevices().size() == 0 || (DeviceCache.getDevices().size() - 1 >= slot))) {
            slot = 0;
        }
        // With an empty cache no device is chosen, no login starts and none of the listeners below
        // are attached.
        if (DeviceCache.getDevices().size() != 0) {
            device = DeviceCache.getDevices().get(slot);
            devNameText.setText(device.getName());
            connectDevice(device);
            deviceList = new DeviceList();

            // Listeners are attached only after connectDevice has started, and each one gets this
            // activity.
            devNameText.setOnClickListener(new DeviceNameClickListener(this));
            saveButton.setOnClickListener(new SaveClickListener(this));
            refreshButton.setOnClickListener(new RefreshClickListener(this));
            backButton.setOnClickListener(new NetworkBackClickListener(this));

        }

    }//oncreate

    @Override
    public final void onDiskConfigSaved(int exConfigResult, int diskResult) {
    }

    /**
     * Handles the device's network settings. An ip of 0 is taken as a failed connection; a device
     * with slot -1 only closes the spinner; otherwise the config is stored and every field is
     * filled.
     */
    @Override
    public final void onNetworkConfig(NetworkConfig ntw) {
        if (ntw.ip == 0) {
            progressDialog.cancel();
            Toast.makeText(getApplicationContext(), getString(R.string.connect_fail), Toast.LENGTH_SHORT).show();
        } else {
            if (device.slot == -1) {
                progressDialog.cancel();
            } else {
                this.networkConfig = ntw;
                int ip = ntw.ip;
                // Each address is an int holding its first octet in the low byte, so the four
                // bytes are printed lowest first. For example 0x0101A8C0 gives C0, A8, 01, 01,
                // printed as 192.168.1.1. Masking with 0xFF after each shift keeps negative values
                // from adding sign bits.
                String strIp = String.format("%d.%d.%d.%d", (int) (ip) & 0x000000FF, (int) (ip >> 8) & 0x000000FF,
                        (int) (ip >> 16) & 0x000000FF, (int) (ip >> 24) & 0x000000FF);
                hostIpEdit.setText(strIp);
                // The mac is shown through default string conversion, and the field was made
                // read-only in onCreate.
                macEdit.setText(ntw.mac + "");
                // Gateway, subnet mask and both DNS servers below use the same low-byte-first
                // layout as the ip.
                strIp = String.format("%d.%d.%d.%d", (int) (ntw.gateway) & 0x000000FF, (int) (ntw.gateway >> 8) & 0x000000FF,
                        (int) (ntw.gateway >> 16) & 0x000000FF, (int) (ntw.gateway >> 24) & 0x000000FF);
                gatewayEdit.setText(strIp + "");

                strIp = String.format("%d.%d.%d.%d", (int) (ntw.submask) & 0x000000FF, (int) (ntw.submask >> 8) & 0x000000FF,
                        (int) (ntw.submask >> 16) & 0x000000FF, (int) (ntw.submask >> 24) & 0x000000FF);
                subnetEdit.setText(strIp + "");

                // Fields are paired as read: http_port into tcpPortEdit, cmd_port into
                // udpPortEdit, data_port into webPortEdit and mobile_port into mobilePortEdit.
                tcpPortEdit.setText(ntw.http_port + "");
                udpPortEdit.setText(ntw.cmd_port + "");
                webPortEdit.setText(ntw.data_port + "");
                mobilePortEdit.setText(ntw.mobile_port + "");


                strIp = String.format("%d.%d.%d.%d", (int) (ntw.dns1) & 0x000000FF, (int) (ntw.dns1 >> 8) & 0x000000FF,
                        (int) (ntw.dns1 >> 16) & 0x000000FF, (int) (ntw.dns1 >> 24) & 0x000000FF);
                dns1Edit.setText(strIp + "");

                strIp = String.format("%d.%d.%d.%d", (int) (ntw.dns2) & 0x000000FF, (int) (ntw.dns2 >> 8) & 0x000000FF,
                        (int) (ntw.dns2 >> 16) & 0x000000FF, (int) (ntw.dns2 >> 24) & 0x000000FF);
                dns2Edit.setText(strIp + "");

                ipModeView.setSelection(ntw.dhcp_enable);

                System.out.println("ntw.p2p_enable ========" + ntw.p2p_enable + "    ntw.upnp_enable ===" + ntw.upnp_enable);
                p2pModeView.setSelection(ntw.p2p_enable);


                progressDialog.cancel();
                Toast.makeText(getApplicationContext(), getString(R.string.get_network_config_success), Toast.LENGTH_SHORT).show();

            }
        }
    }

    @Override
    public final void onTimeSaved(int result) {

    }

    @Override
    public final void onDayRecords(byte[] records) {

    }

    @Override
    public final void onChannelConfigSaved(int result) {

    }

    @Override
    public final void onColorSaved(int result) {

    }

    @Override
    public final void onChannelConfig(ChannelConfig chCfg) {

    }

    @Override
    public final void onNotLoggedIn() {

    }

    @Override
    public final void onDeviceExConfig(DeviceExConfig deviceExConfig) {

    }

}
