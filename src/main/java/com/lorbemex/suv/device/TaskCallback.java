/*
 * Declares a single no-argument completion method, onFinished, for implementers to receive.
 */
package com.lorbemex.suv.device;

public interface TaskCallback {
	
	public void onFinished();
}
