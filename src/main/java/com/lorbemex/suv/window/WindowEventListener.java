/*
 * Callbacks for playing or closing a window by id, and a reset.
 */
package com.lorbemex.suv.window;

/**
 * Window event callbacks.
 */
public interface WindowEventListener {
	public void onPlay(int windowId);

	public void onClose(int windowId);

	public void onReset();
}
