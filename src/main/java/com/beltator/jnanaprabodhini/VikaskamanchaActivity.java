/*
 * Fills a screen with fixed Marathi text: a title and three numbered lists, two of which get a
 * heading. Each list is placed in a TextView from the layout and given a bundled Noto Sans face,
 * regular for body text and bold for the headings. onCreate builds each list by string
 * concatenation, reusing one TextView field for every target view, then wires the on-screen menu
 * button. That button and the system Back key both close the activity with the same left-to-right
 * slide, so leaving looks the same either way.
 */
package com.beltator.jnanaprabodhini;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class VikaskamanchaActivity extends Activity {
	/**
	 * Holds whichever text view was set last. onCreate reassigns it for each of the three bodies
	 * and two headings, so afterwards it refers to the last body view filled.
	 */
	TextView tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any findViewById call below, because the views only exist once this
		// layout is inflated; otherwise the lookups return null and the setText calls fail.
		setContentView(R.layout.activity_vikaskamancha);
		
		// Both faces are loaded from the app's assets once and shared by all the views.
		// createFromAsset throws if the named file is not packaged, which would stop the screen
		// from opening.
		Typeface tf = Typeface.createFromAsset(getAssets(), "NotoSans-Regular.ttf");
		Typeface tfb = Typeface.createFromAsset(getAssets(), "NotoSans-Bold.ttf");
		
		TextView tvTitle = (TextView) findViewById(R.id.textTitle);
		tvTitle.setText("विकास कामांचा अहवाल");
		tvTitle.setTypeface(tf);
		
		// This is plain text, not markup: setText with a String shows it literally, and each "\n"
		// becomes a line break in the view.
		String htmlStr = "";
		
		htmlStr += "१] मिलिंद नगर मस्जिद येथे ब्लॉक आणि शेड (अंदाजे किंमत :- १९,०००००)\n";
		htmlStr += "२] कासारवाडी येथे बोहरी समाजाची मस्जिद येथे पेंटिंग ब्लॉकचे काम (अंदाजे किंमत :- १३,०००००)\n";
		htmlStr += "३] पिंपरी लिंक रोड येथे मुस्लिम दफन भूमी पेंटिंग ब्लॉक दर्शनी भागी कमान उभारण्यात आली (अंदाजे किंमत :- १४,०००००)\n";
		htmlStr += "४] डेअरी फार्म येथे फ्लाय ओवर साठी प्रयत्न (इस्टीमेट & ड्राविंग)\n";
		htmlStr += "५] जिजामाता हॉस्पिटल विस्तारीकरण (इस्टीमेट & ड्राविंग)\n";
		htmlStr += "६] डाल्को कंपनी ते साई चौक रेल्वे अंडर ग्राउंड बायपास (बोगदा ) (इस्टीमेट & ड्राविंग)\n";
		htmlStr += "७] फुगेवाडी येथील  धार्मिक स्थळांना (मंदिर) आर्थिक मदत\n";
		htmlStr += "८] पिंपरी विधानसभा दक्षता कमिटी अध्यक्ष असल्याने सर्व रेशन दुकानदार व केरोसीन दुकानदारांसाठी  ज्यादा साठ उपलब्ध करून देण्यासाठी व दुकानदाराच्या अडचणी सोडवण्यासाठी अन्न धान्य पुरवठा मंी मंत्री  अनिल देशमुख यांच्या सोबत बैठक आयोजित केली\n";
		htmlStr += "९] चिंचवड येथील सेंट फ्रान्सिझ जेवियर चर्च ला महाराष्ट्र शासनाकडून चर्च बांधण्यासाठी परवानगी मिळवून दिली, चर्च उभारणीसाठी आर्थिक मदत देण्यात आली\n";
		htmlStr += "१०] बोपखेल येथे वाल्मिकी समाजासाठी सांस्कृतिक हॉल बांधण्याचे काम चालू केले (अंदाजे किंमत :- २२,०००००)\n";
		htmlStr += "११] पिंपरी येथील जय हिंद हायस्कूल ला महाराष्ट्र शासनाकडून ३० वर्षासाठी कमी दराने  खेळाचे मैदान उपलब्ध करून देण्यात आले तसेच आमदार फंडातून शाळेसाठी सीमा भिंत व पेविंग ब्लॉक बसवण्यात आले (अंदाजे किंमत :- १७,००००० )\n";
		htmlStr += "१२] प्राधिकरण येथील बुद्ध विहारामध्ये आमदार फंडातून पेविंग ब्लॉक व इतर सुशोभीकरण करण्यात आले (अंदाजे किंमत :- ९,००००० )\n";
		htmlStr += "१३] शाहू नगर व संभाजी नगर येथील एम आय डी सी च्या हद्दीत बऱ्याच सोसायट्या असून त्या सोसायट्यांनी गेली १० वर्षापूर्वी वाढीव बांधकाम केले होते ते बांधकाम नियमित करण्यासाठी महाराष्ट्र शासनाकडून १.५ एपीएसआय लागू करून त्या संदर्भात जी आर (आदेश) काढण्यात आला\n";
		// The last entry has no trailing newline, so the view ends on text with no empty line
		// below it.
		htmlStr += "१४] भाट नगर येथे पिंपरी चिंचवड महानगरपालिकेच्या वतीने बांधण्यात आलेल्या १४ बिल्डींग मध्ये नवीन जिने बसवण्याचे काम व दुरुस्तीचे काम करण्यात आले (अंदाजे किंमत :- १७,००००० )";
		
		
		// No heading is set in code for this first body; only the other two sections get bold
		// headings.
		tv = (TextView)findViewById(R.id.textItem_0);
		tv.setText(htmlStr);
		tv.setTypeface(tf);
		
		
		htmlStr = "";
		htmlStr += "-: प्रस्तावित कामे :-";
		tv = (TextView)findViewById(R.id.textItemTitle_2);
		tv.setText(htmlStr);
		tv.setTypeface(tfb);
		
		htmlStr = "१] प्राधिकरण येथे नाट्यगृह बांधण्याचे काम\n";
		htmlStr += "२] कासारवाडी येथे सुनियोजित कत्तलखाना उभारण्याचे काम\n";
		htmlStr += "३] पिंपरी विधानसभा रेशनिंग ऑफिस सुरु करण्याचे काम\n";
		htmlStr += "४] पोलिस आयुक्तालयाची मागणी\n";
		htmlStr += "५] पिंपरी विधानसभा मतदार संघातील सर्व झोपडपट्ट्यांचे एस आर आय मार्फत पुनर्वसन करण्याचे काम\n";
		htmlStr += "६] एम आय डी सी च्या जागेवरील झोपड्यांचे पुनर्वसन करण्याचे काम\n";
		// The leading tabs indent these sub-entries under item six, so they read as a nested list.
		htmlStr += "\t१) गवळी माता झोपडपट्टी\n";
		htmlStr += "\t२) राम नगर झोपडपट्टी\n";
		htmlStr += "\t३) विद्या नगर झोपडपट्टी\n";
		htmlStr += "\t४) दत्त नगर झोपडपट्टी\n";
		htmlStr += "\t५) अण्णासाहेब मगर झोपडपट्टी (चिंचवड)\n";
		// The double newline leaves a blank line at the end of this section.
		htmlStr += "७] पिंपरी येथे डॉ. बाबासाहेब आंबेडकरांच्या(अण्णाभाऊ साठे ) स्मारकाजवळ त्यांच्या जीवनावर आधारित सामोशिल्प उभारण्याचे काम\n\n";
		tv = (TextView)findViewById(R.id.textItem_2);
		tv.setText(htmlStr);
		tv.setTypeface(tf);
		
		
		htmlStr = "";
		htmlStr += "-: महानगरपालिकेची विकास कामे :-";
		tv = (TextView)findViewById(R.id.textItemTitle_1);
		tv.setText(htmlStr);
		tv.setTypeface(tfb);
		
		htmlStr = "१] कासारवाडी येथील फ्लाय ओव्हर चे काम\n";
		htmlStr += "२] कासारवाडी येथे मैला शुद्धीकरण\n";
		htmlStr += "३] पांढरकर नगर येथे मैला शुद्धीकरण\n";
		htmlStr += "४] दापोडी येथे नवीन पाण्याच्या टाकीची उभारणी\n";
		htmlStr += "५] एल्प्रो कंपनी (चिंचवड) येथे पाण्याची टाकी\n";
		htmlStr += "६] गणेश तलाव (प्राधिकरण)\n";
		htmlStr += "७] प्राधिकरण नवीन ऑफिस\n";
		htmlStr += "८] संभाजी नगर येथे बर्ड व्ह्याली वडार समाजाचे शिल्प (ड्राविंग व फोटो)\n";
		htmlStr += "९] पिंपरी येथील सायन्स पार्क\n";
		htmlStr += "१०] ऑटो क्लस्टर\n";
		htmlStr += "११] एम्पायर इस्टेट फ्लाय ओव्हर\n";
		htmlStr += "१३] बौद्ध नगर पत्रा शेड (झोपडपट्टी पुनर्वसन)\n";
		htmlStr += "१४] पिंपरी गाव गार्डन (नगरसेवक प्रभाकर वाघिरे)\n";
		htmlStr += "१५] मोहन नगर येथे सांस्कृतिक हॉल\n";
		htmlStr += "१६] पिंपरी गाव येथे पोहण्याचा तलाव (नगरसेवक प्रभाकर वाघिरे)\n";
		htmlStr += "१७] केएसबी चौक फ्लाय ओव्हर ब्रिज (इस्टीमेट व ड्राविंग)\n";
		htmlStr += "१८] प्राधिकरण येथे नवीन तहसिलदार कार्यालय सुरु करण्यात आले\n";
		htmlStr += "१९] अजमेरा येथे म्हाडाच्या वतीने बांधण्यात आलेल्या घरकुल योजनेसाठी शासनाच्या वतीने २.५ एपीएसआय लागू करण्यात आला";
		
		
		
		tv = (TextView)findViewById(R.id.textItem_1);
		tv.setText(htmlStr);
		tv.setTypeface(tf);
		
		
		// Runs last, so the button it looks up has already been inflated.
		addListeners();
		
		
	}
	/**
	 * Attaches the close behaviour to the layout's menu button and assumes setContentView has
	 * already run.
	 */
	void addListeners(){
		ImageButton buttonBack = (ImageButton)findViewById(R.id.buttonMenu);
		buttonBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				VikaskamanchaActivity.this.finish();
				// Called right after finish so the system uses these slide animations for this
				// closing transition instead of the default one.
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The default Back handling finishes the activity; replacing the transition afterwards
		// gives it the same slide as the menu button.
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
}
