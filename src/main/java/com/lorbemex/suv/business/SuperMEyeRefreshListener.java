/*
 * Shows the main screen's controls again whenever a reload is requested.
 */
package com.lorbemex.suv.business;

import com.lorbemex.suv.business.views.ReloadListener;

final class SuperMEyeRefreshListener implements ReloadListener {
  final SuperMEyeActivity activity;
  SuperMEyeRefreshListener(SuperMEyeActivity super_me_eye) {
    activity=super_me_eye;
  }
  @Override
  public void onReload() {
    activity.showControls();
  }
}
