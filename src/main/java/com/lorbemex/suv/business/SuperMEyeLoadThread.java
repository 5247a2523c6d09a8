/*
 * Runs prepareDevice on a background thread for the static selectedDevice, reading it when the
 * thread runs rather than when it is created.
 */
package com.lorbemex.suv.business;

final class SuperMEyeLoadThread extends Thread {
  final SuperMEyeChannelListener owner;
  SuperMEyeLoadThread(SuperMEyeChannelListener channelListener) {
    owner=channelListener;
  }
  @Override
  public void run() {
    owner.activity.prepareDevice(SuperMEyeActivity.selectedDevice);
  }
}
