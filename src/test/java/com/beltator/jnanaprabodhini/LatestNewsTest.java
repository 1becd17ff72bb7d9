/*
 * Tests the splash screen and the Latest News tiles, both filled from cached rows while the portal
 * is stopped and refreshed from the portal's news. Its static helpers push, openLatestNews and
 * isNew are also used by ArticleActivityTest. Tiles are looked up by name, such as main_ll_0,
 * because their ids are numbered.
 */
package com.beltator.jnanaprabodhini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.File;
import java.time.Duration;

import host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LatestNewsTest extends WithPortal {

	/**
	 * Writes one row through its own open and close. The other values are derived from id: "desc
	 * 1", "time 1", content "one<br />two" and shareId "s1" for id "1".
	 */
	static void push(String id, String title, String picture, String link, String video, String pdf) {
		DbConnection db = new DbConnection(RuntimeEnvironment.getApplication());
		db.open();
		db.pushRecord(id, title, "desc " + id, picture, link, video, "one<br />two", "time " + id, pdf, "s" + id);
		db.close();
	}

	static MainActivity openLatestNews() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// settle waits for the refresh thread and any async tasks, so the tiles show what the
		// server answered.
		Host.settle(main);
		return main;
	}

	static View view(MainActivity main, String name) {
		return main.findViewById(main.getResources().getIdentifier(name, "id", main.getPackageName()));
	}

	static String text(MainActivity main, String name) {
		return ((TextView) view(main, name)).getText().toString();
	}

	static boolean isNew(MainActivity main, int tile) {
		// An unread tile has a white background; the cast assumes the background is a
		// ColorDrawable.
		return ((ColorDrawable) view(main, "main_ll_" + tile).getBackground()).getColor() == Color.WHITE;
	}

	private static int thumb(MainActivity main, int tile) {
		// The drawable resource the thumbnail was created from, which lets the test tell the play,
		// pdf and icon images apart.
		return shadowOf(((ImageView) view(main, "main_thumb_" + tile)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void splashOpensLatestNewsAndFinishes() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		assertFalse(splash.isFinishing());
		// Moves the main looper's clock 50 ms ahead so the splash's posted work runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void cachedRowsShowAndEmptyTilesHide() throws Exception {
		// With the portal stopped, the refresh fails and only the cached rows below are shown.
		portal.stop();
		push("0", "Video news", "", "", "v1", "");
		push("1", "Report", "", "", "", "../uploads/r.pdf");
		push("2", "Plain", "", "", "", "");
		MainActivity main = openLatestNews();
		assertEquals("Latest News", text(main, "textTitle"));
		assertEquals("Report", text(main, "main_title_1"));
		assertEquals("desc 1", text(main, "main_desc_1"));
		assertEquals("time 1", text(main, "main_time_1"));
		// A row with a video gets the play icon, one with a pdf gets the pdf icon, and a plain row
		// gets the app icon.
		assertEquals(R.drawable.play, thumb(main, 0));
		assertEquals(R.drawable.pdf, thumb(main, 1));
		assertEquals(R.drawable.icon, thumb(main, 2));
		// Only three rows exist, so every tile from 3 up to MAX_TILES is hidden along with its
		// border.
		for (int n = 3; n < MainActivity.MAX_TILES; n++) {
			assertEquals(View.GONE, view(main, "main_ll_" + n).getVisibility());
			assertEquals(View.GONE, view(main, "main_ll_border_" + n).getVisibility());
		}
		assertEquals(View.VISIBLE, view(main, "main_ll_2").getVisibility());
	}

	@Test
	public void tilesAndMenuButtonOpenTheirScreens() throws Exception {
		portal.stop();
		push("0", "First", "", "", "", "");
		push("1", "Second", "", "", "", "");
		MainActivity main = openLatestNews();
		view(main, "main_ll_1").performClick();
		Intent article = shadowOf(main).getNextStartedActivity();
		assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
		assertEquals(1, article.getIntExtra(ArticleActivity.EXTRA_ID, -1));
		view(main, "buttonMenu").performClick();
		assertEquals(MenuActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void refreshReplacesTheCacheWithTheServersNews() throws Exception {
		// Six old rows while the server has four items: the cache ends with four rows, so rows 4
		// and 5 are removed, not just left in place.
		for (int n = 0; n < 6; n++) {
			push("" + n, "Old " + n, "", "", "", "");
		}
		MainActivity main = openLatestNews();
		assertEquals("Ward meeting on Saturday", text(main, "main_title_0"));
		assertEquals("Welcome to the new app", text(main, "main_title_3"));
		assertEquals("2026-12-08 10:30", text(main, "main_time_1"));
		for (int n = 0; n < 4; n++) {
			assertTrue(isNew(main, n));
			// Fresh items show white tiles with black titles.
			assertEquals(Color.BLACK, ((TextView) view(main, "main_title_" + n)).getCurrentTextColor());
		}
		assertEquals(View.GONE, view(main, "main_ll_4").getVisibility());
		DbConnection db = new DbConnection(main);
		db.open();
		assertEquals(4, db.getAllComments().size());
		assertEquals("Budget report", db.fetchRecord("2").getTitle());
		db.close();
	}

	@Test
	public void tilePicturesAreShownAndSavedForTheNextDraw() throws Exception {
		MainActivity main = openLatestNews();
		DbConnection db = new DbConnection(main);
		db.open();
		// After the refresh, each row's picture column holds the path of the file the app saved.
		String meeting = db.fetchRecord("0").getPicture();
		String road = db.fetchRecord("1").getPicture();
		db.close();
		assertTrue(meeting, meeting.endsWith("/com.beltator.jnanaprabodhini/picture_0.png"));
		assertTrue(new File(meeting).isFile());
		assertTrue(new File(road).isFile());
		assertTrue(((ImageView) view(main, "main_thumb_0")).getDrawable() instanceof BitmapDrawable);
		// Row 1's picture was saved, yet its tile shows the play icon, so a video takes the
		// thumbnail over a picture.
		assertEquals(R.drawable.play, thumb(main, 1));
		assertEquals(R.drawable.icon, thumb(main, 3));

		ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, new Intent()).setup().get();
		BitmapDrawable picture = (BitmapDrawable) ((ImageView) article.findViewById(R.id.article_picture)).getDrawable();
		// the saved file: the download decodes the 80 pixel wide picture at a quarter
		assertEquals(20, picture.getBitmap().getWidth());
	}

	@Test
	public void pushTokenReachesTheServer() throws Exception {
		openLatestNews();
		// Registering again gives the same token, because the messaging library used here derives
		// it only from the package name and the sender ids.
		String token = GoogleCloudMessaging.getInstance(RuntimeEnvironment.getApplication())
				.register(MainActivity.SENDER_ID);
		assertNotNull(token);
		// The portal stores tokens under the PJ_ID identifier and the device id that Host.boot
		// set.
		assertEquals(token, portal.tokenOf(MainActivity.PJ_ID, Host.DEVICE_ID));
	}

	@Test
	public void cachedRowsStayWhenTheServerIsDown() throws Exception {
		portal.stop();
		push("0", "Kept", "", "", "", "");
		MainActivity main = openLatestNews();
		assertEquals("Kept", text(main, "main_title_0"));
		// Only one row is cached, so tile 1 stays hidden.
		assertEquals(View.GONE, view(main, "main_ll_1").getVisibility());
	}
}
