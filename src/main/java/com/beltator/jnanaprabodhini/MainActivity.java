/*
 * Runs the main news screen: a fixed grid of up to MAX_TILES tiles, each tile index i tied to
 * views main_*_i, to database row id i and to ArticleActivity's EXTRA_ID. onCreate first fills
 * tiles from the local database, then starts run() on a worker thread, which fetches the count of
 * new notifications and the latest items, rewrites the rows and hands each item to the handleItem
 * Handler for display. DownloadAndSetImage fetches each picture, saves it as a PNG on external
 * storage and stores that path in the row, so later local loads decode the saved file. RegisterGCM
 * sends the push registration token to the server when Play services are available.
 */
package com.beltator.jnanaprabodhini;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class MainActivity extends Activity implements Runnable {

	/**
	 * Request code handed to the Play services error dialog in checkPlayServices.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	public static String FB_URL = "";
	public static String TW_URL = "";
	/**
	 * Project identifier sent as the identifier parameter in every server request below.
	 */
	public static String PJ_ID = "PID_4";

	public static String SRV_HOSTNAME = "http://203.0.113.10/";
	/**
	 * Base URL for the API scripts called from run() and RegisterGCM.
	 */
	public static String SRV_API = "http://203.0.113.10/frontend/V5/";
	/**
	 * Replaces the leading "../" of relative picture paths to build absolute image URLs in
	 * handleItem.
	 */
	public static String CONTENT_API = "http://203.0.113.10/contentportal/";
	/**
	 * Tile count for the local load, the download request and the hiding loops; each switch below
	 * covers only indexes 0 to 9, so a value above 10 leaves the layouts null and throws
	 * NullPointerException.
	 */
	public static int MAX_TILES = 10;
	/**
	 * Sender ID passed to gcm.register in RegisterGCM.
	 */
	public static String SENDER_ID = "YOUR_GCM_SENDER_ID";
	private ImageButton buttonMenu;
	/**
	 * Worker thread running run(), so network and database work stays off the UI thread.
	 */
	private Thread downloadTh;
	private String TAG = "mego";
	/**
	 * Cloud messaging client, set in onCreate and used by RegisterGCM.
	 */
	GoogleCloudMessaging gcm;
	/**
	 * Registration token filled in by RegisterGCM.doInBackground.
	 */
	String regId = null;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		Typeface tf = Typeface.createFromAsset(this.getAssets(),
				"NotoSans-Regular.ttf");

		TextView tvTitle = (TextView) findViewById(R.id.textTitle);
		tvTitle.setText("Latest News");
		tvTitle.setTypeface(tf);
		// Registration starts only when checkPlayServices returns true; otherwise it may show a
		// dialog or finish the activity.
		if (checkPlayServices()) {
			gcm = GoogleCloudMessaging.getInstance(this
					.getApplicationContext());
			RegisterGCM regTask = new RegisterGCM();
			regTask.execute();
		}

		// Opens the database just to call printAllComments, then closes it before the tiles are
		// built.
		DbConnection dbConn = new DbConnection(this.getApplicationContext());
		dbConn.open();
		dbConn.printAllComments();
		dbConn.close();

		// Listeners and cached tiles come first, so the screen shows the last saved items while
		// the download in run() is still going.
		addListeners();
		loadFromLocalDb();

		// Results from this thread reach the views only through handleItem and handleVisibility
		// messages.
		downloadTh = new Thread(this);
		downloadTh.start();

		((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
				.cancel(1);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/* Method to load content from database locally */

	void loadFromLocalDb() {
		// The database stays open for the whole method and is closed after both loops.
		DbConnection dbConn = new DbConnection(this.getApplicationContext());
		dbConn.open();
		// Records fill tiles in the order getAllComments returns them; tile i shows record i.
		List<DbRecord> recordList = dbConn.getAllComments();
		int i = 0;
		LinearLayout ll = null;
		LinearLayout llb = null;

		TextView tvTitle = null;
		TextView tvDesc = null;
		TextView tvTime = null;
		ImageView ivThumb = null;
		String picture, video, title, desc, pdf, time;
		// Stops at whichever is smaller: the record count or MAX_TILES.
		for (i = 0; i < recordList.size() && i < MAX_TILES; i++) {
			// Maps the loop index to the matching set of tile views; the same mapping appears in
			// handleItem and run().
			switch (i) {
			case 0:
				ll = (LinearLayout) findViewById(R.id.main_ll_0);
				llb = (LinearLayout) findViewById(R.id.main_ll_border_0);

				tvTitle = (TextView) findViewById(R.id.main_title_0);
				tvDesc = (TextView) findViewById(R.id.main_desc_0);
				tvTime = (TextView) findViewById(R.id.main_time_0);
				ivThumb = (ImageView) findViewById(R.id.main_thumb_0);
				break;

			case 1:
				ll = (LinearLayout) findViewById(R.id.main_ll_1);
				llb = (LinearLayout) findViewById(R.id.main_ll_border_1);

				tvTitle = (TextView) findViewById(R.id.main_title_1);
				tvDesc = (TextView) findViewById(R.id.main_desc_1);
				tvTime = (TextView) findViewById(R.id.main_time_1);
				ivThumb = (ImageView) findViewById(R.id.main_thumb_1);
				break;
			case 2:
				ll = (LinearLayout) findViewById(R.id.main_ll_2);
				llb = (LinearLayout) findViewById(R.id.main_ll_border_2);

				tvTitle = (TextView) findViewById(R.id.main_title_2);
				tvDesc = (TextView) findViewById(R.id.main_desc_2);
				tvTime = (TextView) findViewById(R.id.main_time_2);
				ivThumb = (ImageView) findViewById(R.id.main_thumb_2);
				break;

			case 3:
				ll = (LinearLayout) findViewById(R.id.main_ll_3);
				llb = (LinearLayout) findViewById(R.id.main_ll_border_3);

				tvTitle = (TextView) findViewById(R.id.main_title_3);
				tvDesc = (TextView) findViewById(R.id.main_desc_3);
				tvTime = (TextView) findViewById(R.id.main_time_3);
				ivThumb = (ImageView) findViewById(R.id.main_thumb_3);
				break;

			case 4:
				ll = (LinearLayout) findViewById(R.id.main_ll_4);
				llb = (LinearLayout) findViewById(R.id.main_ll_border_4);

				tvTitle = (TextView) findViewById(R.id.main_title_4);
				tvDesc = (TextView) findViewById(R.id.main_desc_4);
				tvTime = (TextView) findViewById(R.id.main_time_4);
				ivThumb = (ImageView) findViewById(R.id.main_thumb_4);
				break;

			case 5:
				ll = (LinearLayout) findViewById(R.id.main_ll_5);
				llb = (LinearLayout) findViewById(R.id.main_ll_border_5);

				tvTitle = (TextView) findViewById(R.id.main_title_5);
				tvDesc = (TextView) findViewById(R.id.main_desc_5);
				tvTime = (TextView) findViewById(R.id.main_time_5);
				ivThumb = (ImageView) findViewById(R.id.main_thumb_5);
				break;

			case 6:
				ll = (LinearLayout) findViewById(R.id.main_ll_6);
				llb = (LinearLayout) findViewById(R.id.main_ll_border_6);

				tvTitle = (TextView) findViewById(R.id.main_title_6);
				tvDesc = (TextView) findViewById(R.id.main_desc_6);
				tvTime = (TextView) findViewById(R.id.main_time_6);
				ivThumb = (ImageView) findViewById(R.id.main_thumb_6);
				break;

			case 7:
				ll = (LinearLayout) findViewById(R.id.main_ll_7);
				llb = (LinearLayout) findViewById(R.id.main_ll_border_7);

				tvTitle = (TextView) findViewById(R.id.main_title_7);
				tvDesc = (TextView) findViewById(R.id.main_desc_7);
				tvTime = (TextView) findViewById(R.id.main_time_7);
				ivThumb = (ImageView) findViewById(R.id.main_thumb_7);
				break;

			case 8:
				ll = (LinearLayout) findViewById(R.id.main_ll_8);
				llb = (LinearLayout) findViewById(R.id.main_ll_border_8);

				tvTitle = (TextView) findViewById(R.id.main_title_8);
				tvDesc = (TextView) findViewById(R.id.main_desc_8);
				tvTime = (TextView) findViewById(R.id.main_time_8);
				ivThumb = (ImageView) findViewById(R.id.main_thumb_8);
				break;

			case 9:
				ll = (LinearLayout) findViewById(R.id.main_ll_9);
				llb = (LinearLayout) findViewById(R.id.main_ll_border_9);

				tvTitle = (TextView) findViewById(R.id.main_title_9);
				tvDesc = (TextView) findViewById(R.id.main_desc_9);
				tvTime = (TextView) findViewById(R.id.main_time_9);
				ivThumb = (ImageView) findViewById(R.id.main_thumb_9);
				break;
			}

			ll.setVisibility(View.VISIBLE);
			llb.setVisibility(View.VISIBLE);

			title = recordList.get(i).getTitle();
			desc = recordList.get(i).getDesc();
			time = recordList.get(i).getTime();
			picture = recordList.get(i).getPicture();
			video = recordList.get(i).getVideo();
			pdf = recordList.get(i).getPdf();

			Typeface tf = Typeface.createFromAsset(this.getAssets(),
					"NotoSans-Regular.ttf");
			Typeface tfb = Typeface.createFromAsset(this.getAssets(),
					"NotoSans-Bold.ttf");

			tvTitle.setText(title);
			tvTitle.setTypeface(tfb);

			tvDesc.setText(desc);
			tvDesc.setTypeface(tf);

			tvTime.setText(time);
			tvTime.setTypeface(tf);

			// Thumbnail priority: video, then pdf, then the default icon when there is no picture,
			// else the picture itself; a record with both a video and a picture shows the play
			// icon.
			if (video.length() > 0) {
				ivThumb.setImageResource(R.drawable.play);
			} else if (pdf.length() > 0) {
				ivThumb.setImageResource(R.drawable.pdf);
			} else if (picture.length() == 0) {
				ivThumb.setImageResource(R.drawable.icon);
			} else {

				// The picture field holds the local PNG path once DownloadAndSetImage has saved
				// it; before that it holds the server path written by run(), and decodeFile then
				// returns null, leaving the thumbnail empty.
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inPurgeable = true;
				Bitmap bmp = BitmapFactory.decodeFile(picture, options);
				ivThumb.setImageBitmap(bmp);
			}

			Log.i("mego", "Processing old..." + picture);
			Log.i("mego", i + "-" + recordList.get(i).getTitle());
		}
		// i keeps its value from the first loop, so only the unused tiles are hidden; with 3
		// records, tiles 3 to 9 become GONE.
		for (; i < MAX_TILES; i++) {
			ll = null;
			llb = null;
			switch (i) {
			case 0:
				ll = (LinearLayout) findViewById(R.id.main_ll_0);
				llb = (LinearLayout) findViewById(R.id.main_ll_border_0);
				break;

			case 1:
				ll = (LinearLayout) findViewById(R.id.main_ll_1);
				llb = (LinearLayout) findViewById(R.id.main_ll_border_1);
				break;
			case 2:
				ll = (LinearLayout) findViewById(R.id.main_ll_2);
				llb = (LinearLayout) findViewById(R.id.main_ll_border_2);
				break;

			case 3:
				ll = (LinearLayout) findViewById(R.id.main_ll_3);
				llb = (LinearLayout) findViewById(R.id.main_ll_border_3);
				break;

			case 4:
				ll = (LinearLayout) findViewById(R.id.main_ll_4);
				llb = (LinearLayout) findViewById(R.id.main_ll_border_4);
				break;

			case 5:
				ll = (LinearLayout) findViewById(R.id.main_ll_5);
				llb = (LinearLayout) findViewById(R.id.main_ll_border_5);
				break;

			case 6:
				ll = (LinearLayout) findViewById(R.id.main_ll_6);
				llb = (LinearLayout) findViewById(R.id.main_ll_border_6);
				break;

			case 7:
				ll = (LinearLayout) findViewById(R.id.main_ll_7);
				llb = (LinearLayout) findViewById(R.id.main_ll_border_7);
				break;

			case 8:
				ll = (LinearLayout) findViewById(R.id.main_ll_8);
				llb = (LinearLayout) findViewById(R.id.main_ll_border_8);
				break;

			case 9:
				ll = (LinearLayout) findViewById(R.id.main_ll_9);
				llb = (LinearLayout) findViewById(R.id.main_ll_border_9);
				break;
			}

			ll.setVisibility(View.GONE);
			llb.setVisibility(View.GONE);
		}

		dbConn.close();
	}

	/* Add Callback function to button and layout click events */
	void addListeners() {
		buttonMenu = (ImageButton) findViewById(R.id.buttonMenu);
		// The menu button opens MenuActivity with a slide-in-from-right animation.
		buttonMenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,
						MenuActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});

		// All ten tiles share onLayoutClickListener, which tells them apart by view id.
		LinearLayout ll = (LinearLayout) findViewById(R.id.main_ll_0);
		ll.setOnClickListener(onLayoutClickListener);

		LinearLayout ll1 = (LinearLayout) findViewById(R.id.main_ll_1);
		ll1.setOnClickListener(onLayoutClickListener);

		LinearLayout ll2 = (LinearLayout) findViewById(R.id.main_ll_2);
		ll2.setOnClickListener(onLayoutClickListener);

		LinearLayout ll3 = (LinearLayout) findViewById(R.id.main_ll_3);
		ll3.setOnClickListener(onLayoutClickListener);

		LinearLayout ll4 = (LinearLayout) findViewById(R.id.main_ll_4);
		ll4.setOnClickListener(onLayoutClickListener);

		LinearLayout ll5 = (LinearLayout) findViewById(R.id.main_ll_5);
		ll5.setOnClickListener(onLayoutClickListener);

		LinearLayout ll6 = (LinearLayout) findViewById(R.id.main_ll_6);
		ll6.setOnClickListener(onLayoutClickListener);

		LinearLayout ll7 = (LinearLayout) findViewById(R.id.main_ll_7);
		ll7.setOnClickListener(onLayoutClickListener);

		LinearLayout ll8 = (LinearLayout) findViewById(R.id.main_ll_8);
		ll8.setOnClickListener(onLayoutClickListener);

		LinearLayout ll9 = (LinearLayout) findViewById(R.id.main_ll_9);
		ll9.setOnClickListener(onLayoutClickListener);
	}

	/**
	 * Opens ArticleActivity with the clicked tile's index as EXTRA_ID; that index is also the row
	 * id run() writes for the item shown there.
	 */
	View.OnClickListener onLayoutClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int resId = v.getId();
			switch (resId) {
			case R.id.main_ll_0: {
				Intent intent = new Intent(MainActivity.this,
						ArticleActivity.class);
				intent.putExtra(ArticleActivity.EXTRA_ID, 0);
				startActivity(intent);
				break;
			}

			case R.id.main_ll_1: {
				Intent intent = new Intent(MainActivity.this,
						ArticleActivity.class);
				intent.putExtra(ArticleActivity.EXTRA_ID, 1);
				startActivity(intent);
				break;
			}

			case R.id.main_ll_2: {
				Intent intent = new Intent(MainActivity.this,
						ArticleActivity.class);
				intent.putExtra(ArticleActivity.EXTRA_ID, 2);
				startActivity(intent);
				break;
			}

			case R.id.main_ll_3: {
				Intent intent = new Intent(MainActivity.this,
						ArticleActivity.class);
				intent.putExtra(ArticleActivity.EXTRA_ID, 3);
				startActivity(intent);
				break;
			}

			case R.id.main_ll_4: {
				Intent intent = new Intent(MainActivity.this,
						ArticleActivity.class);
				intent.putExtra(ArticleActivity.EXTRA_ID, 4);
				startActivity(intent);
				break;
			}

			case R.id.main_ll_5: {
				Intent intent = new Intent(MainActivity.this,
						ArticleActivity.class);
				intent.putExtra(ArticleActivity.EXTRA_ID, 5);
				startActivity(intent);
				break;
			}

			case R.id.main_ll_6: {
				Intent intent = new Intent(MainActivity.this,
						ArticleActivity.class);
				intent.putExtra(ArticleActivity.EXTRA_ID, 6);
				startActivity(intent);
				break;
			}

			case R.id.main_ll_7: {
				Intent intent = new Intent(MainActivity.this,
						ArticleActivity.class);
				intent.putExtra(ArticleActivity.EXTRA_ID, 7);
				startActivity(intent);
				break;
			}

			case R.id.main_ll_8: {
				Intent intent = new Intent(MainActivity.this,
						ArticleActivity.class);
				intent.putExtra(ArticleActivity.EXTRA_ID, 8);
				startActivity(intent);
				break;
			}

			case R.id.main_ll_9: {
				Intent intent = new Intent(MainActivity.this,
						ArticleActivity.class);
				intent.putExtra(ArticleActivity.EXTRA_ID, 9);
				startActivity(intent);
				break;
			}

			}

			// Runs after the switch on every click, so each article opens with the same slide
			// animation.
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		}
	};

	/**
	 * Created during field initialization on the UI thread, so handleMessage runs there; msg.obj
	 * must be a LinearLayout, which is hidden.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handleVisibility = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			LinearLayout v = (LinearLayout) msg.obj;
			v.setVisibility(View.GONE);
		}
	};

	/**
	 * Fills one tile from a downloaded item: msg.obj is the DbRecord, arg1 the tile index from 0
	 * to 9, arg2 is 1 when the item counts as new.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("HandlerLeak")
	private Handler handleItem = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			LinearLayout llayout, llblayout;
			TextView description, descTime;
			ImageView thumbnailView;
			DbRecord dbRecord = (DbRecord) msg.obj;
			int llId = 0, llbId = 0, resTitleId = 0, resDescId = 0, resTimeId = 0, resImageId = 0;

			// Picks the view ids for the tile; an arg1 outside 0 to 9 leaves every id at 0, so
			// findViewById returns null.
			switch (msg.arg1) {
			case 0:
				llId = R.id.main_ll_0;
				llbId = R.id.main_ll_border_0;
				resTitleId = R.id.main_title_0;
				resDescId = R.id.main_desc_0;
				resTimeId = R.id.main_time_0;
				resImageId = R.id.main_thumb_0;
				break;

			case 1:
				llId = R.id.main_ll_1;
				llbId = R.id.main_ll_border_1;
				resTitleId = R.id.main_title_1;
				resDescId = R.id.main_desc_1;
				resTimeId = R.id.main_time_1;
				resImageId = R.id.main_thumb_1;
				break;

			case 2:
				llId = R.id.main_ll_2;
				llbId = R.id.main_ll_border_2;
				resTitleId = R.id.main_title_2;
				resDescId = R.id.main_desc_2;
				resTimeId = R.id.main_time_2;
				resImageId = R.id.main_thumb_2;
				break;

			case 3:
				llId = R.id.main_ll_3;
				llbId = R.id.main_ll_border_3;
				resTitleId = R.id.main_title_3;
				resDescId = R.id.main_desc_3;
				resTimeId = R.id.main_time_3;
				resImageId = R.id.main_thumb_3;
				break;

			case 4:
				llId = R.id.main_ll_4;
				llbId = R.id.main_ll_border_4;
				resTitleId = R.id.main_title_4;
				resDescId = R.id.main_desc_4;
				resTimeId = R.id.main_time_4;
				resImageId = R.id.main_thumb_4;
				break;

			case 5:
				llId = R.id.main_ll_5;
				llbId = R.id.main_ll_border_5;
				resTitleId = R.id.main_title_5;
				resDescId = R.id.main_desc_5;
				resTimeId = R.id.main_time_5;
				resImageId = R.id.main_thumb_5;
				break;

			case 6:
				llId = R.id.main_ll_6;
				llbId = R.id.main_ll_border_6;
				resTitleId = R.id.main_title_6;
				resDescId = R.id.main_desc_6;
				resTimeId = R.id.main_time_6;
				resImageId = R.id.main_thumb_6;
				break;

			case 7:
				llId = R.id.main_ll_7;
				llbId = R.id.main_ll_border_7;
				resTitleId = R.id.main_title_7;
				resDescId = R.id.main_desc_7;
				resTimeId = R.id.main_time_7;
				resImageId = R.id.main_thumb_7;
				break;

			case 8:
				llId = R.id.main_ll_8;
				llbId = R.id.main_ll_border_8;
				resTitleId = R.id.main_title_8;
				resDescId = R.id.main_desc_8;
				resTimeId = R.id.main_time_8;
				resImageId = R.id.main_thumb_8;
				break;

			case 9:
				llId = R.id.main_ll_9;
				llbId = R.id.main_ll_border_9;
				resTitleId = R.id.main_title_9;
				resDescId = R.id.main_desc_9;
				resTimeId = R.id.main_time_9;
				resImageId = R.id.main_thumb_9;
				break;
			}

			llayout = (LinearLayout) findViewById(llId);
			llayout.setVisibility(View.VISIBLE);
			llblayout = (LinearLayout) findViewById(llbId);
			llblayout.setVisibility(View.VISIBLE);

			Log.i("mego", "arg1 = " + msg.arg1 + " arg2 = " + msg.arg2);

			// A picture with a video is still downloaded and saved, but the "No" flag keeps the
			// play icon; a picture without a video is downloaded and shown with "Yes".
			if (dbRecord.getPicture().length() > 0) {
				if (dbRecord.getVideo().length() > 0) {
					String urlString = "";
					String orgUrl = dbRecord.getPicture();
					// A relative path such as "../img/a.jpg" becomes CONTENT_API + "img/a.jpg".
					urlString = orgUrl.replace("../", CONTENT_API);
					DownloadAndSetImage task = new DownloadAndSetImage();
					// AsyncTask takes strings, so URL, view id, tile index and show flag are
					// packed into one string joined by "==x==" and split in the same order in
					// doInBackground; the URL must not contain that separator.
					task.execute(urlString + "==x==" + resImageId + "==x=="
							+ msg.arg1 + "==x==No");
					thumbnailView = (ImageView) findViewById(resImageId);
					thumbnailView.setImageResource(R.drawable.play);

				} else {
					String urlString = "";
					String orgUrl = dbRecord.getPicture();
					urlString = orgUrl.replace("../", CONTENT_API);
					Log.i("mego", "Downloading img..." + urlString);
					Log.i("mego", urlString);
					DownloadAndSetImage task = new DownloadAndSetImage();
					task.execute(urlString + "==x==" + resImageId + "==x=="
							+ msg.arg1 + "==x==Yes");
				}
			} else {
				// With no picture, the thumbnail uses the same video, pdf, icon order as
				// loadFromLocalDb.
				if (dbRecord.getVideo().length() > 0) {
					thumbnailView = (ImageView) findViewById(resImageId);
					thumbnailView.setImageResource(R.drawable.play);
				} else if (dbRecord.getPdf().length() > 0) {
					thumbnailView = (ImageView) findViewById(resImageId);
					thumbnailView.setImageResource(R.drawable.pdf);
				} else {
					thumbnailView = (ImageView) findViewById(resImageId);
					thumbnailView.setImageResource(R.drawable.icon);
				}
			}

			Typeface tf = Typeface.createFromAsset(MainActivity.this
					.getAssets(), "NotoSans-Regular.ttf");
			Typeface tfb = Typeface.createFromAsset(MainActivity.this
					.getAssets(), "NotoSans-Bold.ttf");

			TextView tvtitle = (TextView) findViewById(resTitleId);
			tvtitle.setText(dbRecord.getTitle());
			tvtitle.setTypeface(tfb);

			description = (TextView) findViewById(resDescId);
			description.setText(dbRecord.getDesc());
			description.setTypeface(tf);

			descTime = (TextView) findViewById(resTimeId);
			descTime.setText(dbRecord.getTime());

			// Items counted as new get a white background with black text; other tiles keep the
			// layout's colors.
			if (msg.arg2 == 1) {
				llayout.setBackgroundColor(Color.WHITE);
				tvtitle.setTextColor(Color.BLACK);
				description.setTextColor(Color.BLACK);
				descTime.setTextColor(Color.BLACK);
			}

			Log.i("mego", "Setting image source..");
		}
	};

	/* Method runs in background to download recent content */
	public void run() {
		// One HTTP client serves both requests in this method.
		HttpClient http = new DefaultHttpClient();
		String url;
		try {
			// Before data download , Check for new notifications
			TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// The device id is sent as uuid, both here and when the push token is registered.
			String uuid = tManager.getDeviceId();
			// The first request returns how many items count as new; that number is read from
			// "newnotifications" below.
			url = SRV_API + "getnewnotifications.php?identifier=" + PJ_ID
					+ "&uuid=" + uuid + "&os=android&conferenceid=0";
			HttpGet get = new HttpGet(url);
			HttpResponse resp = http.execute(get);
			String buffer = EntityUtils.toString(resp.getEntity());
			Log.i("mego", "Fetched..." + buffer);
			JSONObject jsonObj = new JSONObject(buffer);
			// getString throws JSONException when the key is missing, which is caught at the end
			// and skips the whole refresh.
			String newNotifStr = jsonObj.getString("newnotifications");
			Log.i("mego", "New Notif..." + newNotifStr);

			// Receive new content from portal
			url = SRV_API + "db_getlatestdynamiccontent.php?identifier="
					+ PJ_ID + "&start=0&count=" + MAX_TILES;
			Log.i("mego", "Fetching..." + url);
			get = new HttpGet(url);
			resp = http.execute(get);

			buffer = EntityUtils.toString(resp.getEntity());
			Log.i("mego", "Fetched..." + buffer);

			String title, desc, video, content, picture, time, urlStr, pdf, shareId;
			JSONObject jsonObj1 = new JSONObject(buffer);
			// The response holds a "length" count and items keyed "0", "1" and so on, read with
			// getJSONObject(i + "").
			int length = jsonObj1.getInt("length");
			int i;
			for (i = 0; i < length && i < MAX_TILES; i++) {
				JSONObject tmpjson = jsonObj1.getJSONObject(i + "");
				title = tmpjson.getString("title");
				desc = tmpjson.getString("desc");
				video = tmpjson.getString("video");
				content = tmpjson.getString("content");
				picture = tmpjson.getString("picturejpeg");
				time = tmpjson.getString("time");
				urlStr = tmpjson.getString("url");
				pdf = tmpjson.getString("pdffile");
				shareId = tmpjson.getString("urlid");
				DbConnection dbConn = new DbConnection(
						this.getApplicationContext());
				dbConn.open();
				DbRecord record = new DbRecord();
				// Deleting row i first and then pushing the new values under the same id keeps row
				// ids equal to tile indexes.
				record.setId(i + "");
				dbConn.deleteRecord(record);
				// The record object is filled as well, because it travels to handleItem as
				// msg.obj.
				record.setTitle(title);
				record.setDesc(desc);
				record.setPicture(picture);
				record.setUrlString(urlStr);
				record.setVideo(video);
				record.setContent(content);
				record.setTime(time);
				record.setPdf(pdf);
				Log.i("mego", "Pushing new..." + record.getPicture());

				// Updating old ones
				dbConn.pushRecord(i + "", title, desc, picture, urlStr,
						video, content, time, pdf, shareId);
				dbConn.close();

				Message msg = new Message();
				msg.obj = record;
				msg.arg1 = i;
				// The first N items are marked new, where N is the notification count; with "2",
				// tiles 0 and 1 get arg2 = 1. A non-numeric count throws NumberFormatException and
				// ends the loop.
				if (i < Integer.parseInt(newNotifStr)) {
					msg.arg2 = 1;
				} else {
					msg.arg2 = 0;
				}

				// Views are changed only on the UI thread, so the tile update goes through the
				// Handler.
				handleItem.sendMessage(msg);
			}

			// Tiles past the received length are hidden and their rows deleted, so the next local
			// load does not show old items there.
			for (; i < MAX_TILES; i++) {
				LinearLayout ll = null;
				LinearLayout llb = null;

				switch (i) {
				case 0:
					ll = (LinearLayout) findViewById(R.id.main_ll_0);
					llb = (LinearLayout) findViewById(R.id.main_ll_border_0);
					break;

				case 1:
					ll = (LinearLayout) findViewById(R.id.main_ll_1);
					llb = (LinearLayout) findViewById(R.id.main_ll_border_1);
					break;

				case 2:
					ll = (LinearLayout) findViewById(R.id.main_ll_2);
					llb = (LinearLayout) findViewById(R.id.main_ll_border_2);
					break;

				case 3:
					ll = (LinearLayout) findViewById(R.id.main_ll_3);
					llb = (LinearLayout) findViewById(R.id.main_ll_border_3);
					break;

				case 4:
					ll = (LinearLayout) findViewById(R.id.main_ll_4);
					llb = (LinearLayout) findViewById(R.id.main_ll_border_4);
					break;

				case 5:
					ll = (LinearLayout) findViewById(R.id.main_ll_5);
					llb = (LinearLayout) findViewById(R.id.main_ll_border_5);
					break;

				case 6:
					ll = (LinearLayout) findViewById(R.id.main_ll_6);
					llb = (LinearLayout) findViewById(R.id.main_ll_border_6);
					break;

				case 7:
					ll = (LinearLayout) findViewById(R.id.main_ll_7);
					llb = (LinearLayout) findViewById(R.id.main_ll_border_7);
					break;

				case 8:
					ll = (LinearLayout) findViewById(R.id.main_ll_8);
					llb = (LinearLayout) findViewById(R.id.main_ll_border_8);
					break;

				case 9:
					ll = (LinearLayout) findViewById(R.id.main_ll_9);
					llb = (LinearLayout) findViewById(R.id.main_ll_border_9);
					break;
				}

				// handleVisibility hides one layout per message, so the tile and its border need
				// separate messages.
				Message msg = new Message();
				msg.obj = ll;
				handleVisibility.sendMessage(msg);

				msg = new Message();
				msg.obj = llb;
				handleVisibility.sendMessage(msg);

				DbConnection dbConn = new DbConnection(
						this.getApplicationContext());
				dbConn.open();
				dbConn.deleteRecord(i + "");
				dbConn.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when Play services report SUCCESS; a recoverable error shows the system
	 * dialog, any other error finishes the activity, and both return false.
	 */
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				Log.i(TAG, "This device is not supported.");
				finish();
			}
			return false;
		}
		return true;
	}

	/**
	 * Closes the screen with a reverse slide animation instead of the default transition.
	 */
	public void onBackPressed() {
		finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	/**
	 * Downloads one thumbnail, optionally shows it, saves it as PNG and records the local path in
	 * the database.
	 */
	private class DownloadAndSetImage extends
			AsyncTask<String, Void, Bitmap> {
		/**
		 * These fields are set in doInBackground and read in onPostExecute; with several
		 * parameters only the last one's values remain.
		 */
		int resourceId = 0, itemId;
		String setImg = null;
		String imgUrl = null;

		@Override
		protected Bitmap doInBackground(String... uri) {
			String[] options = {};
			Bitmap response = null;
			for (String url : uri) {
				// Split order: URL, view id, tile index, show flag.
				options = url.split("==x==");
				setImg = options[3];
				imgUrl = options[0];
				resourceId = Integer.parseInt(options[1]);
				itemId = Integer.parseInt(options[2]);

				Log.i("mego ", "Resource" + resourceId);
				Log.i("mego ", "Item " + itemId);
				try {
					BitmapFactory.Options todecode = new BitmapFactory.Options();
					todecode.inPreferredConfig = Bitmap.Config.RGB_565;
					todecode.inPurgeable = true;
					// To check memory with Runtime object
					if (Runtime.getRuntime().freeMemory() < 500000) {
						// inSampleSize=4 for image resize.
						todecode.inSampleSize = 4;
					}
					// Together these checks cover every amount of free memory, and each sets
					// inSampleSize to 4, so images decode at a quarter of their width and height.
					if (Runtime.getRuntime().freeMemory() < 1000000) {
						todecode.inSampleSize = 4;
					}
					if (Runtime.getRuntime().freeMemory() >= 1000000) {
						todecode.inSampleSize = 4;
					}

					URL newurl = new URL(imgUrl);

					// The stream is closed in finally, even when decoding fails.
					InputStream in = newurl.openConnection().getInputStream();
					try {
						response = BitmapFactory.decodeStream(in, null, todecode);
					} finally {
						in.close();
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Null when the download or decode failed; onPostExecute then does nothing.
			return response;
		}

		@Override
		protected void onPostExecute(Bitmap result) {

			if (result == null) {
				return;
			}
			// Only a "Yes" flag replaces the thumbnail; "No" still saves the image.
			if (setImg.contains("Yes")) {
				ImageView thumbnailView = (ImageView) findViewById(resourceId);
				thumbnailView.setImageBitmap(result);
			}
			// Images go to a directory on external storage named after the package, created on
			// first use.
			String packName = getApplicationContext().getPackageName();
			File f = new File(Environment.getExternalStorageDirectory() + "/"
					+ packName);

			if (!f.exists()) {
				f.mkdir();
			}

			// One file per tile index, such as picture_3.png; an older file is deleted first, so
			// each download replaces the last one.
			File f1 = new File(Environment.getExternalStorageDirectory() + "/"
					+ packName + "/" + "picture_" + itemId + ".png");

			if (f1.exists()) {
				f1.delete();
			}
			try {
				FileOutputStream out = new FileOutputStream(f1
						.getAbsolutePath());
				try {
					// The quality value has no effect for PNG, which is lossless.
					result.compress(Bitmap.CompressFormat.PNG, 90, out);
				} finally {
					out.close();
				}
				/*
				 * Update the new location in the database
				 */
				DbConnection dbConn = new DbConnection(
						MainActivity.this.getApplicationContext());
				dbConn.open();

				// Replaces the row's server path with the local file path, which loadFromLocalDb
				// decodes on the next start.
				dbConn.updatePictureForId(String.valueOf(itemId), f1
						.getAbsolutePath());
				dbConn.close();
				Log.i("mego", "writing..." + f1.getAbsolutePath());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Registers for push messages off the UI thread and sends the token with the device id to the
	 * server.
	 */
	private class RegisterGCM extends AsyncTask<Void, Void, Void> {
		protected Void doInBackground(Void... params) {
			// Creates the client if onCreate did not.
			if (gcm == null) {
				gcm = GoogleCloudMessaging
						.getInstance(getApplicationContext());
			}
			try {
				regId = gcm.register(SENDER_ID);
				Log.i(TAG, "Reg Id = " + regId);
				TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				String uuid = tManager.getDeviceId();
				String url;
				String confId = "0";
				String identifier = PJ_ID;

				// The token is URL-encoded because it goes into the query string; the other values
				// are added as they are.
				url = SRV_API + "addpushtoken.php?" + "os=android&uuid="
						+ uuid + "&token=" + URLEncoder.encode(regId)
						+ "&conferenceid=" + confId + "&identifier="
						+ identifier;
				Log.i("mego", "Fetching URL ->" + url);
				HttpClient httpclient = new DefaultHttpClient();
				HttpGet request = new HttpGet();
				URI website;

				website = new URI(url);

				request.setURI(website);
				HttpResponse response = httpclient.execute(request);
				BufferedReader in = new BufferedReader(new InputStreamReader(
						response.getEntity().getContent()));
				try {
					// Only the first line of the reply is read, for the log.
					String line = in.readLine();
					Log.i("mego", "Token added response ->" + line);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				// A failed registration or request is logged and the task just returns null.
				e.printStackTrace();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			return null;
		}
	}
}
