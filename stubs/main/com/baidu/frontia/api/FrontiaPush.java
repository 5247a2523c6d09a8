package com.baidu.frontia.api;

/**
 * Stand-in for the push SDK's push client: stop() marks push as stopped until work starts again.
 */
public class FrontiaPush {
	private boolean stopped;

	public void stop() {
		stopped = true;
	}
}
