package com.lorbemex.suv.cloud;

/**
 * Told on the main thread when a cloud request has been answered: errCode is 0, or -1 when the
 * server could not be reached or answered nothing readable.
 */
public interface PushSetCallback {

	void onResponse(CloudResponse response, int errCode);
}
