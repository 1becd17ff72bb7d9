/*
 * Shows fixed contact details: a Marathi title and three text views, textItem_0 to textItem_2, all
 * in the Noto Sans asset font. The field tv is reassigned to each view in turn, and the back
 * button and back key both close the screen with a slide animation.
 */
package com.beltator.jnanaprabodhini;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class SamparkaActivity extends Activity {

	TextView tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_samparka);

		Typeface tf = Typeface.createFromAsset(getAssets(),"NotoSans-Regular.ttf");

		// Title
		TextView tvTitle = (TextView) findViewById(R.id.textTitle);
		tvTitle.setText("संपर्क");
		tvTitle.setTypeface(tf);
		
		tv = (TextView) findViewById(R.id.textItem_0);
		tv.setText("आमदार राम पाटील");
		tv.setTypeface(tf);

		tv = (TextView) findViewById(R.id.textItem_1);
		tv.setText("संपर्क कार्यालय :- १ मुख्य रस्ता, उदाहरण नगर");
		tv.setTypeface(tf);
		
		tv = (TextView) findViewById(R.id.textItem_2);
		// The "\n" breaks put each phone, fax and email entry on its own line inside this single
		// view.
		tv.setText("कार्यालय फोन :- (000) 00000000\nफैक्स :- (000) 00000001\nआमदार फोन :- 0000000000\nई मेल :- contact@mail.example\nस्वीय सहायक\nफोन :- 0000000001");
		tv.setTypeface(tf);
		addListeners();
	}

	void addListeners() {
		// The layout's back button id is buttonMenu, the same id the other detail screen uses.
		ImageButton buttonBack = (ImageButton) findViewById(R.id.buttonMenu);
		buttonBack.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}
}
