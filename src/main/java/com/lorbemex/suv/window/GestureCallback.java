package com.lorbemex.suv.window;

/**
 * Gestures that a PageLayout reports on its windows; slots are child indexes of the page.
 */
interface GestureCallback {

	void onWindowSelect(int slot);

	void onWindowDoubleClick(int slot);

	/** Pinch: scale since the gesture began, about the focus point. */
	void onWindowChange(float scale, float focusX, float focusY);

	/** A window dragged from one slot and dropped on another. */
	void onWindowMove(int fromSlot, int toSlot);

	/** A vertical fling: forward for upwards. */
	void onWindowChangeMode(boolean forward);

	/** Pan while zoomed: the total offset while dragging, then once more on release. */
	void onWindowTranslate(boolean dragging, float dx, float dy);
}
