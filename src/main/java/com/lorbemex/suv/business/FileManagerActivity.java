/*
 * Walks the saved-files folder recursively and shows every file's path relative to that folder in
 * a plain list. All paths are gathered into files before sorting and binding, so the adapter gets
 * the full list at once.
 */
package com.lorbemex.suv.business;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lorbemex.suv.storage.AppSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists the snapshots and recordings saved under the file manager folder, newest first, by their
 * folder (device and channel) and name.
 */
public class FileManagerActivity extends Activity {
	final ArrayList<String> files = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		File root = new File(new AppSettings(this).getFileManagerPath());
		// The same root is passed down the recursion so each path can be cut relative to it.
		collect(root, root);
		// Sorts the relative paths in descending string order.
		Collections.sort(files, Collections.reverseOrder());
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, files));
		setContentView(list);
	}

	private void collect(File root, File folder) {
		File[] entries = folder.listFiles();
		// listFiles returns null for a missing or unreadable folder, which leaves the list empty.
		if (entries == null)
			return;
		for (File entry : entries) {
			if (entry.isDirectory()) {
				collect(root, entry);
			} else {
				// Drops the root and its separator, e.g. root "/x/files" and file
				// "/x/files/d1/c1/a.jpg" give "d1/c1/a.jpg".
				files.add(entry.getPath().substring(root.getPath().length() + 1));
			}
		}
	}
}
