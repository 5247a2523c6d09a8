/*
 * Runnable that clears the switchBusy flag of the WindowManagerView it was built with.
 */
package com.lorbemex.suv.window;

final class ResetSwitchTask implements Runnable {
    final WindowManagerView owner;

    ResetSwitchTask(WindowManagerView windowView) {
        this.owner = windowView;
    }

    @Override
    public final void run() {
        this.owner.switchBusy = false;
    }
}
