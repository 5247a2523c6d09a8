package com.lorbemex.suv.push;

/**
 * Told the push user id once binding succeeds, or null when it fails or times out.
 */
public interface PushBindListener {

	void onBindResult(String platUserId);
}
