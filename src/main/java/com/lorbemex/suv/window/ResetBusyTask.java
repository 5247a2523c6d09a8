/*
 * Clears tapBusy; the double-tap handler posts it 800 ms later so taps are accepted again.
 */
package com.lorbemex.suv.window;

final class ResetBusyTask implements Runnable {
    final WindowManagerView owner;

    ResetBusyTask(WindowManagerView windowView) {
        this.owner = windowView;
    }

    @Override
    public final void run() {
        this.owner.tapBusy = false;
    }
}
