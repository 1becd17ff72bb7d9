/*
 * Shows one stored article, looked up by the integer id in the launching Intent. DbConnection is
 * opened just long enough to fetch its DbRecord. The title, description, time and content views
 * are filled, and a picture is decoded from a local file path when one is stored. Optional video,
 * link, PDF, Facebook and Twitter actions each open a browser intent. Setup ends by starting a
 * background GET that asks the server to clear new notifications for this device, and both the
 * on-screen and system back finish with the same slide animation.
 */
package com.beltator.jnanaprabodhini;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.net.URLEncoder;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ArticleActivity extends Activity {
	
	private TextView tvTopTitle, ivDownload, ivPlay;
	private TextView tvTitle, tvDesc, tvTime, tvContent, ivUrl;
	private WebView wvContent;
	private ImageView ivPicture, ivFb, ivTw;
	private Button butLink, butDownload;
	private String strContent, strContentPre, strContentPost;
	private ImageButton buttonBack;

	/**
	 * Intent extra key under which callers pass the article id; when the extra is missing,
	 * getIntExtra falls back to 0 and the record for "0" is fetched.
	 */
	public static String EXTRA_ID = "id";
	private int itemId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article);

		Intent i = getIntent();
		itemId = i.getIntExtra(EXTRA_ID, 0);

		DbConnection db = new DbConnection(getApplicationContext());
		final DbRecord sent;
		
		// The record is read into a DbRecord before close(), so the views below use the in-memory
		// object and need no open database.
		db.open();
		sent = db.fetchRecord(String.valueOf(itemId));
		db.close();
		
		Typeface tf =Typeface.createFromAsset(getAssets(), "NotoSans-Regular.ttf");
		Typeface tfb =Typeface.createFromAsset(getAssets(), "NotoSans-Bold.ttf");

		tvTopTitle = (TextView) findViewById(R.id.textView1);
		tvTopTitle.setText(sent.getTitle());
		tvTopTitle.setTypeface(tf);

		tvTitle = (TextView) findViewById(R.id.article_title);
		tvTitle.setText(sent.getTitle());
		tvTitle.setTypeface(tfb);

		tvDesc = (TextView) findViewById(R.id.article_desc);
		tvDesc.setText(sent.getDesc());
		tvDesc.setTypeface(tfb);

		tvTime = (TextView) findViewById(R.id.article_time);
		tvTime.setText(sent.getTime());
		tvTime.setTypeface(tfb);

		tvContent = (TextView) findViewById(R.id.article_content);
		// Only the "<br />" tag is rewritten, to a newline, so line breaks survive in the
		// plain-text TextView; any other markup is shown as stored.
		tvContent.setText(sent.getContent().replaceAll("<br />", "\n"));
		tvContent.setTypeface(tf);

		addListeners();
		
		// The picture field is used as a file path; a value of 5 characters or fewer, including an
		// empty one, counts as no picture and the ImageView keeps its layout defaults.
		if(sent.getPicture().length() > 5) {
			ivPicture = (ImageView) findViewById(R.id.article_picture);
			Log.i("mego", "Processing picture..." + sent.getPicture());
			
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, halving the decoded
            // bitmap's memory.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
	        Bitmap bmp = BitmapFactory.decodeFile(sent.getPicture(),options);		
			
			ivPicture.setImageBitmap(bmp);
			ivPicture.setScaleType(ImageView.ScaleType.FIT_START);
			ivPicture.setAdjustViewBounds(true);

			Display display = getWindowManager().getDefaultDisplay(); 
			int width = display.getWidth();

			LinearLayout.LayoutParams mParams=(LinearLayout.LayoutParams) ivPicture.getLayoutParams(); 
			// Gives a 4:3 box from the screen width, e.g. a 720 px wide display yields a height of
			// 720*3/4 = 540 px; FIT_START pins the image to the top of that box.
			mParams.height = (width * 3) / 4;
			
			Log.i("mego", "Picture width = "+width);

			ivPicture.setLayoutParams(mParams);
			ivPicture.postInvalidate();
		}
		

		ivPlay = (TextView) findViewById(R.id.article_video);
		ivPlay.setTypeface(tfb);
		final String video = sent.getVideo();
		// An empty video value hides the label; otherwise the value is appended to the watch URL
		// as the video id.
		if(video.length() == 0) {
			ivPlay.setVisibility(View.GONE);
		} else {
			ivPlay.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + video));
					startActivity(browserIntent);
				}	
		    });
		}


		ivUrl = (TextView) findViewById(R.id.article_link);
		ivUrl.setTypeface(tfb);
		final String link = sent.getUrlString();
		if(link.length() == 0) {
			ivUrl.setVisibility(View.GONE);
		} else {
			ivUrl.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					// Clicks on a link that URLUtil rejects do nothing.
					if(URLUtil.isValidUrl(link)) {
					    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
					    startActivity(browserIntent);
					}
				}	
		    });
		}
		

		ivDownload = (TextView) findViewById(R.id.article_download);
		ivDownload.setTypeface(tfb);		
		final String dLink = sent.getPdf();
		if(dLink.length() == 0) {
			ivDownload.setVisibility(View.GONE);
		} else {
			ivDownload.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					// Stored PDF paths are relative, and every "../" is replaced by
					// MainActivity.CONTENT_API, e.g. "../files/a.pdf" becomes CONTENT_API +
					// "files/a.pdf".
					String url = dLink.replace("../", MainActivity.CONTENT_API);

					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(browserIntent);
				}	

		    });
		}
		
		// Now for share icons ...
		String iconlink = MainActivity.SRV_HOSTNAME + "appicons/jpp_icon.png";
		// Server page for this article's share id, passed as the link of the Facebook feed dialog;
		// the Twitter URL below builds its own path under updates/V4/.
		String sharelink = MainActivity.SRV_HOSTNAME + "updates/viewupdateinfo.php?id=" + sent.getShareId();
	
		
		ivFb = (ImageView) findViewById(R.id.article_fb);

		// Title and description are URL encoded, as the Twitter text is.
		final String fbLink = "https://www.facebook.com/dialog/feed?app_id=YOUR_FACEBOOK_APP_ID&redirect_uri=http://facebook.com&name=" 
		    + URLEncoder.encode(sent.getTitle()) + "&caption=" + URLEncoder.encode(sent.getDesc()) + "&picture=" + iconlink + "&link=" + sharelink;
	
		if(fbLink.length() == 0) {
			ivFb.setVisibility(View.GONE);
		} else {
			ivFb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(fbLink));
					startActivity(browserIntent);
				}	

			});
		}
		
		// Caps the tweet text at the title's first 90 characters, e.g. a 120-character title is
		// cut to characters 0..89, while a 40-character title is used whole, so substring never
		// runs past the end.
		int maxlen = 90;
		if(sent.getTitle().length() <= 90)   maxlen = sent.getTitle().length();
		
		ivTw = (ImageView) findViewById(R.id.article_tw);
		// The hashtag is the application label with spaces removed, and only the title part is
		// URL-encoded.
		final String twLink = "https://twitter.com/share?url=" + MainActivity.SRV_HOSTNAME 
		    + "updates/V4/viewupdateinfo.php?id=" + sent.getShareId() +  "&hashtags=" 
		    + getApplicationContext().getString(getApplicationContext().getApplicationInfo().labelRes).replace(" ", "") 
		    + "&text="+ URLEncoder.encode(sent.getTitle().substring(0, maxlen));

		if(fbLink.length() == 0) {
			ivTw.setVisibility(View.GONE);
		} else {
			ivTw.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(twLink));
					startActivity(browserIntent);
				}	

			});
		}
		// Network access runs in an AsyncTask off the main thread; a new request is sent each time
		// this activity is created.
		ClearNotifications task = new ClearNotifications();
		task.execute();
	}

	/**
	 * Wires the header button to close the screen, sliding it out to the right.
	 */
	void addListeners() {
		buttonBack = (ImageButton) findViewById(R.id.buttonMenu);

		buttonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ArticleActivity.this.finish();
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Calls finish() directly instead of super.onBackPressed(), so both back paths share one
		// exit animation.
		finish();
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	/**
	 * Fire-and-forget request: the response is not read, and any failure, including a null
	 * TelephonyManager or a refused device id, is caught and printed.
	 */
	private class ClearNotifications extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			HttpClient httpclient = new DefaultHttpClient();
			try {
				TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				
				String deviceid = manager.getDeviceId();
				// The query carries the project id, the device id as uuid, a fixed os value and
				// conferenceid 0.
				String url = MainActivity.SRV_API + "clearnewnotifications.php?" + "identifier=" + 
						      MainActivity.PJ_ID + "&uuid=" + deviceid + "&os=android"+ "&conferenceid=0";  
				HttpGet httpGet = new HttpGet(url);
				
				httpclient.execute(httpGet);

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on success and on failure, releasing the client's connections either way.
				httpclient.getConnectionManager().shutdown();
			}
			return null;
		}

	}


}
