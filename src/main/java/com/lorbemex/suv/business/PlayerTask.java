package com.lorbemex.suv.business;

import android.os.AsyncTask;

/**
 * Once the window area has its size, lays the windows out and shows the number per page that
 * onCreate chose.
 */
final class PlayerTask extends AsyncTask<Object, Object, Object> {
	final SuperMEyeActivity activity;

	PlayerTask(SuperMEyeActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object... params) {
		try {
			Thread.sleep(300);
			// The windows are sized from the window area, which has its size once it is laid out.
			while (activity.windowLayout.getHeight() == 0 && !activity.isDestroyed()) {
				Thread.sleep(50);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		activity.windowController.enterPortrait(activity.windowLayout.getWidth(), activity.windowLayout.getHeight());
		activity.windowController.setGridSize(activity.pageMode);
	}
}
