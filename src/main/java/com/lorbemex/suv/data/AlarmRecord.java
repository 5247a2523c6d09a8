package com.lorbemex.suv.data;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;

/**
 * One alarm this phone received, kept in the alarm history: a file of one JSON object per line in
 * the app's files folder, in the form the push message carries.
 */
public final class AlarmRecord {
	private static final String FILE = "alarms.log";
	public final JSONObject content;

	public AlarmRecord(JSONObject content) {
		this.content = content;
	}

	public String getDeviceName() {
		return content.optString("deviceName");
	}

	/** "yyyy-MM-dd HH:mm:ss" */
	public String getDateTime() {
		return content.optString("dateTime");
	}

	public int getChannel() {
		return content.optInt("channel");
	}

	public int getType() {
		return content.optInt("type");
	}

	/** Adds an alarm, with the name of its device, to the history. */
	public static synchronized void add(Context context, JSONObject alarm, CharSequence deviceName) {
		try {
			JSONObject record = new JSONObject(alarm.toString()).put("deviceName", String.valueOf(deviceName));
			Writer out = new FileWriter(new File(context.getFilesDir(), FILE), true);
			out.write(record.toString() + "\n");
			out.close();
		} catch (IOException | JSONException e) {
			e.printStackTrace();
		}
	}

	/** The history, oldest first. */
	public static synchronized ArrayList<AlarmRecord> load(Context context) {
		ArrayList<AlarmRecord> records = new ArrayList<AlarmRecord>();
		File file = new File(context.getFilesDir(), FILE);
		if (!file.exists())
			return records;
		try {
			BufferedReader in = new BufferedReader(new FileReader(file));
			for (String line; (line = in.readLine()) != null;) {
				records.add(new AlarmRecord(new JSONObject(line)));
			}
			in.close();
		} catch (IOException | JSONException e) {
			e.printStackTrace();
		}
		return records;
	}

	/** Keeps only the given records in the history. */
	public static synchronized void keep(Context context, Collection<AlarmRecord> records) {
		try {
			Writer out = new FileWriter(new File(context.getFilesDir(), FILE));
			for (AlarmRecord record : records)
				out.write(record.content.toString() + "\n");
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
