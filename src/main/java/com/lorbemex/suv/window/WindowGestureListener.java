/*
 * Turns page gestures into changes of the owning WindowManagerView: selecting a window, double-tap
 * zoom between the grid and one window, swapping two windows, pinch-zoom and pan of the selected
 * snapshot, and stepping through grid modes with a slide. It reads and writes the owner's
 * package-private fields directly, so selectedIndex, gridSize, currentPage and both matrices are
 * shared with the owner. Pinch and pan rebuild imageMatrix from savedMatrix on each event, then on
 * release commit it and call fitImageMatrix.
 */
package com.lorbemex.suv.window;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.lorbemex.suv.model.DeviceInfo;
import com.lorbemex.suv.util.ZoomAnimator;

final class WindowGestureListener implements GestureCallback {
    final WindowManagerView owner;
    /**
     * True from the first onWindowChange of a pinch until release; the first event only prepares
     * the matrix, and the later events scale it.
     */
    boolean scaleStarted;

    WindowGestureListener(WindowManagerView windowView) {
        this.owner = windowView;
        this.scaleStarted = false;
    }

    @Override
    public final void onWindowSelect(int slot) {
        Log.e("ManagerView", "which=" + slot + " " + this.owner.selectedIndex);
        // slot is a cell on the current page, so the window is page × gridSize + slot: slot 2 on
        // page 1 of a 4-grid is window 6. Results of 16 and over are placeholder cells and are
        // ignored.
        if (this.owner.currentPage * this.owner.gridSize + slot < 16) {
            this.owner.selectWindow(this.owner.currentPage * this.owner.gridSize + slot);
            // The device callback fires only for a window that has a device, and callback must
            // have been set through setCallback by then.
            if (this.owner.windows.get(this.owner.selectedIndex).device != null) {
                DeviceSelectListener deviceSelectListener = this.owner.callback;
                DeviceInfo deviceInfo = this.owner.windows.get(this.owner.selectedIndex).device;
                this.owner.windows.get(this.owner.selectedIndex).getChannelId();
                deviceSelectListener.onDeviceSelected(deviceInfo);
            }
        }
    }

    @Override
    public final void onWindowDoubleClick(int slot) {
        // tapBusy drops further double taps for 800 ms until resetBusyTask clears it; the lockout
        // starts even when the tap is then ignored below.
        if (!this.owner.tapBusy) {
            this.owner.tapBusy = true;
            this.owner.handler.postDelayed(this.owner.resetBusyTask, 800);
            System.out.println("which =" + slot);
            // Only a double tap on the window that is already selected changes the zoom.
            if (this.owner.currentPage * this.owner.gridSize + slot != this.owner.selectedIndex) {
                return;
            }
            // Already at one window per page: zoomedIndex holds the grid size to go back to, or -1
            // when this view was not reached by a double tap, and then nothing changes.
            if (this.owner.gridSize == 1) {
                this.owner.selectWindow(this.owner.selectedIndex);
                if (this.owner.zoomedIndex != -1) {
                    this.owner.setGridSize(this.owner.zoomedIndex);
                    this.owner.refreshCurrentPage();
                    ZoomAnimator.zoomOut(this.owner.currentPageView, this.owner.zoomedIndex);
                    this.owner.zoomedIndex = -1;
                }
            } else {
                // Remembers the current size and shows one window per page; setGridSize moves the
                // pager to the selected window's page, so window 6 on a 4-grid opens page 6.
                this.owner.zoomedIndex = this.owner.gridSize;
                this.owner.setGridSize(1);
                this.owner.refreshCurrentPage();
                System.out.println("放大哪一个？  " + this.owner.currentPage + "   " + this.owner.zoomedIndex + "   " + slot);
                // The page's only child is the selected window; the old grid size and the tapped
                // slot are passed to the zoom-in animation.
                ZoomAnimator.zoomIn(this.owner.currentPageView.getChildAt(0), this.owner.zoomedIndex, slot);
            }
        }
    }

    @Override
    public final void onWindowChange(float scale, float focusX, float focusY) {
        // A pinch only acts while the selected window has a snapshot to transform.
        if (this.owner.windows.get(this.owner.selectedIndex).getSnapshot() != null) {
            // An ImageView applies setImageMatrix only under MATRIX scaling, so the first event
            // switches the view to it.
            if (!this.owner.windows.get(this.owner.selectedIndex).snapshotView.getScaleType().equals(ImageView.ScaleType.MATRIX)) {
                System.out.println("设置矩阵，开始变换~~~~~~~~~~~~");
                this.owner.windows.get(this.owner.selectedIndex).snapshotView.setScaleType(ImageView.ScaleType.MATRIX);
                this.owner.windows.get(this.owner.selectedIndex).snapshotView.setImageMatrix(this.owner.imageMatrix);
            }
            WindowManagerView.scaling = true;
            if (!this.scaleStarted) {
                // baseScale 0 means no fit has been made since the last reset: the snapshot is
                // scaled to the page width and centred vertically. A 640×360 snapshot on a
                // 1080×1920 page gives scale 1.6875, height 607.5 and a shift of (1920 − 607.5) /
                // 2 = 656.25.
                if (this.owner.baseScale == 0.0f) {
                    this.owner.baseScale = ((float) this.owner.currentPageView.getWidth()) / this.owner.windows.get(this.owner.selectedIndex).getSnapshot().getWidth();
                    this.owner.imageMatrix.postScale(this.owner.baseScale, this.owner.baseScale, 0.0f, 0.0f);
                    this.owner.imageMatrix.postTranslate(0.0f, (this.owner.currentPageView.getHeight() - (this.owner.windows.get(this.owner.selectedIndex).getSnapshot().getHeight() * this.owner.baseScale)) / 2.0f);
                    this.owner.savedMatrix.set(this.owner.imageMatrix);
                    this.owner.windows.get(this.owner.selectedIndex).snapshotView.setImageMatrix(this.owner.imageMatrix);
                }
                System.out.println("onWindowChange  3");
                this.owner.windows.get(this.owner.selectedIndex).setFrozen(true);
                this.scaleStarted = true;
            } else {
                // Each step starts again from savedMatrix, so scale is the total scale since the
                // gesture began, about the point (focusX, focusY).
                this.owner.imageMatrix.set(this.owner.savedMatrix);
                this.owner.imageMatrix.postScale(scale, scale, focusX, focusY);
                this.owner.windows.get(this.owner.selectedIndex).snapshotView.setImageMatrix(this.owner.imageMatrix);
            }
            // When currentPageView reports no touch, the matrix so far becomes the new base, the
            // next event starts a new pinch, and the image is fitted back into the page.
            if (!this.owner.currentPageView.touching) {
                System.out.println("抬手，保留设置");
                this.owner.savedMatrix.set(this.owner.imageMatrix);
                this.scaleStarted = false;
                this.owner.fitImageMatrix();
            }
        }
    }

    @Override
    public final void onWindowMove(int fromSlot, int toSlot) {
        System.out.println("onWindowMove  2");
        // Windows are only swapped in layouts other than 1, 4 and 9, such as 3, 6, 8 and 16.
        if (this.owner.gridSize == 1 || this.owner.gridSize == 4 || this.owner.gridSize == 9) {
            return;
        }
        // The condition reduces to both slots being other than -1. Slots are positions on the
        // current page; windows are indexed from the page's first window, and placeholder slots
        // from 16 up are ignored.
        int first = this.owner.currentPage * this.owner.gridSize;
        if ((fromSlot == -1 || toSlot != -1) && fromSlot != -1 && toSlot != -1) {
            // Only distinct cells are swapped, toSlot must lie on the page, and both windows must
            // be below 16: slots 1 and 4 on page 1 of a 6-grid swap windows 7 and 10.
            if (fromSlot != toSlot && toSlot < this.owner.gridSize && first + Math.max(fromSlot, toSlot) < 16) {
                DisplayWindow displayWindow = this.owner.windows.get(first + fromSlot);
                this.owner.windows.set(first + fromSlot, this.owner.windows.get(first + toSlot));
                this.owner.windows.set(first + toSlot, displayWindow);
                // A temporary View holds fromSlot so child positions stay fixed while toSlot is
                // replaced. Each root is detached before it is added again.
                this.owner.currentPageView.removeViewAt(fromSlot);
                this.owner.currentPageView.addView(new View(this.owner.context), fromSlot);
                this.owner.currentPageView.removeViewAt(toSlot);
                this.owner.currentPageView.addView(this.owner.windows.get(first + toSlot).getRootLayout(), toSlot);
                this.owner.currentPageView.removeViewAt(fromSlot);
                this.owner.currentPageView.addView(this.owner.windows.get(first + fromSlot).getRootLayout(), fromSlot);
                // The page is laid out again, and the moved window stays selected at its new
                // index.
                this.owner.currentPageView.arrange(this.owner.gridSize);
                this.owner.selectWindow(first + toSlot);
                return;
            }
            // Any other pair, such as a cell past the page or a placeholder, only lays the page
            // out again.
            this.owner.currentPageView.arrange(this.owner.gridSize);
        }
    }

    @Override
    public final void onWindowChangeMode(boolean forward) {
        // The slide pivots on the container centre at scale 1, and pendingMode 1 tells
        // AnimationEndTask to apply targetGridSize when the first slide ends.
        this.owner.pivotX = this.owner.mainContainer.getWidth() / 2.0f;
        this.owner.pivotY = this.owner.mainContainer.getHeight() / 2.0f;
        this.owner.animScale = 1.0f;
        this.owner.pendingMode = 1;
        System.out.println("onWindowChangeMode    " + this.owner.gridSize);
        // Forward steps through 1, 3, 4, 6, 8, 9, 16 and wraps to 1; backward runs the same cycle
        // in reverse. A size outside the cycle keeps the previous targetGridSize.
        if (forward) {
            if (this.owner.gridSize == 1) {
                this.owner.targetGridSize = 3;
            } else if (this.owner.gridSize == 3) {
                this.owner.targetGridSize = 4;
            } else if (this.owner.gridSize == 4) {
                this.owner.targetGridSize = 6;
            } else if (this.owner.gridSize == 6) {
                this.owner.targetGridSize = 8;
            } else if (this.owner.gridSize == 8) {
                this.owner.targetGridSize = 9;
            } else if (this.owner.gridSize == 9) {
                this.owner.targetGridSize = 16;
            } else if (this.owner.gridSize == 16) {
                this.owner.targetGridSize = 1;
            }
            this.owner.startSlideAnimation(WindowManagerView.rotateAngle);
        } else {
            if (this.owner.gridSize == 1) {
                this.owner.targetGridSize = 16;
            } else if (this.owner.gridSize == 16) {
                this.owner.targetGridSize = 9;
            } else if (this.owner.gridSize == 9) {
                this.owner.targetGridSize = 8;
            } else if (this.owner.gridSize == 8) {
                this.owner.targetGridSize = 6;
            } else if (this.owner.gridSize == 6) {
                this.owner.targetGridSize = 4;
            } else if (this.owner.gridSize == 4) {
                this.owner.targetGridSize = 3;
            } else if (this.owner.gridSize == 3) {
                this.owner.targetGridSize = 1;
            }
            this.owner.startSlideAnimation(-WindowManagerView.rotateAngle);
        }
        // modeChanged is raised at once, before the slide has applied the new size.
        if (this.owner.gridSize != this.owner.targetGridSize) {
            this.owner.modeChanged = true;
        }
    }

    @Override
    public final void onWindowTranslate(boolean dragging, float dx, float dy) {
        // dragging is false on release. Offsets are totals since the gesture began, because each one
        // is applied to savedMatrix. On release the image is fitted and then committed.
        if (this.owner.imageMatrix != null) {
            this.owner.imageMatrix.set(this.owner.savedMatrix);
            this.owner.imageMatrix.postTranslate(dx, dy);
            this.owner.windows.get(this.owner.selectedIndex).snapshotView.setImageMatrix(this.owner.imageMatrix);
            if (!dragging) {
                this.owner.fitImageMatrix();
                this.owner.savedMatrix.set(this.owner.imageMatrix);
            }
        }
    }
}
