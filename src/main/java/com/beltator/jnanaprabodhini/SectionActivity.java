/*
 * Shows the leaves of one section, each as an optional image, a bold title, body text and a thin
 * grey divider, built from a local database and refreshed from a server. onCreate starts
 * DownloadLeavesTask and at once draws the cached leaves with loadFromLocalDb. When the download
 * ends, its JSON overwrites the stored leaves by index and the list is redrawn. Leaves whose
 * picture path holds "uploads" get a DownloadAndSetImage task, which sets the bitmap on the view
 * found by id, writes it to external storage and stores that file path, so later draws decode the
 * local file instead.
 */
package com.beltator.jnanaprabodhini;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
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

public class SectionActivity extends Activity {

    /**
     * Base for the ids given to leaf image views. Leaf i gets IMG_PREFIX + i, so leaf 3's view is
     * 30003, and DownloadAndSetImage finds the view again by that number.
     */
    public static int IMG_PREFIX = 30000;
    /**
     * Server id of the section, taken from the "srvid" extra in onCreate. The image task uses it
     * to name saved files and to address database rows.
     */
    String sectionId = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.activity_section);

        addListeners();

		Typeface tf = Typeface.createFromAsset(this.getAssets(), "NotoSans-Regular.ttf");

		TextView tvTitle = (TextView) findViewById(R.id.textTitle);
		tvTitle.setText(getIntent().getStringExtra("name"));
		tvTitle.setTypeface(tf);
        
        sectionId = getIntent().getStringExtra("srvid");
		// The query passes the project identifier and this section id. The task runs off the main
		// thread while the cached leaves are drawn right below, so the screen is filled before the
		// network answers.
		String sectionUrl = MainActivity.SRV_API + "db_getstaticcontentforsection.php?identifier=" + MainActivity.PJ_ID + "&id=" + sectionId;
		DownloadLeavesTask task = new DownloadLeavesTask();
		task.execute(sectionUrl);
        loadFromLocalDb();
	}

    /**
     * Rebuilds the whole list from the database. removeAllViews clears it first, so calling it
     * again after a download replaces the list instead of appending to it.
     */
    void loadFromLocalDb() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float dp = 10f;
        float fpixels = metrics.density * dp;
        // 10 dp in pixels, rounded to nearest: at density 2.0 that is 20 + 0.5, cast to 20. It is
        // used as padding on every view.
        int pixels = (int) (fpixels + 0.5f);

        DbConnection dbConn = new DbConnection(getApplicationContext());
        dbConn.open();
        List<DbLeafRecord> recordList = dbConn.getAllLeaves(getIntent().getStringExtra("srvid"));
        dbConn.close();

        Typeface tf = Typeface.createFromAsset(this.getAssets(), "NotoSans-Regular.ttf");
        Typeface tfb = Typeface.createFromAsset(this.getAssets(), "NotoSans-Bold.ttf");
        
        LinearLayout ll = (LinearLayout) findViewById(R.id.sectionllContainer);
        ll.setBackgroundColor(Color.WHITE);
        ll.removeAllViews();

        // At most MAX_TILES * 2 leaves are shown, the same bound the download uses when clearing
        // stored indexes.
        for(int i=0; i<recordList.size() && i<MainActivity.MAX_TILES * 2; i++) {
            DbLeafRecord record = recordList.get(i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            
            // Paths of five characters or fewer count as no picture, so no image view is added for
            // that leaf.
            if(record.getPicture().length() > 5) {
                int imgId = IMG_PREFIX + i; 
                ImageView iv = new ImageView(this);
                iv.setLayoutParams(params);
                iv.setId(IMG_PREFIX + i);
                iv.setAdjustViewBounds(true);
                iv.setScaleType(ImageView.ScaleType.FIT_START);
                iv.setBackgroundColor(Color.argb(0, 255, 255, 255));
                iv.setPadding(pixels, pixels, pixels, pixels);
                ll.addView(iv);
                
                Log.i("mego", "displaying picture " + record.getPicture());
                
                // Paths without "uploads" are files saved earlier by DownloadAndSetImage and are
                // decoded from disk. RGB_565 uses two bytes per pixel instead of four.
                if(!record.getPicture().contains("uploads")) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inPurgeable = true;
                    Bitmap bmp = BitmapFactory.decodeFile(record.getPicture(), options);
                    iv.setImageBitmap(bmp);
                } 
                
                else {
                    // Server paths are relative, so "../" becomes the content base URL. The three
                    // parts are packed into one string that the task splits on "==x==", for
                    // example "url==x==30002==x==2".
                    String imgUrl = record.getPicture().replace("../", MainActivity.CONTENT_API);
                    DownloadAndSetImage task = new DownloadAndSetImage();
                    task.execute(imgUrl + "==x==" + imgId + "==x==" + i);
                }
            }
            
            TextView tv = new TextView(this);
            tv.setLayoutParams(params);
            tv.setText(record.getName());
            tv.setTypeface(tfb);
            tv.setTextColor(Color.argb(255, 120, 120, 120));
            tv.setBackgroundColor(Color.WHITE);
            tv.setPadding(pixels, pixels, pixels, pixels);

            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            
            ll.addView(tv);

            TextView tv1 = new TextView(this);
            tv1.setLayoutParams(params);
            // The server content marks line breaks with "<br />". They become newlines because the
            // text view shows plain text.
            tv1.setText(record.getContent().replaceAll("<br />", "\n"));
            tv1.setTypeface(tf);
            tv1.setTextColor(Color.argb(255, 120, 120, 120));
            tv1.setBackgroundColor(Color.WHITE);
            tv1.setPadding(pixels, pixels, pixels, pixels);

            tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            
            ll.addView(tv1);

            // A full-width grey bar one pixel high separates one leaf from the next.
            LinearLayout newLL = new LinearLayout(this);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    1);
            newLL.setLayoutParams(params1);
            newLL.setBackgroundColor(Color.argb(255, 120, 120, 120));
            ll.addView(newLL);
            
        }

    }

	void addListeners() {

		ImageButton rlBack = (ImageButton)findViewById(R.id.buttonMain);
		rlBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});
		
	}

    /**
     * Converts a pixel size to scaled pixels by dividing by scaledDensity, so 30 px at 1.5 gives
     * 20 sp. A null px throws on unboxing.
     */
    public static float pixelsToSp(Context context, Float px) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return px / scaledDensity;
    }

	@Override
    public void onBackPressed() {
	    super.onBackPressed();
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

	/**
	 * Fetches the section JSON with an HTTP GET. Any protocol or I/O failure is printed and yields
	 * null, which onPostExecute ignores, leaving the cached list on screen.
	 */
	private class DownloadLeavesTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
            HttpClient http = new DefaultHttpClient();
            HttpGet get;
            String buffer = null;
            HttpEntity httpEntity;
            HttpResponse resp;
            
            Log.i("mego", params[0]);
            get = new HttpGet(params[0]);
			try {

				resp = http.execute(get);
                httpEntity = resp.getEntity();
                buffer = EntityUtils.toString(httpEntity);
                
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return buffer;
		}

		@Override
	    protected void onPostExecute(String result) {
	        super.onPostExecute(result);

	        if(result != null) {
		        Log.i("mego", "Fetched..." + result);

		        try {
					JSONObject jsonObj = new JSONObject(result);
					// Expects "length" plus items keyed "0", "1", and so on, each with leaftitle,
					// content and picturejpeg. A missing key throws JSONException and stops the
					// update, but indexes already written stay written.
					int length = jsonObj.getInt("length");

					int i = 0;
					for(i=0; i<length; i++) {
						JSONObject jsonItem = jsonObj.getJSONObject("" + i);
						String name = jsonItem.getString("leaftitle");
						String content = jsonItem.getString("content");
						String picture = jsonItem.getString("picturejpeg");

						String sectionId = getIntent().getStringExtra("srvid");
						DbConnection conn = new DbConnection(SectionActivity.this);
						conn.open();
						// Deleting before pushing keeps a single row per section and index.
						conn.deleteLeafRecord(sectionId, "" + i);
						conn.pushLeafRecord(sectionId, "" + i, name, content, picture);
						conn.close();
					}

					// drop leftover leaves beyond the fetched count
					for(;i<MainActivity.MAX_TILES * 2;i++) {
						DbConnection conn = new DbConnection(SectionActivity.this);
						conn.open();
						conn.deleteLeafRecord(sectionId, "" + i);
						conn.close();
					}

					// onPostExecute runs on the main thread, so the list can be rebuilt here
					// directly.
					loadFromLocalDb();
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        }
	    }
		
	}

	/**
	 * Downloads one leaf image, shows it, and caches it on external storage. The fields carry the
	 * parsed request from doInBackground to onPostExecute. If several strings are passed to
	 * execute, only the last one's values and bitmap survive.
	 */
	private class DownloadAndSetImage extends AsyncTask<String, Void, Bitmap> {

	    int resourceId = 0;
	    String setImg = null;
        String imgUrl = null;
	    String itemId = null;
	    
        @Override
        protected Bitmap doInBackground(String... imgsToFetch) {

            Bitmap response = null;
            for (String imgToFetch : imgsToFetch) {

                // format: url==x==viewId==x==leafIndex
                String[] arrStrings = imgToFetch.split("==x==");
                imgUrl = arrStrings[0];
                resourceId = Integer.parseInt(arrStrings[1]);
                itemId = arrStrings[2];

                try {

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inPurgeable = true;

                    // The free heap in bytes picks the sample size. Under 500000 the image is
                    // decoded at a quarter of its width and height, under 1000000 at half, and
                    // otherwise at full size.
                    if(Runtime.getRuntime().freeMemory() < 500000) {
                        options.inSampleSize = 4;
                    } else if(Runtime.getRuntime().freeMemory() < 1000000) {
                        options.inSampleSize = 2;
                    } else {
                        options.inSampleSize = 1;
                    }
                    
                    URL newurl = new URL(imgUrl);
                    InputStream in = newurl.openConnection().getInputStream();
                    // The stream is closed even when decoding throws. A failed download or decode
                    // leaves response null, so nothing is shown or saved.
                    try {
                        response = BitmapFactory.decodeStream(in, null, options);
                    } finally {
                        in.close();
                    }
                    
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(Bitmap result) {            
            if(result != null) {
                // The id is the one set in loadFromLocalDb: IMG_PREFIX plus the leaf index.
                ImageView thumbnailView = (ImageView) findViewById(resourceId);
                thumbnailView.setImageBitmap(result);

                String packName = getApplicationContext().getPackageName();
                
                // mkdir creates only the last directory, the one named after the package, directly
                // under external storage.
                File dir = new File(Environment.getExternalStorageDirectory() + "/" + packName);
                if(!dir.exists()) {
                    dir.mkdir();
                }
                
                // There is one file per section and leaf index, such as section_5_leaf_2.png. An
                // older copy is deleted first.
                File imageFile = new File(Environment.getExternalStorageDirectory() + "/" + packName + "/section_" + sectionId + "_leaf_" + itemId + ".png");
                if(imageFile.exists()) {
                    imageFile.delete();
                }
                try {

                    FileOutputStream out = new FileOutputStream(imageFile.getAbsolutePath());
                    try {
                        result.compress(Bitmap.CompressFormat.PNG, 90, out);
                    } finally {
                        out.close();
                    }

                    DbConnection dbConn = new DbConnection(getApplicationContext());
                    dbConn.open();
                    // The stored local path holds no "uploads", so later loads decode this file
                    // instead of downloading again. If writing the file throws, this update is
                    // skipped and the remote path stays.
                    dbConn.updateLeafPictureForId(sectionId, "" + itemId, imageFile.getAbsolutePath());
                    dbConn.close();

                    Log.i("mego", "writing..." + imageFile.getAbsolutePath());
                    
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
