/*
 * Shows and edits the brightness, contrast and saturation of one or more channels of a cached
 * device chosen through intent extras. onCreate builds the channel list in channelItems, and when
 * exactly one channel is in play it reads the current colour at once. Reads and writes go through
 * DeviceManager, which answers through the ClientCallback methods here. A read lands in
 * onColorConfig, and each channel save lands in onColorSaved, which starts the next save until
 * every channel is done. The saving index and the saveFailed flag carry the state of a save run
 * between those callbacks.
 */
package com.lorbemex.suv.business;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.CTC_SECURITY.ujet.suv.R;
import com.lorbemex.suv.business.views.ChannelBarBuilder;
import com.lorbemex.suv.device.DeviceManager;
import com.lorbemex.suv.model.DeviceInfo;
import com.lorbemex.suv.storage.DeviceCache;
import com.lorbemex.views.ChoiceDialog;
import com.melmevio.p2pclient.ChannelConfig;
import com.melmevio.p2pclient.ClientCallback;
import com.melmevio.p2pclient.ColorConfig;
import com.melmevio.p2pclient.DeviceExConfig;
import com.melmevio.p2pclient.FramePacket;
import com.melmevio.p2pclient.NetworkConfig;

import java.util.ArrayList;

public class ColorConfigActivity extends Activity implements ClientCallback {

    TextView deviceNameView, brightnessValueView, contrastValueView, saturationValueView;
    Button saveButton, selectDeviceButton, backButton;
    DeviceInfo device;
    ArrayList channelItems;
    LinearLayout channelLayout;
    ProgressDialog progressDialog;
    private SeekBar brightnessBar, contrastBar, saturationBar;
    /**
     * These are the values saveNext sends to each channel of a save run.
     */
    int brightness, contrast, saturation;
    private int channel = 0;
    /**
     * Number of entries in channelItems; it is 1 when the intent names a single channel.
     */
    int channelCount = 0;
    ChoiceDialog channelDialog;
    private ChannelBarBuilder channelListView;
    // Channels still to be saved, one after another.
    private int saving;
    /**
     * Turns true as soon as any channel in the current run answers other than 1, and stays true
     * until saveColor starts a new run.
     */
    private boolean saveFailed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.colorconfig);

        deviceNameView = (TextView) findViewById(R.id.device_name);
        brightnessValueView = (TextView) findViewById(R.id.brightvalue);
        contrastValueView = (TextView) findViewById(R.id.contrastvalue);
        saturationValueView = (TextView) findViewById(R.id.saturationvalue);
        saveButton = (Button) findViewById(R.id.savebutton);
        Button refreshButton = (Button)findViewById(R.id.button1);
        backButton = (Button) findViewById(R.id.back_button);
        selectDeviceButton = (Button) findViewById(R.id.selectdevice);

        brightnessBar = (SeekBar) findViewById(R.id.seekBar1);
        // Each bar ranges from 0 to 99 and starts at 50 until a device answer replaces the value.
        brightnessBar.setMax(99);
        contrastBar = (SeekBar) findViewById(R.id.SeekBar2);
        contrastBar.setMax(99);
        saturationBar = (SeekBar) findViewById(R.id.seekBar4);
        saturationBar.setMax(99);
        channelLayout = (LinearLayout) findViewById(R.id.channel);
        brightnessBar.setOnSeekBarChangeListener(new ColorSeekBarListener(this));
        contrastBar.setOnSeekBarChangeListener(new ColorSeekBarListener(this));
        saturationBar.setOnSeekBarChangeListener(new ColorSeekBarListener(this));

        brightnessBar.setProgress(50);
        contrastBar.setProgress(50);
        saturationBar.setProgress(50);

        Intent intent = getIntent();
        // An index past the end of the cache falls back to 0: with 3 cached devices, an index of 5
        // shows device 0. With an empty cache nothing below runs, so no listeners are attached.
        int deviceIndex = intent.getExtras().getInt("color_config");
        if (DeviceCache.getDevices().size() != 0) {
            if (DeviceCache.getDevices().size() - 1 < deviceIndex) {
                deviceIndex = 0;
            }
        }
        if (DeviceCache.getDevices().size() != 0) {
            device = DeviceCache.getDevices().get(deviceIndex);
            // A chl extra of 0 means all channels of the device; any other value is taken as one
            // channel number.
            channel = intent.getExtras().getInt("chl");

            deviceNameView.setText(device.getName());
            ArrayList channelList = new ArrayList();
            channelItems = new ArrayList();
            if (channel == 0) {
                channelItems.clear();
                channelList.clear();
                int channelTmp = 0;
                channelCount = device.getChannel();
                channelTmp = channelCount;

                // Channel numbers start at 1, so a device with 4 channels gives channelItems 1 to
                // 4 and labels "1" to "4".
                for (int i = 0; i < channelTmp; i++) {
                    channelItems.add(i + 1);
                }
                for (int i = 0; i < channelItems.size(); i++) {
                    channelList.add(Integer.toString((Integer) channelItems.get(i)));
                }
            } else {
                channelItems.clear();
                channelList.clear();
                channelItems.add(channel);
                channelList.add(Integer.toString(channel));
                channelCount = 1;
            }
            channelListView = new ChannelBarBuilder(this, channelList);
            channelLayout.addView(channelListView.getView());

            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);

            // Refresh and the first read are offered only for a single channel. This also covers a
            // device with just one channel when chl is 0.
            refreshButton.setEnabled(false);
            if (channelCount == 1) {
                refreshButton.setEnabled(true);
                progressDialog.setMessage(getString(R.string.getting_color_config));
                progressDialog.show();
                loadColor();
            }

            selectDeviceButton.setOnClickListener(new DeviceSelectListener(this, refreshButton));
            channelLayout.setOnClickListener(new ChannelPickListener(this, refreshButton));
            refreshButton.setOnClickListener(new ColorRefreshListener(this));
            saveButton.setOnClickListener(new ColorSettingListener(this));
            backButton.setOnClickListener(new ConfigBackClick(this));
        }

    }


    /** Reads the colour of the one selected channel; the answer comes to onColorConfig. */
    final void loadColor() {
        // Only the first entry of channelItems is read, so with several channels this returns the
        // colour of the first.
        new DeviceManager(device, (Integer) channelItems.get(0), 2, this).login();
    }

    /** Saves the colour to each selected channel in turn; the answers come to onColorSaved. */
    final void saveColor() {
        // saving serves as the index into channelItems of the channel being written, starting at
        // the first.
        saving = 0;
        saveFailed = false;
        saveNext();
    }

    private void saveNext() {
        // Each call sends the current brightness, contrast and saturation fields to the channel at
        // index saving.
        new DeviceManager(device, (Integer) channelItems.get(saving), 2, this).setChannelColor(brightness, contrast, saturation);
    }

    @Override
    public void onColorConfig(ColorConfig config) {
        progressDialog.cancel();
        // A null config counts as a failed connection, and the bars keep their previous values.
        if (config == null) {
            Toast.makeText(this, R.string.connect_fail, Toast.LENGTH_SHORT).show();
        } else {
            // setProgress also notifies the bar's ColorSeekBarListener when the value changes.
            brightnessBar.setProgress(config.bright);
            contrastBar.setProgress(config.cont);
            saturationBar.setProgress(config.sat);
        }
    }

    /** One channel's colour was saved (1) or not. */
    @Override
    public void onColorSaved(int result) {
        // Results are chained. With 3 channels answering 1, 0, 1, saveFailed turns true at the
        // second answer, the third channel is still saved, and the final toast reports failure.
        saveFailed |= result != 1;
        if (++saving < channelItems.size()) {
            saveNext();
        } else {
            // The progress dialog closes only after the last channel answers.
            progressDialog.cancel();
            Toast.makeText(this, saveFailed ? R.string.color_save_failed : R.string.color_saved, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int onLogin(int result, String mac, int channels) {
        // A login answer here is only reported as a lost connection, and the method always returns
        // 0.
        progressDialog.cancel();
        Toast.makeText(this, R.string.Unconnect, Toast.LENGTH_SHORT).show();
        return 0;
    }

    /**
     * The remaining callbacks are not used by this screen and do nothing.
     */
    @Override
    public void onNetworkConfig(NetworkConfig networkConfig) {
    }

    @Override
    public void onDeviceExConfig(DeviceExConfig deviceExConfig) {
    }

    @Override
    public void onFrame(FramePacket packet) {
    }

    @Override
    public void onDiskConfigSaved(int exConfigResult, int diskResult) {
    }

    @Override
    public void onChannelConfig(ChannelConfig channelConfig) {
    }

    @Override
    public void onDayRecords(byte[] records) {
    }

    @Override
    public void onNotLoggedIn() {
    }

    @Override
    public void onVoiceStarted(int voiceHandle) {
    }

    @Override
    public void onChannelConfigSaved(int result) {
    }

    @Override
    public void onNetworkConfigSaved(int result) {
    }

    @Override
    public void onTimeSaved(int result) {
    }
}
