/*
 * Tracks one device channel's P2P session and keeps process-wide registries of live and playback
 * stream handles. Each registry is four parallel Vectors, and index i in all four describes one
 * (device, channel, handle, callback) entry. Instance methods make P2pClient calls either on the
 * calling thread (dispatchRequest, startPlayback, stopLive, stopPlayback) or through helper
 * threads, and report results by posting Messages to a ManagerHandler bound to this instance,
 * which forwards them to the ClientCallback. LAN discovery feeds onDiscovered, which records one
 * key per new device and updates cached device aliases; init starts the periodic DiscoveryThread
 * that reconciles those aliases. Voice state is static, so a single voice handle is tracked across
 * all instances.
 */
package com.lorbemex.suv.device;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.melmevio.p2pclient.ChannelConfig;
import com.melmevio.p2pclient.ClientCallback;
import com.melmevio.p2pclient.DeviceBasicInfo;
import com.melmevio.p2pclient.DeviceExConfig;
import com.melmevio.p2pclient.DiscoveryConfig;
import com.melmevio.p2pclient.NetworkConfig;
import com.melmevio.p2pclient.P2pClient;
import com.lorbemex.suv.model.DeviceInfo;
import com.lorbemex.suv.storage.DeviceCache;

import java.util.Vector;

public final class DeviceManager {

    /**
     * Login state is read from device.slot, where -1 means not logged in. device.status holds the
     * channel count that fetchDeviceInfo writes.
     */
    DeviceInfo device;
    int channel;
    int mode;
    /** Result of the last login: the session, or -1. */
    int loginHandle = -1;
    /**
     * Receives every result through ManagerHandler, and is also stored in the live and playback
     * registries next to the handles this manager opens.
     */
    ClientCallback callback;

    /**
     * Instance P2pClient calls go through this object; the stop-live and set-channel-config calls
     * are made statically on the class instead.
     */
    P2pClient client;
    String tag = "DeviceManager";

    /*
     * P2P initialization status : 0 --> failed ; 1 --> success
     */
    public static int p2pInitState;
    /**
     * -1 means no voice session. StartVoiceThread sets this and StopVoiceThread resets it. Because
     * it is static, sendVoiceData on any manager writes to whichever session is open.
     */
    public static int voiceHandle = -1;

    ///////////////////////////////////////////////////////////////////////////
    //////////////////////////// STATIC VARIABLES /////////////////////////////

    public static boolean discovering = false;
    /**
     * voiceOpening and voiceClosing are true only while StartVoiceThread or StopVoiceThread is
     * running; openVoice refuses to start while either is set.
     */
    public static boolean voiceOpening = false;
    public static boolean voiceClosing = false;
    /**
     * Stays -1 until the first Network_ClientDiscovery call. After that, callers refresh the
     * existing handle instead of creating a new one.
     */
    public static int discoveryHandle = -1;

    /**
     * Collection used for storing live channels, referenced by handles. Managed by:<br>
     * basic methods: {@link #putLiveHandle(DeviceInfo, int, int, ClientCallback)}
     * {@link #removeLiveHandle(DeviceInfo)} etc.
     */
    public static Vector<Integer> liveChannels = new Vector<>();
    /**
     * The methods here never remove live entries. They only reset an entry's handle to -1 and its
     * client to null, so a (device, channel) pair keeps its index once added.
     */
    public static Vector<Integer> liveHandles = new Vector<>();
    public static Vector<DeviceInfo> liveDevices = new Vector<>();
    public static Vector<ClientCallback> liveClients = new Vector<>();

    /**
     * This playback registry follows the same parallel layout, except that removePlaybackHandle
     * deletes all four elements at one index, which shifts every later entry down.
     */
    public static Vector<Integer> playbackChannels = new Vector<>();
    public static Vector<Integer> playbackHandles = new Vector<>();
    public static Vector<DeviceInfo> playbackDevices = new Vector<>();
    public static Vector<ClientCallback> playbackClients = new Vector<>();

    /**
     * Device discovering callback
     */
    public static TaskCallback discoveryListener = null;

    /**
     * Subnet matcher
     */
    public static IpSubnetChecker ipChecker = null;

    /**
     * Keys of the devices found by LAN discovery
     */
    public static Vector<String> discoveredKeys = new Vector<>();

    /**
     * Field initializers such as handler run before this body, so the ManagerHandler already
     * exists when the constructor returns.
     */
    public DeviceManager(DeviceInfo device, int channel, int mode, ClientCallback callback) {
        this.device = device;
        this.channel = channel;
        this.mode = mode;
        this.callback = callback;
        client = new P2pClient();
    }

    /**
     * Returns the first entry whose device is equal() and whose channel matches, or -1 when there
     * is none. For example, after putLiveHandle(devA, 2, 57, cb) this returns 57 for (devA, 2),
     * and after removeLiveHandle(devA) it returns -1 again.
     */
    public static int findLiveHandle(DeviceInfo device, int channel) {
        int handle = -1;
        for (int i = 0; i < liveHandles.size(); i++) {
            if (liveDevices.get(i).equals(device)
                && liveChannels.get(i) == channel) {
                handle = liveHandles.get(i);
                break;
            }
        }
        return handle;

    }

    public static void sendRemoteControl(int handle, int code, int value) {
        new RemoteControlThread(handle, code, value).start();
    }

    /**
     * ipChecker is created only once, but each call starts another DiscoveryThread.
     */
    public static void init(Context context) {
        if (ipChecker == null) {
            ipChecker = new IpSubnetChecker(context);
        }
        new DiscoveryThread().start();
    }

    /**
     * Called when a device is discovered. Receives the device information.
     * 
     * @param config
     *            discovered device information
     */
    public static void onDiscovered(DiscoveryConfig config) {
        String id = null;
        String hostname = null;

        String p2pid = config.p2p_id;
        String ip = config.ip_address;
        // With no P2P id, the IP address is used for the identity. An address shorter than 8
        // characters returns early, without recording a key or notifying discoveryListener.
        if ((p2pid == null || p2pid.equals("")) && ip != null) {
            if (ip.length() < 8) {
                return;
            } else {
                id = ip.substring(8);
                hostname = ip;
            }
        } else {
            // A P2P id is split on dots and only its first segment is kept, so "abc.node" gives
            // both id and hostname "abc".
            String[] splits = p2pid.split("\\.");
            id = splits[0];
            hostname = splits[0];
        }
        int port = config.port;
        // Strips the colons the same way fetchDeviceInfo does before setCloudId, so
        // "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF" and can match a cached device's cloud id.
        String cloudId = config.mac.replace(":", "");

        final String key = id + "##" + hostname + "##" + ip + "##" + port + "##" + cloudId;
        // The whole key must match, so the same device reporting a different IP or port counts as
        // new.
        boolean containsKey = false;
        if (discoveredKeys != null) {
            for (int i = 0; i < discoveredKeys.size(); i++) {
                if (discoveredKeys.get(i).equals(key)) {
                    containsKey = true;
                    break;
                }
            }
        }

        // Only a new key touches aliases. The first cached device with a matching cloud id is
        // updated, and the loop stops there.
        if (!containsKey) {
            discoveredKeys.add(key);

            /* found! can have the alias set */
            for (DeviceInfo device : DeviceCache.getDevices()) {
                if (device.getCloudId() != null) {
                    if (device.getCloudId().equals(cloudId)) {
                        // The alias is set before isWifiMatch because that check reads the device
                        // subnet from the alias. It also blocks until Wi-Fi is connected, which
                        // holds up this callback.
                        device.setAlias(ip);
                        // A null ipChecker returns here, before discoveryListener is notified.
                        if (ipChecker == null || device == null) {
                            return;
                        }
                        if (ipChecker.isWifiMatch(device)) {
                            device.setAlias(ip);
                        } else {
                            device.setAlias(null);
                        }
                        break;
                    }
                }
            }
        }

        // Reached for duplicate keys too, so the listener fires once per discovery report, not
        // once per new device.
        if (discoveryListener != null) {
            discoveryListener.onFinished();
        }
    }

    /**
     * Resets every entry for the device, whatever its channel, and leaves the slots in place for
     * reuse by putLiveHandle.
     */
    public static void removeLiveHandle(DeviceInfo device) {
        for (int i = 0; i < liveHandles.size(); i++) {
            if (liveDevices.get(i).equals(device)) {
                liveHandles.set(i, -1);
                liveClients.set(i, null);
            }
        }
    }

    /**
     * Updates the matching (device, channel) entry in place, or appends a new one to all four
     * vectors. Passing -1 and null is how stopLive clears an entry without removing it.
     */
    public static void putLiveHandle(DeviceInfo device, int channel, int handle, ClientCallback callback) {
        boolean needAdd = true;
        for (int i = 0; i < liveHandles.size(); i++) {
            if (liveDevices.get(i).equals(device)
                && liveChannels.get(i) == channel) {
                liveHandles.set(i, handle);
                liveClients.set(i, callback);
                needAdd = false;
                break;
            }
        }
        if (needAdd) {
            liveDevices.add(device);
            liveChannels.add(channel);
            liveHandles.add(handle);
            liveClients.add(callback);
        }
    }

    /**
     * Setting discovering makes DiscoveryThread skip its periodic refresh. On later calls the keys
     * are cleared before refreshing, so onDiscovered treats every device it sees again as new.
     */
    public static void startDiscovery(TaskCallback callback) {
        discovering = true;
        discoveryListener = callback;
        if (discoveryHandle != -1) {
            discoveredKeys.clear();
            P2pClient.Network_ClientRefreshDiscovery(discoveryHandle);
        } else {
            discoveryHandle = P2pClient.Network_ClientDiscovery();
        }
    }

    /**
     * Matches by handle alone and returns the first hit. Passing -1 can match a reset entry, whose
     * client is null.
     */
    public static ClientCallback findLiveClient(int handle) {
        ClientCallback clientCallback = null;
        for (int i = 0; i < liveHandles.size(); i++) {
            if (liveHandles.get(i) == handle) {
                clientCallback = (ClientCallback) liveClients.get(i);
                break;
            }
        }

        return clientCallback;
    }

    public static void removePlaybackHandles(DeviceInfo device) {
        for (int i = 0; i < playbackHandles.size(); i++) {
            if (playbackDevices.get(i).equals(device)) {
                playbackHandles.set(i, -1);
                playbackClients.set(i, null);
            }
        }
    }

    /**
     * Removes the first matching entry from all four vectors at the same index so they stay
     * aligned.
     */
    public static void removePlaybackHandle(DeviceInfo device, int channel) {
        for (int i = 0; i < playbackHandles.size(); i++) {
            if (playbackDevices.get(i).equals(device)
                && playbackChannels.get(i) == channel) {
                playbackHandles.remove(i);
                playbackClients.remove(i);
                playbackDevices.remove(i);
                playbackChannels.remove(i);
                break;
            }
        }
    }

    /**
     * Updates the matching entry in place or appends a new one, as putLiveHandle does.
     * stopPlayback passes -1 and null to keep the slot.
     */
    private static void putPlaybackHandle(DeviceInfo device, int channel, int handle, ClientCallback callback) {
        System.out.println(device + "  " + channel + "  " + handle + "  " + callback);
        boolean serve = true;
        for (int i = 0; i < playbackHandles.size(); i++) {
            if (playbackDevices.get(i).equals(device)
                && playbackChannels.get(i) == channel) {
                playbackHandles.set(i, handle);
                playbackClients.set(i, callback);
                serve = false;
                break;
            }
        }
        if (serve) {
            playbackDevices.add(device);
            playbackChannels.add(channel);
            playbackHandles.add(handle);
            playbackClients.add(callback);
        }
    }

    public static int findPlaybackHandle(DeviceInfo device, int channel) {
        int handle = -1;
        for (int i = 0; i < playbackHandles.size(); i++) {
            if (playbackDevices.get(i).equals(device)
                && playbackChannels.get(i) == channel) {
                handle = playbackHandles.get(i);
                break;
            }
        }
        return handle;
    }

    /**
     * Matches the stored channel against channel + 1 and ignores the device. For example,
     * findPlaybackClient(0) returns the client of the first entry stored for channel 1.
     */
    public static ClientCallback findPlaybackClient(int channel) {
        ClientCallback callback = null;
        for (int i = 0; i < playbackHandles.size(); i++) {
            if (playbackChannels.get(i) == (channel + 1)) {
                callback = (ClientCallback) playbackClients.get(i);
                break;
            }
        }
        return callback;
    }

    int channelIndex = -1;

    /**
     * Guards dispatchRequest action 1 against starting a second live stream while
     * Network_ClientStartLive is still running.
     */
    private boolean liveOpening = false;
    /**
     * Set by login. If it is false when a live handle comes back, the stream is stopped at once.
     */
    boolean liveRequested = false;
    /**
     * Each dispatchRequest clears this flag, and stopLive does nothing while it is true.
     */
    boolean stopRequested = false;

    private boolean playbackOpening = false;

    /**
     * While this is true, login does not start another ConnectThread.
     */
    boolean initRunning = false;

    /**
     * Live streams open only while this is true, and startPlayback abandons its wait or seek when
     * it turns false.
     */
    public boolean streamEnabled = false;

    /**
     * The Handler's no-argument constructor binds to the Looper of the thread constructing this
     * manager, so that thread must have a Looper, and every callback runs on it.
     */
    Handler handler = new ManagerHandler(this);

    /**
     * While this is true, startPlayback first waits for any registered playback handle for this
     * (device, channel) to be released. It becomes false after the first
     * Network_ClientStartPlaybackEx attempt.
     */
    boolean firstPlayback = true;
    public int playYear, playMonth, playDay, playHour, playMinute, playSecond;

    private boolean discoveryPending = false;

    /**
     * True while a playback stop call is in progress; closePlayback and stopPlayback skip their
     * work while it is set.
     */
    boolean closingPlayback = false;

    /**
     * setExConfig stores the config and its disk_cfg value here before starting
     * SetDiskConfigThread with this manager.
     */
    public DeviceExConfig exConfig;
    public int diskConfig;

    /**
     * A 0 result counts as success and sets p2pInitState to 1; any other code sets it to 0. The
     * raw code is returned.
     */
    public static int initNetwork() {
        int ret = P2pClient.Network_ClientInit();
        if (ret == 0) {
            System.out.println("新的p2p初始化成功");
            p2pInitState = 1;
        } else {
            System.out.println("p2p初始化失败");
            p2pInitState = 0;
        }
        return ret;
    }

    /**
     * Blocks on the device slot. On success it writes the stripped MAC as the cloud id and sets
     * status and channel to the analog plus digital channel count (for example, 4 + 8 = 12). It
     * returns null on failure and leaves the device unchanged.
     */
    private DeviceBasicInfo fetchDeviceInfo() {

        DeviceBasicInfo basicInfo = client.Network_ClientGetDeviceConfig(device.slot);
        if (basicInfo != null) {
            String mac = basicInfo.mac.replace(":", "");
            device.setCloudId(mac);

            device.status = basicInfo.video_analog_cnt_max + basicInfo.video_digital_cnt_max;
            device.setChannel(device.status);
            device.videoWidth = basicInfo.merge_ability;
        } else {
            basicInfo = null;
        }

        return basicInfo;
    }

    /**
     * When P2P initialization has not succeeded, this call only runs initNetwork and does not
     * connect, so login must be called again afterwards.
     */
    public final void login() {
        liveRequested = true;
        if (p2pInitState == 1) {
            if (!initRunning) {
                new ConnectThread(this).start();
            }
        } else {
            initNetwork();
        }
    }

    /**
     * Runs the request on the calling thread and posts the result with what equal to the action
     * code, which ManagerHandler maps to a callback. Action 13 and unknown codes post a message
     * whose what is left at 0, which ManagerHandler's default case ignores.
     */
    public final void dispatchRequest(int action) {
        stopRequested = false;
        Message message = Message.obtain(handler);
        switch (action) {
        case 1:
            if (liveOpening) {
                Log.i(tag, "open stream正在获取通道流，不要重复获取");
            } else if (channel > device.status) {
                Log.i(tag, "open stream 通道超出范围");
            } else if (device.slot == -1) {
                Log.i(tag, "open stream 设备未登录");
                Message temp = Message.obtain(handler);
                temp.what = 15;
                temp.sendToTarget();
            } else if (streamEnabled) {
                liveOpening = true;
                int handle = client.Network_ClientStartLive(device.slot, channel, 1);
                liveOpening = false;
                if (handle != -1) {
                    putLiveHandle(device, channel, handle, callback);
                    // If liveRequested has been cleared while the stream was opening, the handle
                    // just registered is stopped immediately.
                    if (!liveRequested) {
                        stopLive();
                    }
                } else {
                    Log.d(tag, "open stream failed    " + device.slot + " " + channel + "  ");
                    if (device.slot != -1) {
                        client.close(device.slot, device);
                    }
                }
            }
            message.obj = null;
            if (message.obj != null) {
                message.what = action;
            } else {
                return;
            }
            break;
        case 2:
            message.what = 2;
            message.obj = client.Network_ClientGetChannelColorConfig(device.slot, channel);
            break;
        case 3:
            message.what = 3;
            message.obj = fetchDeviceInfo();
            // arg1 6 tells ManagerHandler that obj holds DeviceBasicInfo; 7 means fetchDeviceInfo
            // returned null.
            if (message.obj != null) {
                message.arg1 = 6;
            } else {
                message.arg1 = 7;
            }
            break;
        case 5:
            message.what = 5;
            message.obj = client.Network_ClientGetNetworkConfig(device.slot);
            break;
        case 9:
            message.what = 9;
            message.obj = client.Network_ClientGetDeviceExConfig(device.slot);
            break;
        case 11:
            message.what = 11;
            message.obj = client.Network_ClientGetDayRecTime(device.slot, channel, playYear, playMonth, playDay);
            break;
        case 13:
            startPlayback();
            break;
        case 14:
            message.what = 14;
            message.obj = fetchDeviceInfo();
            break;
        case 19:
            message.what = 19;
            message.obj = client.Network_ClientGetChannelConfig(device.slot, channel);
            break;
        }
        message.sendToTarget();
    }

    public int ptzCommand;
    public int ptzAction;

    public final void ptzControl(int command, int action) {
        this.ptzCommand = command;
        this.ptzAction = action;
        new PtzControlThread(this).start();
    }

    public final void setPlaybackTime(int year, int month, int day, int hour, int minute, int second) {
        playYear = year;
        playMonth = month;
        playDay = day;
        playHour = hour;
        playMinute = minute;
        playSecond = second;
    }

    public final void setChannelConfig(ChannelConfig config) {
        new SetChannelConfigThread(this, config).start();
    }

    public final void setExConfig(DeviceExConfig config) {
        this.exConfig = config;
        this.diskConfig = config.disk_cfg;
        new SetDiskConfigThread(this).start();
    }

    public final void setNetworkConfig(NetworkConfig config) {
        new SetNetworkConfigThread(this, config).start();
    }

    public final void setDeviceTime(String time) {
        new SetDeviceTimeThread(this, time).start();
    }

    /**
     * Sends data only while a voice session exists, using the static handle shared by all
     * managers.
     */
    public final void sendVoiceData(byte[] content, int length) {
        if (voiceHandle != -1) {
            client.Network_ClientSendtVoiceData(voiceHandle, content, length);
        }
    }

    public int brightness, contrast, saturation;

    public final void stopLiveAsync() {
        new StopLiveThread(this).start();
    }

    public final void setChannelColor(int brightness, int contrast, int saturation) {
        this.brightness = brightness;
        this.contrast = contrast;
        this.saturation = saturation;
        new SetChannelColorThread(this).start();
    }

    /**
     * Only a 0 result (stopped) clears the stored handle and logs in again; a failure keeps the
     * entry.
     */
    public final void stopLive() {
        // While stopRequested is true this does nothing; with no registered handle it only logs in
        // again.
        if (!stopRequested) {
            int handle = findLiveHandle(device, channel);
            if (handle == -1) {
                login();
            } else {
                int result = P2pClient.Network_ClientStopLive(handle);
                if (result == 0) {
                    putLiveHandle(device, channel, -1, null);
                    login();
                } else {
                    System.out.println("关闭失败Ex  " + handle + "  " + channel);
                }
            }
        }
    }

    /**
     * Changes only the date; playHour, playMinute and playSecond keep their previous values.
     */
    public final void setPlaybackDate(int year, int month, int day) {
        playYear = year;
        playMonth = month;
        playDay = day;
    }

    /**
     * Runs on the calling thread and may block, polling every 500 ms. If a handle is already
     * registered it seeks to the play time and sets arg1 2 on a 0 result, leaving what at 0.
     * Otherwise it opens playback and posts what 12, with arg1 1 on success (the handle is
     * registered) or -1 on failure.
     */
    public final void startPlayback() {
        Message tempMsg;
        int handle;
        if (playbackOpening) {
            System.out.println(device.getName() + "  " + channel + "正在获取回放句柄，不要重复获取");
        } else {
            playbackOpening = true;
            if (firstPlayback) {
                // wait until the previous playback handle is released
                while (true) {
                    // The playback registry is static, so the handle being waited on may belong to
                    // another manager for the same device and channel.
                    int tempHandle = findPlaybackHandle(device, channel);
                    if (tempHandle == -1) {
                        break;
                    }
                    // An interrupt only prints a stack trace; the loop keeps polling until the
                    // handle is gone or streamEnabled turns false.
                    try {
                        Thread.sleep(500);
                        System.out.println("等待录像回放连接");
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if ((!streamEnabled)) {
                        playbackOpening = false;
                        return;
                    }
                }
            }
            Log.d(tag, "开始录像传输    " + playHour + " " + playMinute + "  " + playSecond + "   "
                + findPlaybackHandle(device, channel));
            tempMsg = Message.obtain(handler);
            if (findPlaybackHandle(device, channel) != -1) {
                if ((!streamEnabled)) {
                    playbackOpening = false;
                    return;
                }
                handle = client.Network_ClientPlaybackControl(findPlaybackHandle(device, channel), 10, playYear,
                    playMonth, playDay, playHour, playMinute, playSecond);
                // playbackOpening is cleared before the result message is posted in both branches,
                // so a new request is accepted from then on.
                playbackOpening = false;
                if (handle == 0) {
                    tempMsg.arg1 = 2;
                    System.out.println("时间点跳转成功·············");
                } else {
                    System.out.println("时间点跳转失败·············");
                }
            } else {
                firstPlayback = false;
                System.out.println("获取回放句柄");
                handle =
                    client.Network_ClientStartPlaybackEx(device.slot, channel, playYear, playMonth, playDay,
                        playHour, playMinute, playSecond);
                tempMsg.what = 12;
                playbackOpening = false;
                if (handle != -1) {
                    System.out.println("获取回放句柄成功" + handle);
                    tempMsg.arg1 = 1;
                    putPlaybackHandle(device, channel, handle, callback);
                } else {
                    System.out.println("获取回放句柄失败" + handle);
                    tempMsg.arg1 = -1;
                }
            }
            tempMsg.sendToTarget();
        }
    }

    public final void closePlayback() {
        // Starts StopPlaybackThread only when a handle is registered and no stop is already in
        // progress; that thread removes the entry on success.
        if (findPlaybackHandle(device, channel) == -1) {} else if (!closingPlayback) {
            new StopPlaybackThread(this).start();
        }
    }

    /**
     * Stops playback on the calling thread. Unlike StopPlaybackThread, a successful stop resets
     * the entry to -1 and keeps its slot, then logs in again; a failed stop leaves the entry
     * untouched.
     */
    public final void stopPlayback() {
        if (!closingPlayback) {
            int handle = findPlaybackHandle(device, channel);
            if (handle == -1) {
                login();
            } else {
                closingPlayback = true;
                int result = client.Network_ClientStopPlayback(handle);
                Message message = Message.obtain(handler);
                message.what = 12;
                if (result == 0) {
                    System.out.println("Ex   关闭录像传输成功");
                    putPlaybackHandle(device, channel, -1, null);
                    login();
                } else {
                    System.out.println("Ex   关闭录像失败");
                }
                closingPlayback = false;
            }
        }
    }

    public final void openVoice() {
        // The voice flags are static, so this refuses while any manager has a voice session open,
        // opening or closing.
        if (voiceHandle != -1 || voiceOpening || voiceClosing) {
            System.out.println("正在开启或者已开启");
        } else {
            new StartVoiceThread(this).start();
        }
    }

    public final void closeVoice() {
        System.out.println("closeVoice -------" + channel);
        if (voiceHandle == -1) {
            System.out.println("closeVoice==-1 " + voiceHandle);
        } else {
            new StopVoiceThread(this).start();
        }
    }
}
