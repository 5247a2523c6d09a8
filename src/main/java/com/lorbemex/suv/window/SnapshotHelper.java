package com.lorbemex.suv.window;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.CTC_SECURITY.ujet.suv.R;
import com.lorbemex.decoder.VideoDecoder;
import com.lorbemex.suv.storage.AppSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves pictures of a decoder to JPEG files, and records a stream's H.264 frames to a raw
 * Annex B file, both under the file manager folder. Also holds the bitmap that a window grabs its
 * still picture into.
 */
final class SnapshotHelper {
	/** Extension of recordings. */
	static final String RECORDING = ".h264";
	/** Extension of snapshots and device pictures. */
	static final String PICTURE = ".jpg";

	private final Context context;
	private OutputStream recording;
	Bitmap bitmap;

	SnapshotHelper(Context context) {
		this.context = context;
	}

	/**
	 * Kind 0 saves a user snapshot named by the window title under the file manager folder; kind
	 * 1 saves the picture of the device with this cloud id, which the device list shows.
	 */
	final void saveSnapshot(String name, VideoDecoder decoder, int kind) {
		if (decoder == null || decoder.getFrameWidth() <= 0 || decoder.getFrameHeight() <= 0) {
			return;
		}
		AppSettings settings = new AppSettings(context);
		File file = kind == 0 ? new File(settings.getFileManagerPath() + name + PICTURE)
				: new File(settings.getStoragePath() + context.getString(R.string.show_dev_image) + "/" + name + PICTURE);
		Bitmap picture = Bitmap.createBitmap(decoder.getFrameWidth(), decoder.getFrameHeight(), Bitmap.Config.ARGB_8888);
		decoder.drawFrame(picture);
		file.getParentFile().mkdirs();
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.e("SnapshotHelper", "snapshot " + file, e);
		} finally {
			picture.recycle();
		}
	}

	/**
	 * Starts a recording at this path under the file manager folder. Returns 0, or -1 when the
	 * file cannot be made.
	 */
	final int startRecording(String path, int width, int height, int framerate) {
		File file = new File(new AppSettings(context).getFileManagerPath() + path + RECORDING);
		file.getParentFile().mkdirs();
		try {
			recording = new FileOutputStream(file);
			return 0;
		} catch (IOException e) {
			Log.e("SnapshotHelper", "recording " + file, e);
			return -1;
		}
	}

	/** Appends one access unit to the recording, if one is open. */
	final synchronized void recordFrame(byte[] data, long timestampMs) {
		if (recording != null) {
			try {
				recording.write(data);
			} catch (IOException e) {
				Log.e("SnapshotHelper", "recording", e);
			}
		}
	}

	/** Closes the recording, if one is open. */
	final synchronized void clear() {
		if (recording != null) {
			try {
				recording.close();
			} catch (IOException e) {
				Log.e("SnapshotHelper", "recording", e);
			}
			recording = null;
		}
	}
}
