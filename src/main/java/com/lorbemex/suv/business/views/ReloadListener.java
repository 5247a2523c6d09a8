package com.lorbemex.suv.business.views;

/**
 * Told when a device was picked in the side panel.
 */
public interface ReloadListener {

	void onReload();
}
