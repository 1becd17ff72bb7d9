/*
 * Shows a fixed Marathi title and two fixed text items in the NotoSans font. Pressing the menu
 * button or Back closes the screen with a slide animation. onCreate fills the views first, then
 * addListeners wires the button.
 */
package com.beltator.jnanaprabodhini;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class WaiyaktikOlakhActivity extends Activity {

	TextView tv;
	public WaiyaktikOlakhActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_waiyaktikolakh);

		Typeface tf = Typeface.createFromAsset(this.getAssets(), "NotoSans-Regular.ttf");
		TextView tvTitle = (TextView) findViewById(R.id.textTitle);
		tvTitle.setText("वैयक्तिक ओळख");
		tvTitle.setTypeface(tf);

		// The text goes into this local view. The field tv is left unassigned by onCreate.
		TextView tv = (TextView) findViewById(R.id.textItem_0);
    	tv.setText("मराठी भाषा हि एक छान भाषा अहे. या भाषेत रंडी इत्यादी शब्द असतात");
        tv.setTypeface(tf);

		TextView tv1 = (TextView) findViewById(R.id.textItem_1);
    	tv1.setText("sdfhsdfg s dfhsdg fsdh fhsdgf sg fgsjd hfgsjdर्य");
        tv1.setTypeface(tf);

		addListeners();
	}

	/**
	 * The button finishes the activity and swaps the default exit for a slide in from the left and
	 * out to the right.
	 */
	void addListeners() {
		ImageButton buttonBack = (ImageButton)findViewById(R.id.buttonMenu);
		buttonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});
	}

	@Override
    public void onBackPressed() {
	    // super.onBackPressed finishes the activity. The override after it applies the same slide
	    // as the button.
	    super.onBackPressed();
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

}
