/*
 * Runs on the container after the first scaling animation ends. It switches the owner's window
 * count according to scaleState, then starts a SlideAnimation on playView. That animation is built
 * from the owner's negated animTo, its animFrom, the centre point set before scaling, and
 * animType.
 */
package com.lorbemex.suv.window;

import com.lorbemex.suv.util.SlideAnimation;

/**
 * 布局切换的Runnable
 * 用于在动画结束后切换窗口布局
 */
final class LayoutSwitchRunnable implements Runnable {
    final AnimationEndListener listener;

    /**
     * 构造函数
     * @param listener 动画结束监听器
     */
    LayoutSwitchRunnable(AnimationEndListener listener) {
        this.listener = listener;
    }

    /**
     * 执行布局切换
     * 根据缩放状态设置窗口布局
     */
    @Override
    public final void run() {
        // 根据缩放状态设置窗口布局
        if (listener.owner.scaleState == 0) {
            // 使用当前分屏数
            listener.owner.setWindowCount(listener.owner.splitCount);
        } else if (listener.owner.scaleState == 1) {
            // 缩放状态，使用每页窗口数
            System.out.println("转变mode");
            listener.owner.setWindowCount(listener.owner.windowsPerPage);
        }

        // 创建滑动动画并开始
        SlideAnimation animation = new SlideAnimation(-listener.owner.animTo, listener.owner.animFrom,
                listener.owner.centerX, listener.owner.centerY, listener.owner.centerZ, false, listener.owner.animType);
        animation.setDuration(listener.owner.animDuration);
        // Any scaleState other than 0 or 1 leaves the window count unchanged but still runs the
        // slide animation.
        listener.owner.playView.startAnimation(animation);
    }
}
