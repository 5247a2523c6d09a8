package com.lorbemex.suv.window;

/**
 * Told when a window's device refuses the login.
 */
public interface LoginFailCallback {

	void onLoginFailed(DisplayWindow window);
}
