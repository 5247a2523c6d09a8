/*
 * Handles a window's login failure: logs its channel and device, then hands the channel id to the
 * window event listener's onPlay when a listener is set.
 */
package com.lorbemex.suv.window;

import android.util.Log;

final class LoginFailListener implements LoginFailCallback {
    final WindowManagerView owner;

    LoginFailListener(WindowManagerView windowView) {
        this.owner = windowView;
    }

    @Override
    public final void onLoginFailed(DisplayWindow displayWindow) {
        Log.e("ManagerView", "onloginfailed" + displayWindow.channelId + " " + displayWindow.device);
        if (this.owner.windowListener != null) {
            this.owner.windowListener.onPlay(displayWindow.channelId);
        }
    }
}
