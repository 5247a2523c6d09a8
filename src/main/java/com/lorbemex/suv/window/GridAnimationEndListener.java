/*
 * Watches the first half of a grid-mode slide and, when it ends, posts an AnimationEndTask to the
 * main container's queue, so the size change and the return slide run after this callback has
 * returned.
 */
package com.lorbemex.suv.window;

import android.view.animation.Animation;

final class GridAnimationEndListener implements Animation.AnimationListener {
    final WindowManagerView owner;

    GridAnimationEndListener(WindowManagerView windowView) {
        this.owner = windowView;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.owner.mainContainer.post(new AnimationEndTask(this));
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
