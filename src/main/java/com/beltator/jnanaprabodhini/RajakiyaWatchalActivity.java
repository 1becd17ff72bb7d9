/*
 * Shows a fixed screen: a Marathi title and one Marathi text block in textItem_0, both set in the
 * Noto Sans asset font. The layout's back button and the system back key both close the screen
 * with the same slide-out animation.
 */
package com.beltator.jnanaprabodhini;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class RajakiyaWatchalActivity extends Activity {

	TextView tv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_rajakiyawatchal);
		
		Typeface tf = Typeface.createFromAsset(getAssets(),"NotoSans-Regular.ttf");
		
		// Title
	    TextView tvTitle = (TextView) findViewById(R.id.textTitle);
	    tvTitle.setText("राजकीय वाटचाल");
	    tvTitle.setTypeface(tf);
	    
	    // Despite the name, this is plain text, not HTML. setText shows it as given, and each "\n"
	    // starts a new line in the view.
	    String htmlStr = "";
	    htmlStr += "१] समाजकार्याच्या माध्यमातून सर्वाना मदत,विविध सेवाभावी संस्था मंडळे यातून संघटन सहकार्य\n";
	    htmlStr += "२] १९९७ ते २००२ आनंद नगर वार्डाचा नगरसेवक\n";
	    htmlStr += "३] च२००२ स्थायी समिताचा अध्यक्ष सलग ६ वर्ष स्थायी समितीचा सदस्य\n";
	    htmlStr += "४] २००२ ते २००७ प्रभाग पद्धतीत पिंपरी चिंचवड प्रेक्षागृह या भागाचे नगरसेवक\n";
	    htmlStr += "५] २००७ उद्योग नगर वार्डाचे नगरसेवक\n";
	    htmlStr += "६] २००९ साली पिंपरी विधानसभा मतदारसंघातून आमदार पदी निवड";
	    
	     tv = (TextView) findViewById(R.id.textItem_0);
		tv.setText(htmlStr);
		tv.setTypeface(tf);
	    
		// The layout's back button has the id buttonMenu. Tapping it finishes this activity with
		// the same animation as onBackPressed.
		addListeners();
	    
	}
	
	void addListeners() {
    	ImageButton buttonBack = (ImageButton) findViewById(R.id.buttonMenu);
	    buttonBack.setOnClickListener(new View.OnClickListener() {
	        @Override public void onClick(View v) {
	            finish();
	            overridePendingTransition(android.R.anim.slide_in_left,
	            		android.R.anim.slide_out_right);
	        }
	    });
	}
	
	/**
	 * The animation is applied after the default back handling finishes the activity.
	 */
	@Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.slide_in_left,
        		android.R.anim.slide_out_right);
    }
}
