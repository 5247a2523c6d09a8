package com.lorbemex.suv.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.io.File;
import java.net.InetAddress;
import java.util.Locale;

/**
 * Each setter commits at once, so it writes synchronously. Storage paths are fixed when the object
 * is built.
 */
public final class AppSettings {
	private Context context;
	private SharedPreferences.Editor editor;
	private SharedPreferences prefs;
	private String storagePath;
	private String fileManagerPath;
	InetAddress resolvedAddress = null;

	public AppSettings(Context paramContext) {
		context = paramContext;
		prefs = paramContext.getSharedPreferences("push_msg_sp",
				Context.MODE_PRIVATE);
		editor = this.prefs.edit();
		// External storage is used when mounted, else the app's files dir. Both paths end with
		// "/".
		if (Environment.getExternalStorageState().equals("mounted")) {
			File localFile = Environment.getExternalStorageDirectory();
			fileManagerPath = (localFile.getPath()
					+ "/" + "FileManager" + "/");
			storagePath = (localFile.getPath() + "/");
		} else {
			fileManagerPath = (paramContext.getFilesDir().getAbsolutePath()
					+ "/" + "FileManager" + "/");
			storagePath = (paramContext.getFilesDir().getAbsolutePath() + "/");
		}
	}

	public final String getFileManagerPath() {
		return this.fileManagerPath;
	}

	public final void setCloudUserId(int paramInt) {
		editor.putInt("CloudUserID", paramInt);
		editor.commit();
	}

	public final void setTempTime(long paramInt) {
		editor.putLong("tempTime", paramInt);
		editor.commit();
	}

	// History is stored as a comma-separated list of names.
	public final void addToHistory(String paramString) {
		System.out.println("dbconfig name =" + paramString);
		boolean alreadyInHistory = false;
		// With no history, the name is stored alone. A single stored name is compared whole.
		// Otherwise the name is appended unless a listed entry matches: "a" plus "b" gives "a,b",
		// and "a" plus "a" stays "a".
		if (getHistory() != null) {
			if (getHistory().contains(",")) {
				for (String str : getHistory().split(",")) {
					if (str.equals(paramString)) {
						alreadyInHistory = true;
						break;
					}

				}
				if (!alreadyInHistory) {
					paramString = getHistory() + "," + paramString;
					System.out.println(paramString);
				} else {
					// A null value here means there is nothing to write.
					paramString = null;
				}
			} else if (!getHistory().equals(paramString)) {
				paramString = getHistory() + "," + paramString;
			} else {
				paramString = null;
			}
		}
		if (paramString != null) {
			editor.putString("history", paramString);
			editor.commit();
		}
	}

	public final void setPushAccepted(boolean paramBoolean) {
		editor.putBoolean("pushAcceptTag", paramBoolean);
		editor.commit();
	}

	public final String getStoragePath() {
		return this.storagePath;
	}

	public final void setUserId(int paramInt) {
		editor.putInt("userId", paramInt);
		editor.commit();
	}

	public final void setUserOnline(String paramString) {
		editor.putString("userOnline", paramString);
		editor.commit();
	}

	public final void setFirstStart(boolean paramBoolean) {
		editor.putBoolean("firstStart", paramBoolean);
		editor.commit();
	}

	public final void setAutoLogin(boolean paramBoolean) {
		editor.putBoolean("autoLogin", paramBoolean);
		editor.commit();
	}

	public final void setWelcomeShown(boolean paramBoolean) {
		editor.putBoolean("welcomeShowTag", paramBoolean);
		editor.commit();
	}

	/**
	 * -1 means never set.
	 */
	public final int getCloudUserId() {
		return prefs.getInt("CloudUserID", -1);
	}

	public final void setNotifyStyle(int paramInt) {
		editor.putInt("NotifyStyle", paramInt);
		editor.commit();
	}

	public final void setPlatUserId(String paramString) {
		editor.putString("platUserId", paramString);
		editor.commit();
	}

	public final void setCheckedShown(boolean paramBoolean) {
		editor.putBoolean("CheckedShowed", paramBoolean);
		editor.commit();
	}

	// Starts a host lookup and gives it a short time to finish before building the default address.
	public final String getPushServerAddress() {
		// The lookup runs on its own thread, and only a result visible after 200 ms is used. A
		// later result stays in resolvedAddress for the next call. A stored "pushServAdd" always
		// wins over either default.
		new DnsLookupThread(this).start();
		try {
			Thread.sleep(200L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		String str1;
		if (resolvedAddress != null) {
			String[] arrayOfString = resolvedAddress.toString().split("/");
			str1 = prefs.getString("pushServAdd", "http://"
					+ arrayOfString[1] + ":9999");
		} else {
			str1 = prefs
					.getString("pushServAdd", "http://203.0.113.10:9999");
		}
		return str1;
	}

	public final void setMode(int paramInt) {
		editor.putInt("mode", paramInt);
		editor.commit();
	}

	public final void setDnsIp(String paramString) {
		editor.putString("dnsIp", paramString);
		editor.commit();
	}

	public final void setAutoOpen(boolean paramBoolean) {
		editor.putBoolean("autoOpen", paramBoolean);
		editor.commit();
	}

	public final void setCurWin(int paramInt) {
		editor.putInt("curWin", paramInt);
		editor.commit();
	}

	public final void setDevicesAndChannels(String paramString) {
		editor.putString("DevsAndChas", paramString);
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

	/**
	 * -1 means never set.
	 */
	public final int getUserId() {
		return prefs.getInt("userId", -1);
	}

	public final String getImei() {
		// The telephony device id is read only while no imei is cached, then kept in preferences.
		if (prefs.getString("imei", "") == "") {
			TelephonyManager localTelephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String str = localTelephonyManager.getDeviceId();
			editor.putString("imei", str);
			editor.commit();
		}
		return prefs.getString("imei", "");
	}

	public final String getLanguage2() {
		// The language seen on first call is kept, so later locale changes are not picked up.
		if (prefs.getString("language", "") == "") {
			String str = Locale.getDefault().getLanguage();
			editor.putString("language", str);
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
