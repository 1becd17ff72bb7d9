/*
 * Shows a fixed developer contact screen, a title and three text rows set in code with bundled
 * Noto fonts, plus a back button that finishes with a slide animation.
 */
package com.beltator.jnanaprabodhini;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class DevInfoActivity extends Activity {

	/**
	 * One field reused for all three rows, each time pointing at the next TextView.
	 */
	TextView tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_devinfo);
		
		Typeface tf =Typeface.createFromAsset(getAssets(), "NotoSans-Regular.ttf");
		Typeface tfb =Typeface.createFromAsset(getAssets(), "NotoSans-Bold.ttf");

		TextView tvTitle = (TextView) findViewById(R.id.textTitle);
		tvTitle.setText("Developer Info");
		tvTitle.setTypeface(tf);

		tv = (TextView) findViewById(R.id.textItem_0);
		tv.setText("\n\nSample Studio");
		tv.setTypeface(tfb);

		tv = (TextView) findViewById(R.id.textItem_1);
		tv.setText("Contact No. - +00.0000000000, 0000000000");
		tv.setTypeface(tf);

		tv = (TextView) findViewById(R.id.textItem_2);
		tv.setText("Email - contact@studio.example\n\n");
		tv.setTypeface(tf);

		addListeners();
	}

	void addListeners() {
		/* Back button */
		ImageButton buttonBack = (ImageButton) findViewById(R.id.buttonMenu);

		buttonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DevInfoActivity.this.finish();
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The default onBackPressed finishes the activity; the override then applies the same
		// slide-out animation as the on-screen back button.
		super.onBackPressed();
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}


}
