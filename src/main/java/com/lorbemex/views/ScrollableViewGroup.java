/*
 * Shows its children as full-width pages side by side and moves between them. Touches go to the
 * children until a move strays past the touch slop from the down point. The group then takes the
 * gesture, scrolls with the finger, and on release picks a page by fling speed or by nearest
 * position. snapToPage starts a Scroller animation that computeScroll advances on each redraw.
 * setupScroller must run before snapToPage, which uses the scroller unchecked.
 */
package com.lorbemex.views;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Lays its children side by side, one page wide each, and snaps to a page after a drag or fling,
 * then tells the page change listener.
 */
public class ScrollableViewGroup extends ViewGroup {
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int touchSlop;
	private int minimumVelocity;
	private float lastX;
	private float downX;
	private boolean dragging;
	private int currentPage;
	private PageChangeListener listener;

	public ScrollableViewGroup(Context context) {
		super(context);
	}

	public void setupScroller() {
		scroller = new Scroller(getContext());
	}

	public void setupTouch() {
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		touchSlop = configuration.getScaledTouchSlop();
		minimumVelocity = configuration.getScaledMinimumFlingVelocity();
	}

	public void setOnPageChangeListener(PageChangeListener listener) {
		this.listener = listener;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	/** Scrolls to a page, kept within the pages there are. */
	public void snapToPage(int page) {
		// Clamps the page to 0..childCount-1; with no children the result is 0, since max(0,
		// min(page, -1)) is 0.
		page = Math.max(0, Math.min(page, getChildCount() - 1));
		int dx = page * getWidth() - getScrollX();
		// The duration is the pixel distance plus 100 ms, capped at 500: a 300-pixel move takes
		// 400 ms, and any move of 400 pixels or more takes 500.
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.min(Math.abs(dx) + 100, 500));
		invalidate();
		// The listener hears of the new page as the animation starts, not when it ends.
		if (page != currentPage) {
			currentPage = page;
			if (listener != null)
				listener.onPageChanged(page);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller != null && scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY)
			height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * width, 0, (i + 1) * width, getChildAt(i).getMeasuredHeight());
		}
		// Keeps the current page in view after a relayout: page 2 at a width of 720 scrolls to
		// 1440.
		scrollTo(currentPage * width, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = lastX = event.getX();
			dragging = false;
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop) {
			dragging = true;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			scrollBy((int) (lastX - event.getX()), 0);
			lastX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			float velocity = velocityTracker.getXVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			// A positive velocity is a finger moving right, which brings back the previous page; a
			// fling needs both the speed and a distance past the slop.
			if (velocity > minimumVelocity && Math.abs(event.getX() - downX) > touchSlop) {
				snapToPage(currentPage - 1);
			} else if (velocity < -minimumVelocity && Math.abs(event.getX() - downX) > touchSlop) {
				snapToPage(currentPage + 1);
			} else {
				// Otherwise the nearest page wins: a scroll of 1100 at width 720 gives (1100 +
				// 360) / 720 = 2. A zero width keeps the current page instead of dividing by zero.
				snapToPage(getWidth() == 0 ? currentPage : (getScrollX() + getWidth() / 2) / getWidth());
			}
			dragging = false;
			break;
		}
		return true;
	}
}
