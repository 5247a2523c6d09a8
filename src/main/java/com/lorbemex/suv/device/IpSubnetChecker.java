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
            String deviceNet = new StringBuilder(String.valueOf(splits[0])).append(splits[1])
                .append(splits[2]).toString();
            WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            int ip = wifiInfo.getIpAddress();
            String ipString =
                new StringBuilder(String.valueOf(ip & 0xFF)).append(".").append((ip >> 8) & 0xFF).append(".")
                    .append((ip >> 16) & 0xFF).append(".").append((ip >> 24) & 0xFF).toString();
            String[] deviceAddrSplits = ipString.split("\\.");
            String net = new StringBuilder(String.valueOf(deviceAddrSplits[0])).append(deviceAddrSplits[1])
                .append(deviceAddrSplits[2]).toString();
            return net.equals(deviceNet);
        }
        return false;
    }

    Context context;
}
