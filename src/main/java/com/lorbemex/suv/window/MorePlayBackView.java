package com.lorbemex.suv.window;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorbemex.suv.model.DeviceInfo;
import com.lorbemex.suv.util.SlideAnimation;

import java.util.ArrayList;

/**
 * Playback window manager. Keeps the playback windows on the pages of a
 * ViewPager and handles window selection, connection and playback.
 */
public final class MorePlayBackView{

	private boolean useSavedSize = true;
	/**
	 * Values handed to the selected window when playback starts.
	 */
	private int viewportX;
	private int viewportY;
	private int viewportWidth;
	private int viewportHeight;
	private int viewportPadX;
	private int viewportPadY;

	/**
	 * The selected window.
	 */
	public DisplayWindow currentWindow;
	int windowsPerPage = 4;
	/**
	 * Windows per page.
	 */
	int splitCount;
	/**
	 * The current window selection.
	 */
	int selectedWindow = -1;
	/**
	 * Playback windows.
	 */
	ArrayList<DisplayWindow> windows = new ArrayList<DisplayWindow>();
	/**
	 * The page selection.
	 */
	int currentPage = 0;

	public boolean enabled = false;

	int lastWindow = -1;

	/**
	 * Window scaling state.
	 */
	int scaleState = 0;
	float zoomLevel = 0;
	/**
	 * The window pages.
	 */
	ArrayList<PageLayout> pages = new ArrayList<PageLayout>();
	PagerAdapter adapter;

	/**
	 * Set when the page is taken from the selected window.
	 */
	boolean pageChanging = false;

	/**
	 * The animation object.
	 */
	SlideAnimation animation;
	int animDuration = 300;
	public static boolean zoomReset = false;
	float centerX = 0, centerY = 0, centerZ = 0;
	int animType;
	float animFrom;
	float animTo;

	/**
	 * The UI components.
	 */
	ViewGroup container;
	PageLayout playView;
	Context context;
	ViewPager pager;

	/**
	 * Window measurement and flags.
	 */
	int viewWidth;
	int viewHeight;
	int savedWidth;
	int savedHeight;
	int containerWidth;
	int containerHeight;
	int pendingCount = 0;

	/**
	 * Image matrix for applying translation/scaling.
	 */
	Matrix drawMatrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	static int defaultAngle = 90;
	/**
	 * Animation flag, cleared by {@link ClearFlagRunnable}.
	 */
	boolean animating = false;
	/**
	 * Handler and runnable used to clear the animation flag.
	 */
	Handler handler = new Handler();
	Runnable clearFlagTask = new ClearFlagRunnable(this);
	/**
	 * The callback that reports the selected window.
	 */
	private WindowCallback callback;
	private GestureCallback stateListener = new MatrixGestureListener(this);

	/**
	 * Create the window container layout.
	 */
	public MorePlayBackView(Context context, ViewGroup container,
			WindowCallback callback) {
		this.context = context;
		this.playView = new PageLayout(this.context);
		this.playView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		this.playView.setGestureCallback(stateListener);
		this.container = container;
		this.callback = callback;
		this.pager = new ViewPager(this.context);
		this.pager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		this.container.addView(this.pager);
		this.adapter = new WindowPagerAdapter(this);
		this.pager.setAdapter((PagerAdapter) this.adapter);
		// Start with one window per page.
		setWindowCount(1);
		selectWindow(0);
		// The listener is attached last, so the setCurrentItem inside setWindowCount does not
		// reach it.
		this.pager.setOnPageChangeListener(new PlaybackPageChangeListener(this));
	}

	/**
	 * Indexes of 4 and above get empty placeholder frames that fill the last page. With splitCount
	 * 3, page 1 holds window 3 plus two placeholders.
	 */
	private void addWindowsToPage(int page, PageLayout holder) {
		for (int w = splitCount * page; w < (page + 1)
				* splitCount; w++) {
			if (w >= 4) {
				// Empty placeholder window.
				DisplayWindow frame = new DisplayWindow(this.context, 0, 0, null);
				frame.displayActive = false;
				frame.resize(9, 2, 2);
				holder.addView(frame.getRootLayout());
			} else {
				windows.get(w).displayActive = true;
				holder.addView(windows.get(w).getRootLayout());
				windows.get(w).resumeFrameSend();
			}
		}
	}

	/**
	 * Selects the window with the given index and moves the overlay to it.
	 */
	final void selectWindow(int newSelection) {
		// Hide the overlay of the previous selection.
		if (selectedWindow >= 0 && selectedWindow < windows.size()) {
			// The old selection is cleared first. An out-of-range newSelection leaves nothing
			// selected, while currentWindow keeps the old frame.
			windows.get(selectedWindow).hideOverlay();
			selectedWindow = -1;
		}
		// Select a new window.
		if (newSelection >= 0 && newSelection < windows.size()) {
			selectedWindow = newSelection;
			DisplayWindow frame = windows.get(selectedWindow);
			currentWindow = frame;
			// Display its overlay.
			frame.showOverlay();
			// Notify the callback.
			callback.onDayRecords(frame.getDayRecords(),
					frame.getCalendar());
		}
	}

	/**
	 * Reset the image matrix of the selected window to its default state.
	 */
	final void resetMatrix() {
		// Needs a valid selectedWindow. At -1, the get call throws.
		drawMatrix = new Matrix();
		savedMatrix = new Matrix();
		windows.get(selectedWindow).setFrozen(false);
		windows.get(selectedWindow).snapshotView
				.setScaleType(ImageView.ScaleType.FIT_CENTER);
		zoomLevel = 0;
		zoomReset = false;
	}

	/**
	 * Rebuilds the window pages for the current number of windows per page.
	 */
	private void rebuildPages() {
		// This counts pages as ceil(4 / splitCount), and max is the last page index. splitCount 1
		// gives pages 0 to 3, 3 gives 0 to 1, and 6 or 8 gives only 0. A splitCount of 0 throws.
		int max = 4 / splitCount;
		if (4 % splitCount == 0) {
			max--;
		}
		pages.clear();
		pages = new ArrayList<PageLayout>();
		for (int n = 0; n <= max; n++) {
			// Build a new page.
			final PageLayout holder = new PageLayout(context);
			holder.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			holder.setGestureCallback(stateListener);

			// Add the active windows to the page view.
			addWindowsToPage(n, holder);
			// Append the page to page array.
			holder.arrange(splitCount);
			pages.add(holder);
		}

		// Reattach the adapter to show the new pages.
		 pager.setAdapter(adapter);

		pageChanging = false;

	}

	/**
	 * Helper method for adjusting window sizes according to current parameters.
	 * Update all visible window sizes for display.
	 */
	private void updateWindowSizes() {
		// Determine root layout's size.
		if (!useSavedSize) {
			viewWidth = savedWidth;
			viewHeight = savedHeight;
		} else {
			// The container size is read once and cached. 0 means not yet measured, so later calls
			// retry.
			if (containerWidth == 0) {
				System.out.println("获取宽高");
				containerWidth = container.getWidth();
				containerHeight = container.getHeight();
			}
			viewWidth = containerWidth;
			viewHeight = containerHeight;
		}
		// Before layout the sizes are 0, and the windows keep their previous sizes.
		if (viewWidth == 0 || viewHeight == 0) {
			return;
		}
		// Resize all windows.
		for (int n = 0; n < 4; n++) {
			if (splitCount == 3) {
				if (n % 3 == 0) {
					windows.get(n).resize(splitCount, viewWidth,
							viewHeight / 3 * 2);
				} else {
					windows.get(n).resize(splitCount, viewWidth / 2, 
							viewHeight / 3);
				}
			} else if (splitCount == 6) {
				if (n % 6 == 0) {
					windows.get(n).resize(splitCount, viewWidth / 3 * 2,
							viewHeight / 3 * 2);
				} else {
					windows.get(n).resize(splitCount, viewWidth / 3, 
							viewHeight / 3);
				}
			} else if (splitCount == 8) {
				if (n % 8 == 0) {
					windows.get(n).resize(splitCount, viewWidth / 4 * 3,
							viewHeight / 4 * 3);
				} else {
					windows.get(n).resize(splitCount, viewWidth / 4,
							viewHeight / 4);
				}
			} else {
				// Other counts use a square grid: 4 gives half width by half height.
				windows.get(n).resize(splitCount,
						(int) (viewWidth / Math.sqrt(splitCount)),
						(int) (viewHeight / Math.sqrt(splitCount)));
			}
		}

	}

	/**
	 * Refreshes the state after the current page changed.
	 */
	static void refreshPage(MorePlayBackView view) {
		System.out.println("刷新~~~~~mViewPager.getCurrentItem()="
				+ view.pager.getCurrentItem());
		view.resetMatrix();
		view.playView = view.pages.get(view.pager.getCurrentItem());
		zoomReset = false;
		if (!view.pageChanging) {
			view.currentPage = view.pager.getCurrentItem();
		}
		// With one window per page, the page index equals the window index.
		if (view.splitCount == 1) {
			view.selectWindow(view.currentPage);
		}
	}

	/**
	 * Resets the matrix when the image fits in the play view, otherwise moves
	 * an image that left the view back towards its center.
	 */
	static void keepImageInView(MorePlayBackView view) {
		Matrix matrix = new Matrix();
		matrix.set(view.drawMatrix);
		RectF rect = new RectF(0.0F, 0.0F,
				view.windows.get(view.selectedWindow).getSnapshot().getWidth(),
				view.windows.get(view.selectedWindow).getSnapshot().getHeight());
		matrix.mapRect(rect);
		float height = rect.height();
		float width = rect.width();
		float top = rect.top;
		float left = rect.left;
		if (width < view.playView.getWidth() && height < view.playView.getHeight()) {
			view.resetMatrix();
		} else {
			if (top < -height) {
				view.drawMatrix.postTranslate(0.0F, view.playView.getHeight() / 2 - (height + top));
			} else if (top > view.playView.getHeight()) {
				view.drawMatrix.postTranslate(0.0F, view.playView.getHeight() / 2 - top);
			}
			if (left < -width) {
				view.drawMatrix.postTranslate(view.playView.getWidth() / 2 - (width + left), 0.0F);
			} else if (left > view.playView.getWidth()) {
				view.drawMatrix.postTranslate(view.playView.getWidth() / 2 - left, 0.0F);
			}
			view.windows.get(view.selectedWindow).snapshotView.setImageMatrix(view.drawMatrix);
		}
	}

	static void beginScaling(MorePlayBackView view) {
		view.scaleState = 1;
	}

	/**
	 * Starts an animation on the play view.
	 * 
	 * @param desired
	 *            the end value of the animation.
	 */
	protected final void startScaleAnimation(float desired) {
		// Always starts from 0, so desired is the absolute end value.
		animFrom = 0f;
		animTo = desired;
		animType = 1;
		this.animation = new SlideAnimation(animFrom, animTo, centerX, centerY,
				centerZ, true, animType);
		this.animation.setDuration(animDuration);
		this.animation.setAnimationListener(new AnimationEndListener(this));
		this.playView.startAnimation(this.animation);
	}

	/**
	 * Public setter for the window layout mode.
	 */
	public final void setWindowCount(int count) {
		// Setting the same count again does nothing. Pages are emptied so the window views can be
		// attached to new parents.
		if (count != splitCount) {
			for (int i = 0; i < pages.size(); i++) {
				if (pages.get(i).getChildCount() != 0) {
					pages.get(i).removeAllViewsInLayout();
				}
			}
			// Exactly four windows are created once. Labels are 1-based.
			while (windows.size() < 4) {
				System.out.println("@生成播放窗口" + windows.size());
				final DisplayWindow frame = new DisplayWindow(context,
						com.CTC_SECURITY.ujet.suv.R.drawable.windowframe_b,
						com.CTC_SECURITY.ujet.suv.R.drawable.windowframe_g, null);
				frame.deviceId = (windows.size() + 1) + "";
				frame.displayActive = false;
				frame.statusOverlay.setOverlayText(frame.deviceId);
				frame.statusOverlay.setScale(count);
				windows.add(frame);
			}
			if (selectedWindow != -1) {
				pageChanging = true;
				// This keeps the selection's page: selectedWindow 3 with 2 per page gives page 1.
				// pageChanging stops refreshPage from overwriting it.
				currentPage = selectedWindow / count;
			} else {
				currentPage = pager.getCurrentItem();
			}
			// Must be set before updateWindowSizes and rebuildPages, which both read it.
			splitCount = count;
			updateWindowSizes();
			Log.e("MorePlayBackView", "windows   " + selectedWindow + "   "
					+ currentPage);
			rebuildPages();
			pager.setCurrentItem(currentPage);
		}
	}

	/**
	 * Stores the values handed to the selected window by {@link #startPlayback()}.
	 */
	public final void setViewport(int viewportX, int viewportY, int width,
			int height, int padX, int padY) {
		this.viewportX = viewportX;
		this.viewportY = viewportY;
		this.viewportWidth = width;
		viewportHeight = height;
		viewportPadX = padX;
		viewportPadY = padY;
	}

	/**
	 * Starts playback on the selected window with the stored values.
	 */
	public final boolean startPlayback() {
		// Needs a valid selection. It always returns true.
		DisplayWindow window = windows.get(selectedWindow);
		window.setTimestamp(viewportX, viewportY, viewportWidth, viewportHeight,
				viewportPadX, viewportPadY);
		window.displayActive = true;
		window.connect(window.device,
				window.channelId, 13);
		return true;
	}

	/**
	 * Public setter for new channel selection. Attaches the channel to the
	 * first available window and selects it.
	 */
	public final boolean connectToFreeWindow(DeviceInfo device,
			int channelId, WindowCallback callback) {
		// Determine the target window index.
		int index = -1;
		// Find the 1st window if the selected window is not valid.
		if (selectedWindow < 0 || selectedWindow >= windows.size()
				|| windows.get(selectedWindow).waitingForCallback
				|| (selectedWindow < currentPage * splitCount)
				|| (selectedWindow >= (currentPage + 1) * splitCount)) {
			for (int i = currentPage * splitCount; i < (currentPage + 1)
					* splitCount; i++) {
				if (i >= 4) {
					break;
				}
				if (!windows.get(i).waitingForCallback) {
					index = i;
					break;
				}
			}
		} else {
			index = selectedWindow;
		}
		// Find the 1st free window if failed.
		if (index == -1) {
			System.out.println("没找到窗口");
			for (int i = 0; i < 4; i++) {
				System.out.println("尝试窗口" + i);
				if (!windows.get(i).waitingForCallback) {
					System.out.println("窗口可用" + i);
					int page = i / splitCount;
					pager.setCurrentItem(page);
					index = i;
					break;
				}
			}
		}
		if (index != -1) {
			DisplayWindow window = windows.get(index);
			Log.d("MorePlayBackView", "autoChooseConnect:" + index + "mWindows:"
					+ windows.size() + "   channel=" + channelId);
			window.attach(device, channelId, callback);
			selectWindow(index);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Public setter for search playback. Plays the given channels of the device
	 * in the windows that show them.
	 * 
	 * @param device
	 *            the device whose windows are played.
	 * @param channels
	 *            a list of channels with record results to be played from.
	 */
	public final boolean playSearchRecords(DeviceInfo device,
			ArrayList channels, int hour, int minute, int year, int month,
			int day) {
		// channels must hold Integers. The device test uses ==, so only the same DeviceInfo
		// instance matches. Only the first matching window per channel plays, and it always
		// returns true.
		for (int t = 0; t < channels.size(); t++) {
			for (final DisplayWindow window : windows) {
				if ((window.channelId == (Integer) channels.get(t)
						)
						&& (window.device == device)) {

					System.out.println("搜索录像------" + channels.get(t));
					window.setTimestamp(hour, minute, year, month, day, 0);
					window.connect(device, (Integer) channels.get(t),
							11);
					break;
				}
			}
		}
		return true;
	}

	/**
	 * Stops streaming and disconnects all windows.
	 */
	public final void stopAllWindows() {
		for (final DisplayWindow window : windows) {
			// streaming is cleared before each disconnect.
			window.streaming = false;
			window.disconnect();
		}
	}

	/**
	 * Convenience method to get the selected display window.
	 */
	public final DisplayWindow getSelectedWindow() {
		// Throws when nothing is selected (-1).
		return windows.get(selectedWindow);
	}
}
