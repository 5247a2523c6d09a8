/*
 * Completes a grid-mode change once the first slide has ended: it applies targetGridSize when
 * pendingMode is 1, or re-applies the current size when it is 0, then plays the returning slide on
 * the current page.
 */
package com.lorbemex.suv.window;

import com.lorbemex.suv.util.SlideAnimation;

final class AnimationEndTask implements Runnable {
    final GridAnimationEndListener owner;

    AnimationEndTask(GridAnimationEndListener animationEndListener) {
        this.owner = animationEndListener;
    }

    @Override
    public final void run() {
        if (this.owner.owner.pendingMode == 0) {
            this.owner.owner.setGridSize(this.owner.owner.gridSize);
        } else if (this.owner.owner.pendingMode == 1) {
            System.out.println("转变mode");
            this.owner.owner.setGridSize(this.owner.owner.targetGridSize);
        }
        // The return slides from the negated end angle back to the start, so a forward slide of 0
        // to 90 is followed by -90 to 0.
        SlideAnimation slideAnimation = new SlideAnimation(-this.owner.owner.animEnd, this.owner.owner.animStart, this.owner.owner.pivotX, this.owner.owner.pivotY, this.owner.owner.animScale, false, this.owner.owner.animMode);
        slideAnimation.setDuration(this.owner.owner.animDuration);
        this.owner.owner.currentPageView.startAnimation(slideAnimation);
    }
}
