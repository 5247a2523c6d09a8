/*
 * Reacts to the end of a window scaling animation by posting a LayoutSwitchRunnable to the owner's
 * container. As a result, the window count changes and the second slide animation starts only
 * after the first animation has finished.
 */
package com.lorbemex.suv.window;

import android.view.animation.Animation;

/**
 * 动画结束监听器
 * 用于处理窗口缩放动画结束后的界面切换
 */
final class AnimationEndListener implements Animation.AnimationListener {
    /**
     * Gives the posted runnable access to the view's layout and animation state.
     */
    final MorePlayBackView owner;

    /**
     * 构造函数
     * @param owner MorePlayBackView实例
     */
    AnimationEndListener(MorePlayBackView owner) {
        this.owner = owner;
    }

    /**
     * 动画开始时的处理
     * 当前为空方法，不执行任何操作
     */
    @Override
    public final void onAnimationStart(Animation animation) {
    }

    /**
     * 动画结束时的处理
     * 延迟执行窗口布局切换
     */
    @Override
    public final void onAnimationEnd(Animation animation) {
        // 使用post方式延迟执行布局切换，确保在主线程中执行
        owner.container.post(new LayoutSwitchRunnable(this));
    }

    /**
     * 动画重复时的处理
     * 当前为空方法，不执行任何操作
     */
    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
