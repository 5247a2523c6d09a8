package com.lorbemex.views;

/**
 * Listener of a CarouselView's buttons.
 */
public interface PageListener {

	void onAnimateIn();

	/** A button with this command id was clicked, pressed or released. */
	void onTouchAction(int commandId, ButtonTrigger trigger);
}
