/*
 * Shows a fixed Marathi title and a nine-item numbered list in one text view, both in the bundled
 * NotoSans font. Pressing the menu button or Back closes the screen with a slide animation.
 * onCreate fills the layout first and then wires the button through addListeners.
 */
package com.beltator.jnanaprabodhini;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class SankshiptaKaryaActivity extends Activity {

	TextView tv;
	public SankshiptaKaryaActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_sankshiptakarya);

		Typeface tf = Typeface.createFromAsset(this.getAssets(), "NotoSans-Regular.ttf");
		TextView tvTitle = (TextView) findViewById(R.id.textTitle);
		tvTitle.setText("संक्षिप्त कार्य");
		tvTitle.setTypeface(tf);

        // The items are joined into one plain string. The "\n" after each of the first eight lines
        // breaks the list, and the last line has none, so no blank line trails it.
        String htmlStr = "";

        htmlStr += "१] शहरातील प्रमुख रस्ते सिमेंटचे करण्यात यश\n";
        htmlStr += "२] ऑटो क्लस्टर उभारण्यासाठी यशस्वी पुढाकार\n";
        htmlStr += "३] चिंचवड स्टेशन येथे बी ओ ती तत्वावर व्यापारी संकुल\n";
        htmlStr += "४] पाणीपुरवठ्यासाठी लोकमान्य हॉस्पिटल ते चाफेकर चौक जलवाहिनीचे काम पूर्ण केले\n";
        htmlStr += "५] झोपडपट्टी पुनर्वसन प्रकल्पास मंजुरी\n";
        htmlStr += "६] स्वयं रोजगार व व्यवसाय मार्गदर्शन शिबीर आयोजित\n";
        htmlStr += "७] पालिकेच्या योजना सर्वांपर्यंत पोहचण्याचा प्रयत्न केला\n";
        htmlStr += "८] शिक्षण,आरोग्य कल्याण, वीज, पाणी, रस्ते या बाबत सतत पाठपुरावा\n";
        htmlStr += "९] सिद्धार्थ पुस्तक पेढीच्या माध्यमातून गरजू विध्यार्थ्यांना मोफत पाठ्यपुस्तकांचे वाटप";

        // The field keeps the list view. setText shows the string as plain text, so the newlines
        // alone shape the list.
        tv = (TextView) findViewById(R.id.textItem_0);
    	tv.setText(htmlStr);
        tv.setTypeface(tf);

		addListeners();
	}

	/**
	 * The button calls finish and then overridePendingTransition, so the closing slides in from
	 * the left and out to the right instead of using the default animation.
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
	    // super.onBackPressed finishes the activity. The override after it gives Back the same
	    // slide as the button.
	    super.onBackPressed();
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

}
