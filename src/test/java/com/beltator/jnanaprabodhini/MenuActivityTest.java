/*
 * Tests the menu screen's rows, its section rows loaded from the portal or from the cache, and the
 * intents its rows send, and also checks a section screen shown from the cache. Rows are read as
 * the TextView children of a container, in display order.
 */
package com.beltator.jnanaprabodhini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest extends WithPortal {

	private static MenuActivity openMenu() throws Exception {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		// Waits until the section loading ends before the rows are read.
		Host.settle(menu);
		return menu;
	}

	/** The rows of a menu or section container, dividers left out. */
	private static List<TextView> rowViews(Activity activity, int container) {
		List<TextView> rows = new ArrayList<TextView>();
		LinearLayout ll = (LinearLayout) activity.findViewById(container);
		for (int i = 0; i < ll.getChildCount(); i++) {
			if (ll.getChildAt(i) instanceof TextView) {
				rows.add((TextView) ll.getChildAt(i));
			}
		}
		return rows;
	}

	static List<String> rows(Activity activity, int container) {
		List<String> texts = new ArrayList<String>();
		for (TextView row : rowViews(activity, container)) {
			texts.add(row.getText().toString());
		}
		return texts;
	}

	private static TextView row(MenuActivity menu, String text) {
		// Picks the view at the index of the first row with this text; a missing text gives index
		// -1, and get then throws.
		return rowViews(menu, R.id.menullContainer).get(rows(menu, R.id.menullContainer).indexOf(text));
	}

	private static void cacheSections(String... names) {
		DbConnection db = new DbConnection(RuntimeEnvironment.getApplication());
		db.open();
		for (int i = 0; i < names.length; i++) {
			// Local id i and server id "srv" + i, so the first section's server id is "srv0".
			db.pushSectionRecord("" + i, "srv" + i, names[i]);
		}
		db.close();
	}

	@Test
	public void feedbackAndDeveloperInfoRows() throws Exception {
		// With the portal stopped, no sections load and only the two fixed rows remain.
		portal.stop();
		MenuActivity menu = openMenu();
		assertEquals("About", ((TextView) menu.findViewById(R.id.textTitle)).getText().toString());
		assertEquals(List.of("Send Feedback", "Developer Info"), rows(menu, R.id.menullContainer));
		row(menu, "Send Feedback").performClick();
		Intent chooser = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the mail intent in EXTRA_INTENT.
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, email.getAction());
		assertEquals("mailto", email.getData().getScheme());
		assertEquals("feedback@mail.example", email.getData().getSchemeSpecificPart());
		assertEquals("Example Org Android App Feedback", email.getStringExtra(Intent.EXTRA_SUBJECT));
		row(menu, "Developer Info").performClick();
		assertEquals(DevInfoActivity.class.getName(),
				shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		// The main button closes the menu.
		menu.findViewById(R.id.buttonMain).performClick();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void sectionsComeFromTheServer() throws Exception {
		// Three stale sections while the server has two: the cache ends with two, so the old ones
		// are replaced.
		cacheSections("Old A", "Old B", "Old C");
		MenuActivity menu = openMenu();
		// Section rows come before the two fixed rows.
		assertEquals(List.of("About the Office", "Schemes", "Send Feedback", "Developer Info"),
				rows(menu, R.id.menullContainer));
		DbConnection db = new DbConnection(menu);
		db.open();
		assertEquals(2, db.getAllSections().size());
		db.close();
		row(menu, "Schemes").performClick();
		Intent section = shadowOf(menu).getNextStartedActivity();
		assertEquals(SectionActivity.class.getName(), section.getComponent().getClassName());
		assertEquals("Schemes", section.getStringExtra("name"));
		// The srvid extra carries the server's _id as a string.
		assertEquals("12", section.getStringExtra("srvid"));
	}

	@Test
	public void menuAndSectionShowTheCacheWhenTheServerIsDown() throws Exception {
		portal.stop();
		cacheSections("Cached section");
		DbConnection db = new DbConnection(RuntimeEnvironment.getApplication());
		db.open();
		// Arguments are section server id, leaf id, name, content and picture; "srv0" ties the
		// leaf to the cached section.
		db.pushLeafRecord("srv0", "0", "Cached leaf", "a<br />b", "");
		db.close();
		assertEquals(List.of("Cached section", "Send Feedback", "Developer Info"),
				rows(openMenu(), R.id.menullContainer));
		SectionActivity section = Robolectric.buildActivity(SectionActivity.class,
				new Intent().putExtra("name", "Cached section").putExtra("srvid", "srv0")).setup().get();
		Host.settle(section);
		// Each leaf gives a name row and a content row, with <br /> shown as a newline.
		assertEquals(List.of("Cached leaf", "a\nb"), rows(section, R.id.sectionllContainer));
	}
}
