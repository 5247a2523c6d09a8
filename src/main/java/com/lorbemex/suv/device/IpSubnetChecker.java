package com.lorbemex.suv.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.lorbemex.suv.model.DeviceInfo;

/**
 * Matches a device's stored IP alias against the phone's current Wi-Fi address by comparing the
 * first three octets.
 */
public final class IpSubnetChecker {

    /**
     * Constructor
     * 
     * @param context
     *            the Android context
     */
    public IpSubnetChecker(Context context) {
        this.context = context;
    }

    /**
     * Checks if the current connected subnet equals the subnet the given ip address are in.(The first three
     * segments)<p>
     * 
     * <strong>The method blocks until the WI-FI is connected.</strong>
     * 
     * @param device
     *            the device whose alias holds its IP address
     * @return true if the first three segments of both addresses are equal
     */
    public final boolean isWifiMatch(DeviceInfo device) {
        // Blocks until WI-FI is connected
        while (context == null ? true : !((ConnectivityManager) context.getSystemService(
            Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
        }

        // A null alias gives false after the wait.
        String alias = device.getAlias();
        if (alias != null) {
            String[] splits = alias.split("\\.");
            String deviceNet = splits[0] + splits[1] + splits[2];
            WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            int ip = wifiInfo.getIpAddress();
            String ipString =
                (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
            String[] deviceAddrSplits = ipString.split("\\.");
            String net = deviceAddrSplits[0] + deviceAddrSplits[1] + deviceAddrSplits[2];
            return net.equals(deviceNet);
        }
        return false;
    }

    Context context;
}
