/*
 * Reads and writes app settings in the private SharedPreferences file "push_msg_sp", and each
 * getter has a default for keys never written. Every setter commits at once, blocking until the
 * file is written, and ignores the boolean result. The two storage paths are fixed once in the
 * constructor from the external storage state. getPushServerAddress starts a DnsLookupThread that
 * writes resolvedAddress back into this object, then builds its default from that field if it has
 * been set.
 */
package com.lorbemex.suv.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.io.File;
import java.net.InetAddress;
import java.util.Locale;

public final class AppSettings {
	private Context context;
	private SharedPreferences.Editor editor;
	private SharedPreferences prefs;
	private String storagePath;
	private String fileManagerPath;
	/**
	 * Written by DnsLookupThread. It keeps its last value, so a later call can use a lookup
	 * started by an earlier one.
	 */
	InetAddress resolvedAddress = null;

	public AppSettings(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("push_msg_sp",
				Context.MODE_PRIVATE);
		editor = this.prefs.edit();
		// When the external storage is mounted, both paths sit under its root; otherwise they sit
		// under the app's files directory. A root of "/sd" gives "/sd/" and "/sd/FileManager/".
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File external = Environment.getExternalStorageDirectory();
			fileManagerPath = (external.getPath()
					+ "/" + "FileManager" + "/");
			storagePath = (external.getPath() + "/");
		} else {
			fileManagerPath = (context.getFilesDir().getAbsolutePath()
					+ "/" + "FileManager" + "/");
			storagePath = (context.getFilesDir().getAbsolutePath() + "/");
		}
	}

	public final String getFileManagerPath() {
		return this.fileManagerPath;
	}

	public final void setCloudUserId(int cloudUserId) {
		editor.putInt("CloudUserID", cloudUserId);
		editor.commit();
	}

	public final void setTempTime(long tempTime) {
		editor.putLong("tempTime", tempTime);
		editor.commit();
	}

	// History is stored as a comma-separated list of names.
	public final void addToHistory(String name) {
		System.out.println("dbconfig name =" + name);
		boolean alreadyInHistory = false;
		// A null history means nothing is stored yet, so name is saved as is.
		if (getHistory() != null) {
			// Worked cases: history "a" with name "b" gives "a,b", and name "a" saves nothing.
			// History "a,b" with "b" saves nothing, and with "c" gives "a,b,c".
			if (getHistory().contains(",")) {
				for (String saved : getHistory().split(",")) {
					if (saved.equals(name)) {
						alreadyInHistory = true;
						break;
					}

				}
				if (!alreadyInHistory) {
					name = getHistory() + "," + name;
					System.out.println(name);
				} else {
					// Setting name to null marks the duplicate so nothing is written below.
					name = null;
				}
			} else if (!getHistory().equals(name)) {
				name = getHistory() + "," + name;
			} else {
				name = null;
			}
		}
		if (name != null) {
			editor.putString("history", name);
			editor.commit();
		}
	}

	public final void setPushAccepted(boolean pushAccepted) {
		editor.putBoolean("pushAcceptTag", pushAccepted);
		editor.commit();
	}

	public final String getStoragePath() {
		return this.storagePath;
	}

	public final void setUserId(int userId) {
		editor.putInt("userId", userId);
		editor.commit();
	}

	public final void setUserOnline(String userOnline) {
		editor.putString("userOnline", userOnline);
		editor.commit();
	}

	public final void setFirstStart(boolean firstStart) {
		editor.putBoolean("firstStart", firstStart);
		editor.commit();
	}

	public final void setAutoLogin(boolean autoLogin) {
		editor.putBoolean("autoLogin", autoLogin);
		editor.commit();
	}

	public final void setWelcomeShown(boolean welcomeShown) {
		editor.putBoolean("welcomeShowTag", welcomeShown);
		editor.commit();
	}

	public final int getCloudUserId() {
		// -1 means no id is stored.
		return prefs.getInt("CloudUserID", -1);
	}

	public final void setNotifyStyle(int notifyStyle) {
		editor.putInt("NotifyStyle", notifyStyle);
		editor.commit();
	}

	public final void setPlatUserId(String platUserId) {
		editor.putString("platUserId", platUserId);
		editor.commit();
	}

	public final void setCheckedShown(boolean checkedShown) {
		editor.putBoolean("CheckedShowed", checkedShown);
		editor.commit();
	}

	// Starts a host lookup and gives it a short time to finish before building the default address.
	public final String getPushServerAddress() {
		new DnsLookupThread(this).start();
		try {
			// The lookup gets 200 ms. If it has not finished, the fallback address is used, unless
			// a result from an earlier call is still held.
			Thread.sleep(200L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		String address;
		if (resolvedAddress != null) {
			String[] parts = resolvedAddress.toString().split("/");
			// A stored "pushServAdd" value always wins over either default.
			address = prefs.getString("pushServAdd", "http://"
					+ parts[1] + ":9999");
		} else {
			address = prefs
					.getString("pushServAdd", "http://203.0.113.10:9999");
		}
		return address;
	}

	public final void setMode(int mode) {
		editor.putInt("mode", mode);
		editor.commit();
	}

	public final void setDnsIp(String dnsIp) {
		editor.putString("dnsIp", dnsIp);
		editor.commit();
	}

	public final void setAutoOpen(boolean autoOpen) {
		editor.putBoolean("autoOpen", autoOpen);
		editor.commit();
	}

	public final void setCurWin(int curWin) {
		editor.putInt("curWin", curWin);
		editor.commit();
	}

	public final void setDevicesAndChannels(String devicesAndChannels) {
		editor.putString("DevsAndChas", devicesAndChannels);
		editor.commit();
	}

	public final boolean isPushAccepted() {
		return prefs.getBoolean("pushAcceptTag", true);
	}

	public final String getPushPlatform() {
		return prefs.getString("pushPlat", "baidu");
	}

	public final String getHistory() {
		return prefs.getString("history", null);
	}

	public final String getUserOnline() {
		return prefs.getString("userOnline", null);
	}

	public final long getTempTime() {
		return prefs.getLong("tempTime", 0L);
	}

	public final boolean isWelcomeShown() {
		return prefs.getBoolean("welcomeShowTag", false);
	}

	public final String getPlatUserId() {
		return prefs.getString("platUserId", "");
	}

	public final int getUserId() {
		return prefs.getInt("userId", -1);
	}

	public final String getImei() {
		if (prefs.getString("imei", "") == "") {
			// The device id is fetched from TelephonyManager and stored on first use, and later
			// calls read the stored copy. getDeviceId needs the phone-state permission.
			TelephonyManager telephony = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = telephony.getDeviceId();
			editor.putString("imei", imei);
			editor.commit();
		}
		return prefs.getString("imei", "");
	}

	public final String getLanguage() {
		if (prefs.getString("language", "") == "") {
			// The locale language is stored on the first call, so later locale changes are not
			// picked up by this getter.
			String language = Locale.getDefault().getLanguage();
			editor.putString("language", language);
			editor.commit();
		}
		return prefs.getString("language", "");
	}

	public final String getAppName() {
		return prefs.getString("appName", "Super MEye");
	}

	public final String getDnsIp() {
		return prefs.getString("dnsIp", null);
	}

	public final int getNotifyStyle() {
		return prefs.getInt("NotifyStyle", 0);
	}

	public final String getDevicesAndChannels() {
		return prefs.getString("DevsAndChas", null);
	}

	public final int getMode() {
		return prefs.getInt("mode", 1);
	}

	public final int getCurWin() {
		return prefs.getInt("curWin", 1);
	}

	public final boolean isAutoOpen() {
		return prefs.getBoolean("autoOpen", true);
	}
}
