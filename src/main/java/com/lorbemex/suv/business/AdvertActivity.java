package com.lorbemex.suv.business;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.CTC_SECURITY.ujet.suv.R;

/**
 * The splash screen: shows the advert image for a second, then opens the welcome screen.
 */
public class AdvertActivity extends Activity {
	Handler handler;
	Bitmap advertImage;
	private ImageView advertView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		advertImage = BitmapFactory.decodeResource(getResources(), R.drawable.advert);
		advertView = new ImageView(this);
		advertView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		advertView.setImageBitmap(advertImage);
		setContentView(advertView);
		handler = new AdvertHandler(this);
		new AdvertDelayThread(this).start();
	}

	/** Takes the advert image off the screen and frees it. */
	final void releaseAdvert() {
		advertView.setImageBitmap(null);
		if (advertImage != null) {
			advertImage.recycle();
		}
	}
}
