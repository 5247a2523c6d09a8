/*
 * Reads this app's installed version name from the package manager, or returns an empty string if
 * the package cannot be found.
 */
package com.lorbemex.suv.business.views;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's version.
 */
public final class VersionUtils {
	private VersionUtils() {
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
