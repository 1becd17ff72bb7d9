/*
 * Shows a full-screen "About" menu whose rows are the sections stored in the local database,
 * followed by fixed "Send Feedback" and "Developer Info" rows. onCreate starts a background
 * download of the section list and, without waiting, builds the menu from the local database so
 * stored sections appear at once. When the download returns, onPostExecute rewrites the section
 * records by position and calls loadFromLocalDb again, which clears and rebuilds the same
 * container. Tapping a section opens SectionActivity with that record's name and srvid as extras.
 */
package com.beltator.jnanaprabodhini;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuActivity extends Activity {

	private ImageButton rlBack;
	private ImageButton rlInfo;
	private LinearLayout menuLayout0,menuLayout1,menuLayout2,menuLayout3,
	menuLayout4,menuLayout5,menuLayout6,menuLayout7;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_menu);

		addListeners();

		// STEP1: download from server
		
		// reload the sections
		String URLString = MainActivity.SRV_API + "db_getstaticsections.php?identifier=" + MainActivity.PJ_ID;
		// The task runs doInBackground off the UI thread, so the loadFromLocalDb call below runs
		// before the download finishes. The first render shows whatever was stored earlier. On a
		// first run that is only the feedback and developer rows.
		new DownloadSectionsTask().execute(URLString);
		
		// STEP2: load from local db
		loadFromLocalDb();

		Typeface tf = Typeface.createFromAsset(getAssets(),"NotoSans-Regular.ttf");

		// update title of menu activity
		TextView tvTitle = (TextView) findViewById(R.id.textTitle);
		tvTitle.setText("About");
		tvTitle.setTypeface(tf);
	}

    void addListeners() {
    	rlBack = (ImageButton) findViewById(R.id.buttonMain);
	    rlBack.setOnClickListener(new View.OnClickListener() {
	        @Override public void onClick(View v) {
	            finish();
	            overridePendingTransition(android.R.anim.slide_in_left,
	            		android.R.anim.slide_out_right);
	        }
	    });
	}

	void loadFromLocalDb() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Converts 10dp to pixels. Adding 0.5 before the int cast rounds to the nearest pixel:
		// density 1.5 gives 15.0 + 0.5 = 15.5, which becomes 15, and density 2.625 gives 26.25 +
		// 0.5, which becomes 26.
		float fpixels = metrics.density * 10.0f;
		int pixels = (int) (fpixels + 0.5f);
		
		// open database
    	DbConnection dbConn = new DbConnection(getApplicationContext());
		dbConn.open();
		List<DbSectionRecord> recordList = dbConn.getAllSections();
		dbConn.close();
		
		Typeface tf = Typeface.createFromAsset(getAssets(),"NotoSans-Regular.ttf");
		
		// reset container's linearLayout
		LinearLayout ll = (LinearLayout) findViewById(R.id.menullContainer);
		// This method runs twice, once from onCreate and again after the download. Clearing the
		// container first keeps the second pass from appending a duplicate set of rows.
		ll.removeAllViews();
		
		// The row count is capped at MAX_TILES*2, the same bound onPostExecute uses when it clears
		// leftover positions. An empty list skips the loop and leaves only the two fixed rows.
		for(int i=0; i < recordList.size() && i < MainActivity.MAX_TILES*2; i++) {
			// Declared final so the click listener below can capture this record.
			final DbSectionRecord record = recordList.get(i);
			// setup the input parameters for layoutparams
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
	        		LinearLayout.LayoutParams.MATCH_PARENT,
	        		LinearLayout.LayoutParams.WRAP_CONTENT);
	        
	        TextView tv = new TextView(this);
	        
	        tv.setLayoutParams(params);
	        tv.setText(record.getName());
	        tv.setTypeface(tf);
	        tv.setTextColor(Color.argb(255, 120, 120, 120));
	        tv.setBackgroundColor(Color.WHITE);
	        tv.setPadding(pixels, pixels, pixels, pixels);
	        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
	        ll.addView(tv);
			
	        tv.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	// The name and srvid extras are taken from the record captured for this row,
	            	// not from the view's text.
	            	Intent intent = new Intent(MenuActivity.this,
	    	                SectionActivity.class);
	    	        intent.putExtra("name", record.getName());
	    	        intent.putExtra("srvid", record.getSrvId());
	    	        startActivity(intent);
	    	        overridePendingTransition(R.anim.slide_in_right,
	                        R.anim.slide_out_left);
	            }
	        });
	        
	        // A one-pixel-high gray LinearLayout serves as the divider under each row.
	        LinearLayout newLL = new LinearLayout(this);
			// setup the input parameters for layoutparams
		    LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
		        		LinearLayout.LayoutParams.MATCH_PARENT,
		        		1);
		    
		    newLL.setLayoutParams(dividerParams);
		    newLL.setBackgroundColor(Color.argb(255, 120, 120, 120));
		    ll.addView(newLL);
		}
		
		
		// Feedback TextView
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.MATCH_PARENT,
        		LinearLayout.LayoutParams.WRAP_CONTENT);
        
        TextView tv = new TextView(this);
        
        tv.setLayoutParams(params);
        tv.setText("Send Feedback");
        tv.setTypeface(tf);
        tv.setTextColor(Color.argb(255, 120, 120, 120));
        tv.setBackgroundColor(Color.WHITE);
        tv.setPadding(pixels, pixels, pixels, pixels);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        ll.addView(tv);
		
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// ACTION_SENDTO with a mailto URI limits handlers to email apps. The subject is
            	// preset and the body is empty, and the chooser lets the user pick the app.
            	Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                        Uri.fromParts(
                                "mailto",  "feedback@mail.example", null));
            	emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Example Org Android App Feedback");
            	emailIntent.putExtra(Intent.EXTRA_TEXT, "");
            	startActivity(Intent.createChooser(emailIntent, "Send email..."));
            }
        });
        
        LinearLayout newLL = new LinearLayout(this);
		// setup the input parameters for layoutparams
	    LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
	        		LinearLayout.LayoutParams.MATCH_PARENT,
	        		1);
	    
	    newLL.setLayoutParams(dividerParams);
	    newLL.setBackgroundColor(Color.argb(255, 120, 120, 120));
	    ll.addView(newLL);
	    
	    // Developer Info Activity
	    LinearLayout.LayoutParams devInfoParams
	    = new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.MATCH_PARENT,
        		LinearLayout.LayoutParams.WRAP_CONTENT);
        
        TextView devInfoView = new TextView(this);
        
        devInfoView.setLayoutParams(devInfoParams);
        devInfoView.setText("Developer Info");
        devInfoView.setTypeface(tf);
        devInfoView.setTextColor(Color.argb(255, 120, 120, 120));
        devInfoView.setBackgroundColor(Color.WHITE);
        devInfoView.setPadding(pixels, pixels, pixels, pixels);
        devInfoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        ll.addView(devInfoView);
		
        devInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent intent = new Intent(MenuActivity.this,
	    	                DevInfoActivity.class);
	    	    startActivity(intent);
	    	    overridePendingTransition(R.anim.slide_in_right,
	                        R.anim.slide_out_left);
            }
        });
	}

	/**
	 * Divides a pixel size by scaledDensity, which includes the user's font scale: 30px at
	 * scaledDensity 1.5 gives 20sp. Passing a null Float fails when it is unboxed for the
	 * division.
	 */
	public static float pixelsToSp(Context context, Float px) {
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		return px/scaledDensity;
	}
	
	/**
	 * The slide-left-in and slide-right-out animation matches the one used by the top back button.
	 */
	@Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.slide_in_left,
        		android.R.anim.slide_out_right);
    }
	
	
	/**
	 * A non-static inner class, so onPostExecute can open the database with MenuActivity.this and
	 * call loadFromLocalDb on this activity.
	 */
	private class DownloadSectionsTask extends AsyncTask<String, Void, String> {
		
		@Override
	    protected String doInBackground(String... params) {
	        // Stays null when the request throws. The caught exceptions are only printed, and the
	        // null tells onPostExecute to leave the database and menu unchanged.
	        String responseString = null;
	        
	        HttpClient httpclient = new DefaultHttpClient();
	        HttpGet httpGet = new HttpGet(params[0]);
	        try {
	          HttpResponse response = httpclient.execute(httpGet);
	          HttpEntity httpEntity = response.getEntity();
	          // Returns the whole response body as text, whatever the HTTP status.
	          responseString = EntityUtils.toString(httpEntity);
	        } catch (ClientProtocolException e) {
	        	e.printStackTrace();
	        } catch (IOException e) {
	        	e.printStackTrace();
	        }
	       
	        return responseString;
	    }
	 
	    @Override
	    protected void onPostExecute(String result) {
	        super.onPostExecute(result);
	        if(result!=null){
	        	Log.i("mego", "Fetched..." + result);
	        	JSONObject jsonObj;
				try {
					// Expects an object with an integer "length" and keys "0", "1", … up to
					// length-1, each holding "title" and "_id". Any JSONException stops the parse.
					// Positions already written stay, and the menu is not rebuilt.
					jsonObj = new JSONObject(result);
		        	// parse into db
		        	int length = jsonObj.getInt("length");
		        	
		        	int i=0;
		        	for(i=0; i < length; i++) {
		        		JSONObject jsonSection = jsonObj.getJSONObject(""+i);
		        		String name = jsonSection.getString("title");
		        		String srvId = jsonSection.getString("_id");		        	
		        	
			        	DbConnection dbConn = new DbConnection(MenuActivity.this);
						dbConn.open();
						// Each position string i goes to deleteSectionRecord before
						// pushSectionRecord. It is the same key the cleanup loop below uses, so a
						// record is addressed by its position in the response.
						dbConn.deleteSectionRecord(""+i);
						dbConn.pushSectionRecord(""+i, srvId, name);
						dbConn.close();
		        	}
		        	
		        	// destroy left over sections from before
		        	for(; i < (MainActivity.MAX_TILES*2); i++) {
		        		DbConnection dbConn = new DbConnection(MenuActivity.this);
						dbConn.open();
						dbConn.deleteSectionRecord(""+i);
						dbConn.close();
	        		}
		        	
		        	// Rebuilds the menu from the records just written.
		        	loadFromLocalDb();
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        }
	    }
	}
}
