/*
 * Lists the cached devices, each with name, address, channel count, an icon and a recording
 * marker. The same screen hosts a stack of account panels in one layout: user manager, login,
 * config, password retrieval, and a log-off panel created later. The ScreenListener callbacks
 * switch between panels, hiding one with a shrinking animation and showing another with a growing
 * one. The device rows come from buildDeviceItems, which refills deviceItems, the list the
 * SimpleAdapter reads, so callers notify the adapter afterwards. onResume reloads the cache and
 * rebuilds the rows each time the screen returns.
 */
package com.lorbemex.suv.business;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.CTC_SECURITY.ujet.suv.R;
import com.lorbemex.suv.model.DeviceInfo;
import com.lorbemex.suv.storage.AppSettings;
import com.lorbemex.suv.storage.DeviceCache;
import com.lorbemex.suv.login.ConfigPanel;
import com.lorbemex.suv.login.LogOffView;
import com.lorbemex.suv.login.LoginView;
import com.lorbemex.suv.login.RetrievePasswordView;
import com.lorbemex.suv.login.ScreenListener;
import com.lorbemex.suv.login.UserManagerView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DevList extends Activity implements ScreenListener {
    ListView deviceListView = null;
    SimpleAdapter deviceAdapter = null;
    /**
     * This is the adapter's backing list. It is cleared and refilled in place, never replaced, so
     * the adapter keeps seeing the current rows.
     */
    List deviceItems = new ArrayList();
    ConfigPanel configPanel;
    RetrievePasswordView retrievePasswordView;
    /**
     * Shared at class level rather than per instance; onResume sets it to null.
     */
    public static ArrayList<DeviceInfo> devices = null;
    File imageFile = null;
    Button loginButton, configButton;
    public static String selectedDevName;
    Button footerButton;
    UserManagerView userManagerView;
    LoginView loginView;
    AppSettings appSettings;
    RelativeLayout loginLayout;
    LogOffView logOffView;
    CheckedTextView cloudFilter, localFilter;
    Boolean cloudEnabled;
    String addKey, pendingName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devicelist1);
        loginLayout = (RelativeLayout) findViewById(R.id.user_login);

        appSettings = new AppSettings(this);

        userManagerView = new UserManagerView(this, this,
                appSettings.getUserOnline());
        loginView = new LoginView(this, this);
        configPanel = new ConfigPanel(this, this);
        retrievePasswordView = new RetrievePasswordView(this);

        loginLayout.addView(userManagerView);
        loginLayout.addView(loginView);
        loginLayout.addView(configPanel);
        loginLayout.addView(retrievePasswordView);
        loginLayout.setVisibility(View.GONE);

        // The panel stack appears only when some cached device is named "lomen"; otherwise it
        // stays hidden.
        if (DeviceCache.size() > 0) {
            for (int i = 0; i < DeviceCache.size(); i++) {
                if (DeviceCache.getDevices().get(i).getName().equals("lomen")) {

                    loginLayout.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }

        Intent intent = getIntent();
        String value = intent.getStringExtra("value");
        // A missing value extra becomes "1". Any value other than "AccountRegiester" starts with
        // the user manager showing and the login panel hidden.
        if (value == null) {
            value = "1";
        }

        if (value.equals("AccountRegiester")) {
            userManagerView.setVisibility(View.GONE);
        } else {
            loginView.setVisibility(View.GONE);
        }
        configPanel.setVisibility(View.GONE);
        retrievePasswordView.setVisibility(View.GONE);

        // These five controls share ToolbarClick. cloudFilter and localFilter are the login
        // panel's auto-login and remember views.
        loginButton = loginView.getBackButton();
        configButton = configPanel.getCancelButton();
        cloudFilter = loginView.getAutoLoginView();
        localFilter = loginView.getRememberView();
        footerButton = retrievePasswordView.getBackButton();
        loginButton.setOnClickListener(new ToolbarClick(this));
        cloudFilter.setOnClickListener(new ToolbarClick(this));
        configButton.setOnClickListener(new ToolbarClick(this));
        localFilter.setOnClickListener(new ToolbarClick(this));
        footerButton.setOnClickListener(new ToolbarClick(this));
        EditText searchBar = (EditText) findViewById(R.id.searchbar);
        searchBar.addTextChangedListener(new DevListSearchWatcher(this));
        Button addDeviceButton = (Button) findViewById(R.id.add_button);
        Button backButton = (Button) findViewById(R.id.back_button);
        addDeviceButton.setOnClickListener(new AddDeviceClick(this));
        backButton.setOnClickListener(new ListBackClick(this));
        deviceListView = (ListView) findViewById(R.id.listView1);
        // Each key in the first array feeds the view id at the same position in the second array.
        deviceAdapter = new SimpleAdapter(

                DevList.this, deviceItems, R.layout.vlist, new String[] {
                        "devName", "addString", "channel", "DevIcon",
                        "MoreIcon", "CloudIcon"
                }, new int[] {
                        R.id.textView1, R.id.textView2, R.id.TextView3,
                        R.id.list_dev_image, R.id.imageView2, R.id.imageView3
                });
        // Plain SimpleAdapter binding only makes images from an Integer or from text, so Bitmap
        // icons rely on DeviceViewBinder.
        deviceAdapter.setViewBinder(new DeviceViewBinder(this));
        deviceListView.setAdapter(deviceAdapter);
        deviceListView.setOnItemClickListener(new DeviceItemClick(this));

        deviceListView
                .setOnItemLongClickListener(new DevLongClickListener(this));

    }

    @Override
    protected void onResume() {

        DeviceCache.loadDevices();
        // The whole list shows again, so no search result stands for it.
        devices = null;
        buildDeviceItems(DeviceCache.getDevices());
        deviceAdapter.notifyDataSetChanged();
        super.onResume();
    }

    /**
     * The parameter shadows the static devices field. Rows are built from whatever list is passed
     * in, not necessarily the full cache.
     */
    final List buildDeviceItems(ArrayList<DeviceInfo> devices) {
        deviceItems.clear();
        DeviceCache.loadDevices();
        for (int i = 0; i < devices.size(); i++) {
            Map item = new HashMap();
            item.put("devName", devices.get(i).getName());
            item.put("addString", devices.get(i).getIp());
            item.put("channel", devices.get(i).getChannel() + getString(R.string.channel));
            String cloudId = devices.get(i).getCloudId();

            // Icons are looked up at the storage path plus the show_dev_image string, then "/",
            // the cloud id and ".jpg".
            imageFile = new File(appSettings.getStoragePath()
                    + getString(R.string.show_dev_image)
                    + "/" + cloudId + ".jpg");
            Bitmap bitmap = null;

            if (imageFile.exists()) {
                bitmap = BitmapFactory.decodeFile(appSettings.getStoragePath()
                        + getString(R.string.show_dev_image) + "/" + cloudId + ".jpg");
            }

            // A missing file and a file that fails to decode both fall back to the default device
            // drawable.
            if (bitmap != null) {

                item.put("DevIcon", bitmap);
            } else {
                item.put("DevIcon", R.drawable.list_activity_device_im);
            }
            item.put("MoreIcon", R.drawable.moreinfo);

            // Recording devices get the cloud marker, and all others get the local one.
            if (devices.get(i).isRecording() == true) {

                item.put("CloudIcon", R.drawable.list_device_cloud);

            } else
                item.put("CloudIcon", R.drawable.list_device_local);

            deviceItems.add(item);
        }
        // Returns the same deviceItems list, not a copy.
        return deviceItems;
    }

    /** The cache position of the device shown in this row. */
    final int cacheIndexOf(int row) {
        // Rows are matched to the cache by name, so with duplicate names the first cached match
        // wins, and -1 means no match. For example, if only "B" is shown and the cache is [A, B],
        // row 0 maps to 1.
        Object name = ((Map) deviceItems.get(row)).get("devName");
        for (int i = 0; i < DeviceCache.size(); i++) {
            if (DeviceCache.getDevices().get(i).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    public final synchronized void scaleIn(View view) {
        // Grows from 10% to full size about the view's top-right corner over 500 ms, speeding up
        // as it goes.
        final ScaleAnimation scaleIn = new ScaleAnimation(0.1f, 1f, 0.1f, 1f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        scaleIn.setInterpolator(new AccelerateInterpolator());
        final AnimationSet localBAnimationSet = new AnimationSet(true);
        localBAnimationSet.addAnimation(scaleIn);
        localBAnimationSet.setDuration(500);
        view.startAnimation(localBAnimationSet);
    }

    public final synchronized void scaleOut(View view) {
        // Shrinks to nothing about the top-left corner over 500 ms, and ScaleOutListener receives
        // the animation's events.
        final ScaleAnimation scaleOut = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        scaleOut.setInterpolator(new AccelerateInterpolator());
        scaleOut.setAnimationListener(new ScaleOutListener(this));
        final AnimationSet localBAnimationSet = new AnimationSet(true);
        localBAnimationSet.addAnimation(scaleOut);
        localBAnimationSet.setDuration(500);
        view.startAnimation(localBAnimationSet);
    }

    @Override
    public final int notifyParentValidated() {
        // Returns from the config panel to the login panel, and the result is always 0.
        scaleOut(configPanel);
        configPanel.setVisibility(View.GONE);
        scaleIn(loginView);
        loginView.setVisibility(View.VISIBLE);
        return 0;
    }

    @Override
    public final void backToLogin() {
        // logOffView exists only after setUserName has run. Calling this method,
        // changeUser or logOff before that throws a NullPointerException.
        scaleOut(logOffView);
        logOffView.setVisibility(View.GONE);
        scaleIn(userManagerView);
        userManagerView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void changeUser() {
        // Unlike backToLogin, this shows the login panel and rebuilds the device rows from the
        // cache.
        scaleOut(logOffView);
        logOffView.setVisibility(View.GONE);
        scaleIn(loginView);
        loginView.setVisibility(View.VISIBLE);
        buildDeviceItems(DeviceCache.getDevices());
        deviceAdapter.notifyDataSetChanged();
        deviceListView.invalidate();
    }

    @Override
    public final void logOff() {
        scaleOut(logOffView);
        logOffView.setVisibility(View.GONE);
        scaleIn(userManagerView);
        userManagerView.setVisibility(View.VISIBLE);
        // Rows are rebuilt from the full cache rather than from any narrower list shown before.
        buildDeviceItems(DeviceCache.getDevices());
        deviceAdapter.notifyDataSetChanged();
        deviceListView.invalidate();
    }

    @Override
    public final void onLoginSuccess() {
        // After a login the user manager panel shows and the rows are rebuilt from the cache.
        scaleOut(loginView);
        loginView.setVisibility(View.GONE);
        scaleIn(userManagerView);
        userManagerView.setVisibility(View.VISIBLE);
        buildDeviceItems(DeviceCache.getDevices());
        deviceAdapter.notifyDataSetChanged();
        deviceListView.invalidate();
    }

    @Override
    public final void showLogin() {
        // The user manager is hidden at once, with no shrinking animation.
        userManagerView.setVisibility(View.GONE);
        scaleIn(loginView);
        loginView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void setUserName(String type) {
        // Each call adds a new LogOffView to loginLayout, and the field then refers only to the
        // newest one.
        logOffView = new LogOffView(this, this, type);
        loginLayout.addView(logOffView);
        logOffView.setVisibility(View.GONE);
        scaleOut(userManagerView);
        userManagerView.setVisibility(View.GONE);
        scaleIn(logOffView);
        logOffView.setVisibility(View.VISIBLE);
    }

}
