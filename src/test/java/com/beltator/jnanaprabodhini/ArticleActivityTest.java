/*
 * Checks the article screen against news rows written with LatestNewsTest.push: which row it
 * shows, the intent each button sends, and that opening it clears the new marks on Latest News.
 * WithPortal starts a fresh test portal before each test, and the app's server settings point at
 * it.
 */
package com.beltator.jnanaprabodhini;

import static com.beltator.jnanaprabodhini.LatestNewsTest.isNew;
import static com.beltator.jnanaprabodhini.LatestNewsTest.openLatestNews;
import static com.beltator.jnanaprabodhini.LatestNewsTest.push;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArticleActivityTest extends WithPortal {

	/**
	 * setup() runs the activity through create, start and resume, so its views are filled before
	 * the test reads them.
	 */
	private static ArticleActivity open(int id) {
		return Robolectric.buildActivity(ArticleActivity.class,
				new Intent().putExtra(ArticleActivity.EXTRA_ID, id)).setup().get();
	}

	private static String text(ArticleActivity article, int id) {
		return ((TextView) article.findViewById(id)).getText().toString();
	}

	private static String tap(ArticleActivity article, int id) {
		article.findViewById(id).performClick();
		Intent intent = shadowOf(article).getNextStartedActivity();
		// Gives "action data" for the activity the click started, or null when nothing started,
		// which anInvalidLinkOpensNothing relies on.
		return intent == null ? null : intent.getAction() + " " + intent.getDataString();
	}

	@Test
	public void showsTheStoredArticle() {
		// A second row is stored first, so the test shows that id 1 picks its own row rather than
		// the first one.
		push("0", "Other", "", "", "", "");
		push("1", "Town hall", "", "", "", "");
		ArticleActivity article = open(1);
		assertEquals("Town hall", text(article, R.id.textView1));
		assertEquals("Town hall", text(article, R.id.article_title));
		assertEquals("desc 1", text(article, R.id.article_desc));
		assertEquals("time 1", text(article, R.id.article_time));
		// push stores the content as "one<br />two", and the screen shows the break as a newline.
		assertEquals("one\ntwo", text(article, R.id.article_content));
		// push passed empty video, link and pdf values, so all three actions are hidden.
		assertEquals(View.GONE, article.findViewById(R.id.article_video).getVisibility());
		assertEquals(View.GONE, article.findViewById(R.id.article_link).getVisibility());
		assertEquals(View.GONE, article.findViewById(R.id.article_download).getVisibility());
	}

	@Test
	public void actionsSendTheirIntents() {
		push("0", "Road & rail", "", "http://www.example.org/road", "abc123", "../uploads/road.pdf");
		ArticleActivity article = open(0);
		String view = Intent.ACTION_VIEW + " ";
		assertEquals(view + "http://www.youtube.com/watch?v=abc123", tap(article, R.id.article_video));
		assertEquals(view + "http://www.example.org/road", tap(article, R.id.article_link));
		// Path "../uploads/road.pdf" opens CONTENT_API + "uploads/road.pdf".
		assertEquals(view + MainActivity.CONTENT_API + "uploads/road.pdf", tap(article, R.id.article_download));
		String fb = tap(article, R.id.article_fb);
		assertTrue(fb, fb.startsWith(view + "https://www.facebook.com/dialog/feed?"));
		// The share link ends with the shareId that push built as "s" + id.
		assertTrue(fb, fb.endsWith("&link=" + MainActivity.SRV_HOSTNAME + "updates/viewupdateinfo.php?id=s0"));
		String tw = tap(article, R.id.article_tw);
		assertTrue(tw, tw.startsWith(view + "https://twitter.com/share?url="));
		// The title "Road & rail" is URL-encoded to "Road+%26+rail".
		assertTrue(tw, tw.endsWith("&hashtags=ExampleOrg&text=Road+%26+rail"));
		article.findViewById(R.id.buttonMenu).performClick();
		assertTrue(article.isFinishing());
		assertEquals(android.R.anim.slide_out_right, shadowOf(article).getPendingTransitionExitAnimationResourceId());
	}

	@Test
	public void anInvalidLinkOpensNothing() {
		push("0", "Title", "", "www example", "", "");
		assertNull(tap(open(0), R.id.article_link));
	}

	@Test
	public void openingAnArticleClearsNewNotifications() throws Exception {
		assertTrue(isNew(openLatestNews(), 0));
		// settle waits for the article's background work, so the clear reaches the portal before
		// Latest News is opened again.
		Host.settle(open(0));
		MainActivity again = openLatestNews();
		// Four tiles, one for each news item the portal serves.
		for (int n = 0; n < 4; n++) {
			assertFalse(isNew(again, n));
		}
	}
}
