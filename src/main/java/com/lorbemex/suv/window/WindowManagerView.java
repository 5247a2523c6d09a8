/*
 * Lays out sixteen display windows across the pages of a ViewPager, gridSize windows per page, and
 * keeps one of them selected for connecting, recording, snapshots, audio, talk and PTZ.
 * setGridSize is the centre: on first use it creates the windows, and on each size change it sizes
 * them for the layout and orientation, rebuilds the pages and page dots, and moves the pager. The
 * window at index i sits on page i / gridSize in cell i % gridSize, and cells from 16 on get blank
 * placeholders. Gesture, animation and login callbacks in this package change its package-private
 * fields directly, while enterLandscape and enterPortrait move the pager between the two
 * containers.
 */
package com.lorbemex.suv.window;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.CTC_SECURITY.ujet.suv.R;
import com.lorbemex.suv.device.DeviceManager;
import com.lorbemex.suv.model.DeviceInfo;
import com.lorbemex.suv.util.SlideAnimation;

import java.util.ArrayList;
import java.util.Iterator;

public final class WindowManagerView {
    /**
     * Static, so it is shared by every instance; true while a pinch is being applied to the
     * selected snapshot.
     */
    public static boolean scaling = false;
    private boolean portrait;
    public DisplayWindow selectedWindow;
    private LinearLayout portraitDots;
    private LinearLayout landscapeDots;
    private RelativeLayout landscapeBar;
    public boolean modeChanged;
    /**
     * End angle of the mode-change slide; a forward change uses it as it is and a backward change
     * uses it negated.
     */
    static int rotateAngle = 90;
    private ArrayList<ImageView> dotViews;
    /**
     * Scale that fits the snapshot to the page width; 0 until the first pinch after a reset works
     * it out.
     */
    float baseScale;
    Runnable resetBusyTask;
    private boolean pageChangePending;
    /**
     * The 16 windows created by the first setGridSize; placeholder windows for cells past 16 are
     * only added to pages, never to this list.
     */
    ArrayList<DisplayWindow> windows;
    int unusedCount;
    private Runnable resetSwitchTask;
    /**
     * One PageLayout per pager page, ceil(16 / gridSize) of them: 4 for a 4-grid, 6 for a 3-grid.
     */
    ArrayList<PageLayout> pages;
    int animMode;
    int animDuration;
    private DisplayWindow lastClosedWindow;
    /**
     * The page that gestures and animations act on; until refreshCurrentPage takes one from pages,
     * it is a blank page made by the constructor.
     */
    PageLayout currentPageView;
    LinearLayout dotContainer;
    /**
     * Main container size used for the portrait layout; it is read while containerWidth is 0 and
     * refreshed by enterLandscape before the pager leaves that container.
     */
    int containerHeight;
    /**
     * 0 re-applies the current grid size after a slide, 1 applies targetGridSize.
     */
    int pendingMode;
    ViewGroup mainContainer;
    int currentPage;
    int containerWidth;
    SlideAnimation slideAnimation;
    /**
     * -1 while no window is selected.
     */
    int selectedIndex;
    Context context;
    int targetGridSize;
    /**
     * Windows per page; 0 only until the constructor's first setGridSize.
     */
    int gridSize;
    Handler handler;
    /**
     * Set by a double tap and cleared 800 ms later by resetBusyTask.
     */
    boolean tapBusy;
    /**
     * Landscape area size, used by layoutWindows when not in portrait.
     */
    int panelHeight;
    float pivotX;
    int panelWidth;
    float pivotY;
    float animScale;
    DeviceSelectListener callback;
    /**
     * Matrix shown on the selected snapshot during pinch and pan.
     */
    Matrix imageMatrix;
    /**
     * Grid size to restore after a double-tap zoom into one window, or -1.
     */
    int zoomedIndex;
    float animStart;
    boolean switchBusy;
    float animEnd;
    private ViewGroup sideContainer;
    public WindowManagerView(Context context, ViewGroup mainContainer, WindowEventListener windowListener, ViewGroup sideContainer, LinearLayout portraitDots, LinearLayout landscapeDots, RelativeLayout landscapeBar) {
        // gridSize 0 marks a fresh view, so setGridSize(1) below skips its onClose notice and
        // creates the 16 windows.
        this.gridSize = 0;
        this.targetGridSize = 4;
        this.selectedIndex = -1;
        this.windows = new ArrayList<>();
        this.dotViews = new ArrayList<>();
        this.currentPage = 0;
        this.portrait = true;
        this.modeChanged = false;
        this.zoomedIndex = -1;
        this.pendingMode = 0;
        this.baseScale = 0.0f;
        this.pages = new ArrayList<>();
        this.pageChangePending = false;
        this.animDuration = 300;
        this.pivotX = 0.0f;
        this.pivotY = 0.0f;
        this.animScale = 0.0f;
        this.unusedCount = 0;
        this.imageMatrix = new Matrix();
        this.savedMatrix = new Matrix();
        this.tapBusy = false;
        this.switchBusy = false;
        this.handler = new Handler();
        this.resetBusyTask = new ResetBusyTask(this);
        this.resetSwitchTask = new ResetSwitchTask(this);
        this.gestureListener = new WindowGestureListener(this);
        this.loginFailListener = new LoginFailListener(this);
        this.context = context;
        // windowListener must be set before selectWindow(0), which calls its onReset.
        this.windowListener = windowListener;
        this.portraitDots = portraitDots;
        this.landscapeDots = landscapeDots;
        this.landscapeBar = landscapeBar;
        this.currentPageView = new PageLayout(this.context);
        this.currentPageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.currentPageView.setGestureCallback(this.gestureListener);
        this.mainContainer = mainContainer;
        this.sideContainer = sideContainer;
        this.viewPager = new ViewPager(this.context);
        this.viewPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The pager starts in the main container, its portrait place.
        this.mainContainer.addView(this.viewPager);
        this.pagerAdapter = new LivePagerAdapter(this);
        this.viewPager.setAdapter(this.pagerAdapter);
        // Starts with one window per page and window 0 selected.
        setGridSize(1);
        selectWindow(0);
        this.viewPager.setOnPageChangeListener(new PageChangeListener(this));
    }

    private GestureCallback gestureListener;

    /**
     * Joins the device and channel labels with their values, then appends '/' and the current time
     * in milliseconds, so two captures of one channel differ unless they fall in the same
     * millisecond.
     */
    private String buildStreamTitle(String deviceName, String channel) {
        return this.context.getString(R.string.dev) + " " + deviceName + this.context.getString(R.string.channel) + " " + channel + "/" + System.currentTimeMillis();
    }

    private LoginFailCallback loginFailListener;

    WindowEventListener windowListener;
    ViewPager viewPager;

    /**
     * Adds the cells of one page in order: cell c of page p shows window p × gridSize + c, and
     * cells from 16 on get a small inactive placeholder. On page 1 of a 9-grid, cells 0 to 6 hold
     * windows 9 to 15, and cells 7 and 8 are placeholders.
     */
    private void fillPageWindows(int pageIndex, PageLayout pageLayout) {
        for (int i = this.gridSize * pageIndex; i < (pageIndex + 1) * this.gridSize; i++) {
            if (i >= 16) {
                DisplayWindow displayWindow = new DisplayWindow(this.context, 0, 0, this.loginFailListener);
                displayWindow.displayActive = false;
                displayWindow.resize(9, 2, 2);
                pageLayout.addView(displayWindow.getRootLayout());
            } else {
                DisplayWindow displayWindow = this.windows.get(i);
                // Real windows are marked active, and their frame sending is resumed as they are
                // placed.
                displayWindow.displayActive = true;
                pageLayout.addView(displayWindow.getRootLayout());
                this.windows.get(i).resumeFrameSend();
            }
        }
    }

    PagerAdapter pagerAdapter;

    /**
     * Clears the pinch flag and resizes the selected window as a single window filling the current
     * page; nothing is resized while no window is selected.
     */
    private void refreshSelectedWindow() {
        scaling = false;
        if (this.selectedIndex != -1) {
            this.windows.get(this.selectedIndex).resize(1, this.currentPageView.getWidth(), this.currentPageView.getHeight());
        }
    }

    private synchronized void rebuildDots() {
        System.err.println("预存显示点");
        // The last page index is ceil(16 / gridSize) − 1: 16 / 6 = 2 with a remainder, so a 6-grid
        // has pages 0 to 2, while 16 / 4 = 4 exactly drops to 3.
        int lastPage = 16 / this.gridSize;
        if (16 % this.gridSize == 0) {
            lastPage--;
        }
        if (this.dotViews != null) {
            this.dotViews.clear();
        }
        for (int page = 0; page <= lastPage; page++) {
            ImageView imageView = new ImageView(this.context);
            if (page == this.currentPage) {
                imageView.setBackgroundResource(R.drawable.reddot);
            } else {
                imageView.setBackgroundResource(R.drawable.darkdot);
            }
            this.dotViews.add(imageView);
        }
        attachDots();
    }

    private void attachDots() {
        // The previous container, which may belong to the other orientation, is emptied first, so
        // dots do not show in both.
        if (this.dotContainer != null) {
            this.dotContainer.removeAllViews();
        }
        if (this.portrait) {
            this.dotContainer = this.portraitDots;
        } else {
            this.dotContainer = this.landscapeDots;
        }
        this.dotContainer.removeAllViews();
        int i = 0;
        while (i < this.dotViews.size()) {
            this.dotContainer.addView(this.dotViews.get(i));
            i++;
        }
    }

    private void rebuildPages() {
        int lastPage = 16 / this.gridSize;
        if (16 % this.gridSize == 0) {
            lastPage--;
        }
        // New PageLayouts are made each time; setGridSize has already emptied the old ones, so
        // each window root can be added to a new parent.
        this.pages.clear();
        this.pages = new ArrayList<>();
        for (int page = 0; page <= lastPage; page++) {
            PageLayout pageLayout = new PageLayout(this.context);
            pageLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            pageLayout.setGestureCallback(this.gestureListener);
            fillPageWindows(page, pageLayout);
            pageLayout.arrange(this.gridSize);
            this.pages.add(pageLayout);
        }
        // Setting the adapter again makes the pager discard its current pages and ask the adapter
        // again; setGridSize then moves it to currentPage.
        this.viewPager.setAdapter(this.pagerAdapter);
        this.pageChangePending = false;
    }

    private void layoutWindows() {
        this.updating = true;
        // Landscape uses the side panel size, and portrait uses the main container size once that
        // reads as non-zero.
        if (!this.portrait) {
            this.currentWidth = this.panelWidth;
            this.currentHeight = this.panelHeight;
        } else {
            if (this.containerWidth == 0) {
                System.out.println("获取宽高");
                this.containerWidth = this.mainContainer.getWidth();
                this.containerHeight = this.mainContainer.getHeight();
            }
            this.currentWidth = this.containerWidth;
            this.currentHeight = this.containerHeight;
        }
        // Before the first real layout the size can be 0, and then no window is resized.
        if (this.currentWidth == 0 || this.currentHeight == 0) {
            this.updating = false;
            return;
        }
        // In the 3, 6 and 8 layouts, the first window of each page is large and the rest are
        // small: on a 1080×1920 page, a 6-grid gives window 0 a size of 720×1280 and windows 1 to
        // 5 a size of 360×640. Other sizes divide width and height by √gridSize, giving 270×480
        // for 16. Integer division rounds each step down, so a width of 1000 gives (1000 / 3) × 2
        // = 666.
        for (int i = 0; i < 16; i++) {
            if (this.gridSize == 3) {
                if (i % 3 == 0) {
                    this.windows.get(i).resize(this.gridSize, this.currentWidth, (this.currentHeight / 3) * 2);
                } else {
                    this.windows.get(i).resize(this.gridSize, this.currentWidth / 2, this.currentHeight / 3);
                }
            } else if (this.gridSize == 6) {
                if (i % 6 == 0) {
                    this.windows.get(i).resize(this.gridSize, (this.currentWidth / 3) * 2, (this.currentHeight / 3) * 2);
                } else {
                    this.windows.get(i).resize(this.gridSize, this.currentWidth / 3, this.currentHeight / 3);
                }
            } else if (this.gridSize == 8) {
                if (i % 8 == 0) {
                    this.windows.get(i).resize(this.gridSize, (this.currentWidth / 4) * 3, (this.currentHeight / 4) * 3);
                } else {
                    this.windows.get(i).resize(this.gridSize, this.currentWidth / 4, this.currentHeight / 4);
                }
            } else {
                this.windows.get(i).resize(this.gridSize, (int) (this.currentWidth / Math.sqrt(this.gridSize)), (int) (this.currentHeight / Math.sqrt(this.gridSize)));
            }
        }
        this.updating = false;
    }

    public final ArrayList<DeviceInfo> getActiveDevices() {
        // Collects the devices of connected windows in window order, each device once; equality is
        // by reference, so equal but distinct DeviceInfo objects both appear. Windows 0 and 2 on
        // device A and window 1 on B give [A, B].
        ArrayList<DeviceInfo> arrayList = new ArrayList<>();
        Iterator<DisplayWindow> it = this.windows.iterator();
        while (it.hasNext()) {
            DisplayWindow displayWindow = it.next();
            if (displayWindow.isConnected()) {
                if (arrayList.size() == 0) {
                    arrayList.add(displayWindow.device);
                } else {
                    int i = 0;
                    boolean found = false;
                    while (true) {
                        if (i >= arrayList.size()) {
                            break;
                        } else if (displayWindow.device == arrayList.get(i)) {
                            found = true;
                            break;
                        } else {
                            i++;
                        }
                    }
                    if (!found) {
                        arrayList.add(displayWindow.device);
                    }
                }
            }
        }
        return arrayList;
    }

    public final boolean ptzControl(int command, int action) {
        if (this.selectedIndex >= 0 && this.selectedIndex < this.windows.size()) {
            return this.windows.get(this.selectedIndex).ptzControl(command, action);
        }
        return false;
    }

    public final boolean autoConnect(DeviceInfo deviceInfo, int channelId) {
        int index = -1;
        boolean connected = true;
        // A channel of this device already shown in a connected window is not opened twice, and
        // counts as success.
        if (getChannelIdsForDevice(deviceInfo).contains(channelId)) {
            return true;
        }
        // Windows are chosen in this order: the selected window if it is free and on the current
        // page, then the first free window on the current page, then the first free window
        // anywhere, with the pager moved to that window's page. In a 4-grid on page 1, the second
        // search looks at windows 4 to 7; if only window 9 is free, the pager goes to page 9 / 4 =
        // 2.
        if (this.selectedIndex >= 0 && this.selectedIndex < this.windows.size() && !this.windows.get(this.selectedIndex).isConnected() && this.selectedIndex >= this.currentPage * this.gridSize && this.selectedIndex < (this.currentPage + 1) * this.gridSize) {
            index = this.selectedIndex;
        }
        if (index == -1) {
            for (int i = this.currentPage * this.gridSize; i < (this.currentPage + 1) * this.gridSize; i++) {
                if (i < 16 && !this.windows.get(i).isConnected()) {
                    index = i;
                    break;
                }
            }
        }
        if (index == -1) {
            System.out.println("没找到窗口");
            int i = 0;
            while (true) {
                if (i >= 16) {
                    break;
                }
                System.out.println("尝试窗口" + i);
                if (!this.windows.get(i).isConnected()) {
                    System.out.println("窗口可用" + i);
                    this.viewPager.setCurrentItem(i / this.gridSize);
                    index = i;
                    break;
                }
                i++;
            }
        }
        if (index != -1) {
            DisplayWindow displayWindow = this.windows.get(index);
            Log.d("ManagerView", "autoChooseConnect:" + index + "mWindows:" + this.windows.size());
            // The chosen window connects and becomes selected; false is returned only when all 16
            // windows are connected.
            displayWindow.connect(deviceInfo, channelId, 1);
            selectWindow(index);
        } else {
            connected = false;
        }
        return connected;
    }

    public final void clearChannels() {
        Iterator<DisplayWindow> it = this.windows.iterator();
        while (it.hasNext()) {
            DisplayWindow displayWindow = it.next();
            // Every window is released and loses its device, whether connected or not.
            displayWindow.release();
            displayWindow.device = null;
        }
    }

    /**
     * True while layoutWindows runs; enterLandscape and enterPortrait do nothing meanwhile.
     */
    boolean updating;

    public final void resumeCurrentPage() {
        for (int i = this.currentPage * this.gridSize; i < this.currentPage * this.gridSize + this.gridSize; i++) {
            // Cells past window 15 are placeholders and are skipped.
            if (i < 16) {
                this.windows.get(i).unfreeze();
            }
        }
    }

    final void resetImageMatrix() {
        // Needs a valid selectedIndex. Fresh matrices and baseScale 0 make the next pinch fit the
        // snapshot again, and FIT_CENTER leaves matrix scaling.
        this.imageMatrix = new Matrix();
        this.savedMatrix = new Matrix();
        this.windows.get(this.selectedIndex).setFrozen(false);
        this.windows.get(this.selectedIndex).snapshotView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.baseScale = 0.0f;
        scaling = false;
    }

    // Brings the image back into the page after a drag or zoom; resets it when it has become smaller than the page.
    final void fitImageMatrix() {
        Matrix matrix = new Matrix();
        matrix.set(this.imageMatrix);
        // The snapshot bounds, mapped through the current matrix, give its rectangle on the page.
        RectF rectF = new RectF(0.0f, 0.0f, this.windows.get(this.selectedIndex).getSnapshot().getWidth(), this.windows.get(this.selectedIndex).getSnapshot().getHeight());
        matrix.mapRect(rectF);
        float height = rectF.height();
        float width = rectF.width();
        float top = rectF.top;
        float left = rectF.left;
        if (width < this.currentPageView.getWidth() && height < this.currentPageView.getHeight()) {
            resetImageMatrix();
        } else {
            // Only an image wholly off one side is moved, until its far edge meets the page
            // centre: on a page 1920 high, an image 2000 high at top −2100 ends at −100 and is
            // shifted by 960 − (−100) = 1060.
            if (top < (-height)) {
                this.imageMatrix.postTranslate(0.0f, this.currentPageView.getHeight() / 2 - (height + top));
            } else if (top > this.currentPageView.getHeight()) {
                this.imageMatrix.postTranslate(0.0f, this.currentPageView.getHeight() / 2 - top);
            }
            if (left < (-width)) {
                this.imageMatrix.postTranslate(this.currentPageView.getWidth() / 2 - (width + left), 0.0f);
            } else if (left > this.currentPageView.getWidth()) {
                this.imageMatrix.postTranslate(this.currentPageView.getWidth() / 2 - left, 0.0f);
            }
            this.windows.get(this.selectedIndex).snapshotView.setImageMatrix(this.imageMatrix);
        }
    }

    int currentWidth;

    int currentHeight;
    /**
     * imageMatrix as it stood at the start of the current pinch or pan; each event rebuilds
     * imageMatrix from it.
     */
    Matrix savedMatrix;

    public final void toggleTalk() {
        int active = -1;
        int i = 0;
        while (true) {
            if (i >= this.windows.size()) {
                break;
            } else if (this.windows.get(i).isTwoWayTalking()) {
                active = i;
                break;
            } else {
                i++;
            }
        }
        // Needs a valid selectedIndex. The selected window is toggled only when it is the first
        // window found talking or no window is talking, so no talk starts while another window is
        // talking.
        if (active == this.selectedIndex || active == -1) {
            this.windows.get(this.selectedIndex).toggleTwoWayTalk();
        }
    }

    public final void enterLandscape(int width, int height) {
        if (!this.updating) {
            this.portrait = false;
            refreshSelectedWindow();
            // The portrait size is cached before the pager leaves the main container.
            this.containerWidth = this.mainContainer.getWidth();
            this.containerHeight = this.mainContainer.getHeight();
            this.landscapeBar.setVisibility(View.VISIBLE);
            // The pager is removed from the main container before it is added to the side one, as
            // a view can have only one parent.
            this.mainContainer.removeAllViews();
            // Before the side container has been laid out, its width is 0, so the given size is
            // used with 80 taken off the height.
            if (this.sideContainer.getWidth() == 0) {
                this.panelWidth = width;
                this.panelHeight = height - 80;
            } else {
                this.panelWidth = this.sideContainer.getWidth();
                this.panelHeight = this.sideContainer.getHeight();
            }
            layoutWindows();
            this.sideContainer.addView(this.viewPager);
            rebuildDots();
        }
    }

    public final ArrayList<Integer> getChannelIdsForDevice(DeviceInfo deviceInfo) {
        ArrayList<Integer> arrayList = new ArrayList<>();
        Iterator<DisplayWindow> it = this.windows.iterator();
        while (it.hasNext()) {
            DisplayWindow displayWindow = it.next();
            // Devices match by reference; a channel shown in two windows appears twice.
            if (displayWindow.isConnected() && displayWindow.device == deviceInfo) {
                arrayList.add(displayWindow.channelId);
            }
        }
        return arrayList;
    }

    public final void closeChannel(DeviceInfo deviceInfo, int channelId) {
        Iterator<DisplayWindow> it = this.windows.iterator();
        while (it.hasNext()) {
            DisplayWindow displayWindow = it.next();
            // Only the first window showing this device and channel is closed, and it is kept as
            // lastClosedWindow.
            if (displayWindow.channelId == channelId && displayWindow.device == deviceInfo) {
                System.out.println("尝试关闭通道" + channelId);
                this.lastClosedWindow = displayWindow;
                // streaming is cleared before release().
                this.lastClosedWindow.streaming = false;
                this.lastClosedWindow.release();
                this.lastClosedWindow.device = null;
                return;
            }
        }
    }

    protected final void startSlideAnimation(float angle) {
        this.animStart = 0.0f;
        this.animEnd = angle;
        this.animMode = 1;
        // First half of a mode change: it slides from 0 to angle with the current pivot and scale,
        // and the fresh end listener then runs AnimationEndTask for the return.
        this.slideAnimation = new SlideAnimation(this.animStart, this.animEnd, this.pivotX, this.pivotY, this.animScale, true, this.animMode);
        this.slideAnimation.setDuration(this.animDuration);
        this.slideAnimation.setAnimationListener(new GridAnimationEndListener(this));
        this.currentPageView.startAnimation(this.slideAnimation);
    }

    public final void selectWindow(int index) {
        System.out.println("选择的窗口是+++" + index);
        // The old selection loses its overlay first; an out-of-range index then leaves no window
        // selected and sends no onReset.
        if (this.selectedIndex >= 0 && this.selectedIndex < this.windows.size()) {
            this.windows.get(this.selectedIndex).hideOverlay();
            this.selectedIndex = -1;
        }
        if (index >= 0 && index < this.windows.size()) {
            this.selectedIndex = index;
            this.selectedWindow = this.windows.get(this.selectedIndex);
            this.windows.get(this.selectedIndex).showOverlay();
            this.windowListener.onReset();
        }
    }

    public final void focusChannelWindow(DeviceInfo deviceInfo, int channelId) {
        int index = 0;
        while (true) {
            if (index < this.windows.size()) {
                // Shows the first window with this device and channel, so window 10 in a 4-grid is
                // selected and page 2 shown. Nothing changes when no window matches.
                if (this.windows.get(index).device == deviceInfo && this.windows.get(index).channelId == channelId) {
                    selectWindow(index);
                    this.currentPage = index / this.gridSize;
                    this.viewPager.setCurrentItem(this.currentPage);
                    refreshCurrentPage();
                    break;
                }
                index++;
            } else {
                break;
            }
        }
    }

    public final void setCallback(DeviceSelectListener deviceSelectListener) {
        this.callback = deviceSelectListener;
    }

    /**
     * Asks every window to stop, recording or not, and always returns true.
     */
    public final boolean stopAllRecordings() {
        for (int i = 0; i < this.windows.size(); i++) {
            this.windows.get(i).stopRecording();
        }
        return true;
    }

    public final void setGridSize(int size) {
        // Listeners get onClose with the new size on every call except the constructor's first,
        // even when the size does not change.
        if (!(this.gridSize == 0 && size == 1)) {
            this.windowListener.onClose(size);
        }
        if (size != this.gridSize) {
            // Old pages are emptied so their window roots can join the new pages.
            for (int page = 0; page < this.pages.size(); page++) {
                if (this.pages.get(page).getChildCount() != 0) {
                    this.pages.get(page).removeAllViewsInLayout();
                }
            }
            // Only the first call creates windows: sixteen of them, labelled 1 to 16, inactive,
            // with overlays scaled to this size.
            while (this.windows.size() < 16) {
                DisplayWindow displayWindow = new DisplayWindow(this.context, R.drawable.windowframe_b, R.drawable.windowframe_g, this.loginFailListener);
                displayWindow.deviceId = String.valueOf(this.windows.size() + 1);
                displayWindow.displayActive = false;
                displayWindow.statusOverlay.setOverlayText(displayWindow.deviceId);
                displayWindow.statusOverlay.setScale(size);
                this.windows.add(displayWindow);
            }
            // With a selection, the pager follows it: selected window 5 going to a 4-grid lands on
            // page 1.
            if (this.gridSize == size || this.selectedIndex == -1) {
                this.currentPage = this.viewPager.getCurrentItem();
            } else {
                this.pageChangePending = true;
                this.currentPage = this.selectedIndex / size;
            }
            this.gridSize = size;
            layoutWindows();
            Log.e("ManagerView", "windows   " + this.selectedIndex + "   " + this.currentPage);
            rebuildPages();
            this.viewPager.setCurrentItem(this.currentPage);
            rebuildDots();
        }
    }

    /**
     * Returns false when nothing is selected or the window has no device. If it is recording, it
     * stops recording instead.
     */
    public final boolean toggleRecording() {
        if (this.selectedIndex < 0 || this.selectedIndex >= this.windows.size()) {
            return false;
        }
        DisplayWindow displayWindow = this.windows.get(this.selectedIndex);
        if (displayWindow.device == null) {
            return false;
        }
        if (displayWindow.isRecording()) {
            displayWindow.stopRecording();
            return true;
        }
        return displayWindow.startRecording(buildStreamTitle(displayWindow.device.getName(), String.valueOf(displayWindow.getChannelId())));
    }

    public final void enterPortrait(int width, int height) {
        if (!this.updating) {
            this.panelWidth = width;
            this.panelHeight = height;
            this.portrait = true;
            refreshSelectedWindow();
            this.sideContainer.removeAllViews();
            this.landscapeBar.setVisibility(View.GONE);
            System.out.println("竖屏hWidth =" + this.containerWidth + " " + this.containerHeight);
            layoutWindows();
            // The pager is added back only when the main container is empty, so a call while
            // already in portrait does not add it twice.
            if (this.mainContainer.getChildCount() == 0) {
                this.mainContainer.addView(this.viewPager);
            }
            rebuildDots();
        }
    }

    public final boolean hasAudioOn() {
        Iterator<DisplayWindow> it = this.windows.iterator();
        while (it.hasNext()) {
            if (it.next().isAudioOn()) {
                return true;
            }
        }
        return false;
    }

    public final boolean takeSnapshot() {
        // false when nothing is selected or the window has no device.
        if (this.selectedIndex < 0 || this.selectedIndex >= this.windows.size()) {
            return false;
        }
        DisplayWindow displayWindow = this.windows.get(this.selectedIndex);
        if (displayWindow.device == null) {
            return false;
        }
        return displayWindow.takeSnapshot(buildStreamTitle(displayWindow.device.getName(), String.valueOf(displayWindow.getChannelId())));
    }

    public final DisplayWindow getSelectedWindow() {
        if (this.selectedIndex >= 0 && this.selectedIndex < this.windows.size()) {
            return this.windows.get(this.selectedIndex);
        }
        return null;
    }

    public final int getSelectedIndex() {
        // Returns 1, not -1, while no window is selected.
        if (this.selectedIndex != -1) {
            return this.selectedIndex;
        }
        return 1;
    }

    public final void toggleAudio() {
        int active = -1;
        int i = 0;
        while (true) {
            if (i >= this.windows.size()) {
                break;
            } else if (this.windows.get(i).isAudioOn()) {
                active = i;
                break;
            } else {
                i++;
            }
        }
        // Same rule as toggleTalk: audio is toggled only on the selected window, and no audio is
        // started while another window has it on.
        if (active == this.selectedIndex || active == -1) {
            this.windows.get(this.selectedIndex).toggleAudio();
        }
    }

    public final void freezeAll() {
        Iterator<DisplayWindow> it = this.windows.iterator();
        while (it.hasNext()) {
            it.next().freeze();
        }
    }

    public final void refreshCurrentPage() {
        System.out.println("刷新~~~~~mViewPager.getCurrentItem()=" + this.viewPager.getCurrentItem());
        // Needs a valid selectedIndex, because resetImageMatrix reads it.
        resetImageMatrix();
        // currentPageView follows the pager, so gestures and slides act on the visible page.
        this.currentPageView = this.pages.get(this.viewPager.getCurrentItem());
        scaling = false;
        if (!this.pageChangePending) {
            this.currentPage = this.viewPager.getCurrentItem();
        }
        // With one window per page, the page number is the window index, so that window becomes
        // selected.
        if (this.gridSize == 1) {
            selectWindow(this.currentPage);
        }
        // Rebuilt so that the red dot moves to currentPage.
        rebuildDots();
    }

    /**
     * True when talk on the selected window would be ignored: another window is talking, or a talk
     * session is being opened or closed.
     */
    public final boolean isTalkBlocked() {
        for (int i = 0; i < this.windows.size(); i++) {
            if (i != this.selectedIndex && this.windows.get(i).isTwoWayTalking()) {
                return true;
            }
        }
        return DeviceManager.voiceOpening || DeviceManager.voiceClosing;
    }

    /**
     * Shows the page of the selected window.
     */
    public final void updateWindows() {
        // Selected window 7 in a 3-grid shows page 2.
        if (this.selectedIndex >= 0) {
            this.currentPage = this.selectedIndex / this.gridSize;
            this.viewPager.setCurrentItem(this.currentPage);
        }
        refreshCurrentPage();
    }
}
