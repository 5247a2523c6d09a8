package com.lorbemex.suv.window;

/**
 * Clears the {@code animating} flag of the owning view.
 */
final class ClearFlagRunnable implements Runnable {
    final MorePlayBackView owner;

    ClearFlagRunnable(MorePlayBackView owner) {
        
        this.owner = owner;
       
    }
    /**
     * Sets the owner's animating flag back to false. The owner keeps one instance in clearFlagTask
     * beside its Handler.
     */
    public final void run() {
     owner.animating = false;
       
    }
}
