/*
 * Shows the splash layout and decodes the logo drawable at a sample size chosen from free heap. It
 * caps the logo view's height, then after SPLASH_TIME_OUT milliseconds opens MainActivity and
 * finishes itself.
 */
package com.beltator.jnanaprabodhini;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.widget.ImageView;

public class SplashScreen extends Activity {

	/**
	 * Delay in milliseconds before MainActivity opens.
	 */
	private static int SPLASH_TIME_OUT = 50;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash);

		Resources res = getResources();
		int id = R.drawable.anna;
		Bitmap origImg;
	    // Under 500000 free bytes the drawable is decoded at a quarter of each dimension, under
	    // 1000000 at half, and otherwise at full size.
	    if(Runtime.getRuntime().freeMemory() < 500000) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 4;
	        origImg = BitmapFactory.decodeResource(res, id, options);
		} else if(Runtime.getRuntime().freeMemory() < 1000000) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
	        origImg = BitmapFactory.decodeResource(res, id, options);
		} else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
	        origImg = BitmapFactory.decodeResource(res, id, options);
		}

		ImageView iv = (ImageView) findViewById(R.id.imgLogo);
		Display display = getWindowManager().getDefaultDisplay();
		// Dividing by 5 and multiplying by 5 rounds the display height down to a multiple of 5, so
		// 1283 becomes 1280.
		iv.setMaxHeight((display.getHeight()/5) * 5);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent i = new Intent(SplashScreen.this, MainActivity.class);
				startActivity(i);
				// finish removes the splash, so Back from MainActivity does not return here.
				finish();
			}
		}, SPLASH_TIME_OUT);

	}

}
