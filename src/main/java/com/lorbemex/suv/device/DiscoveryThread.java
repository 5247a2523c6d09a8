/*
 * Runs an endless background loop for LAN discovery. On each pass it creates the discovery handle
 * if none exists; otherwise, unless startDiscovery has set discovering, it clears the recorded
 * keys and refreshes. After a 30-second sleep it reconciles the aliases of cached devices against
 * the keys that onDiscovered has collected. Any device that already has an alias takes the IP from
 * a key whose cloud id matches, or has its alias cleared.
 */
package com.lorbemex.suv.device;

import com.melmevio.p2pclient.P2pClient;
import com.lorbemex.suv.model.DeviceInfo;
import com.lorbemex.suv.storage.DeviceCache;

import java.util.Iterator;

final class DiscoveryThread extends Thread {
    @Override
    public final void run() {
        // There is no exit condition. An interrupt during the sleep is logged, and the loop goes
        // on to reconcile aliases immediately.
        while (true) {
            if (DeviceManager.discoveryHandle == -1) {
                DeviceManager.discoveryHandle = P2pClient.Network_ClientDiscovery();
            } else if (!DeviceManager.discovering) {
                // Clearing the keys first lets onDiscovered treat every device it reports again as
                // new and update its alias.
                DeviceManager.discoveredKeys.clear();
                P2pClient.Network_ClientRefreshDiscovery(DeviceManager.discoveryHandle);
            }
            try {
                Thread.sleep(30000L);
            } catch (InterruptedException e) {
                System.out.println("局域网搜索线程错误。。。。。");
                e.printStackTrace();
            }

            // update aliases from the discovery results, clearing those no longer found
            for (DeviceInfo device : DeviceCache.getDevices()) {
                // Devices without an alias are skipped, so this pass never creates an alias; only
                // onDiscovered sets one from null.
                if (device.getAlias() != null) {
                    boolean pass = false;
                    Iterator<String> iterator = DeviceManager.discoveredKeys.iterator();
                    while (iterator.hasNext()) {
                        final String key = iterator.next();
                        // Index 4 is the cloud id and index 2 the IP, per the key built in
                        // onDiscovered.
                        String[] splits = key.split("##");
                        if (splits[4].equals(device.getCloudId())) {
                            pass = true;
                            device.setAlias(splits[2]);
                            break;
                        }
                    }
                    if (!pass) {
                        device.setAlias(null);
                    }
                }
            }
        }
    }
}
