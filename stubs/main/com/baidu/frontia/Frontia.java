package com.baidu.frontia;

import android.content.Context;

import com.baidu.frontia.api.FrontiaPush;

/**
 * Stand-in for the push SDK's entry class: keeps the API key and hands out the one push client.
 */
public final class Frontia {
	private static String apiKey;
	private static final FrontiaPush push = new FrontiaPush();

	private Frontia() {
	}

	public static boolean init(Context context, String key) {
		apiKey = key;
		return key != null;
	}

	public static FrontiaPush getPush() {
		return push;
	}
}
