/*
 * Opens each fixed information screen, checks its title and one text view, then checks that the
 * menu button closes it with the slide-out-right animation.
 */
package com.beltator.jnanaprabodhini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void assertBackCloses(Activity screen) {
		screen.findViewById(R.id.buttonMenu).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(android.R.anim.slide_out_right, shadowOf(screen).getPendingTransitionExitAnimationResourceId());
	}

	@Test
	public void developerInfo() {
		DevInfoActivity info = Robolectric.setupActivity(DevInfoActivity.class);
		assertEquals("Developer Info", text(info, R.id.textTitle));
		assertEquals("Email - contact@studio.example\n\n", text(info, R.id.textItem_2));
		assertBackCloses(info);
	}

	@Test
	public void fixedScreensShowTheirTitleAndText() {
		// Each row holds the activity class, the expected title, the id of the text view to check,
		// and its expected text, or null when only its length is checked.
		Object[][] screens = {
				{ VikaskamanchaActivity.class, "विकास कामांचा अहवाल", R.id.textItemTitle_2, "-: प्रस्तावित कामे :-" },
				{ WaiyaktikOlakhActivity.class, "वैयक्तिक ओळख", R.id.textItem_1, null },
				{ RajakiyaWatchalActivity.class, "राजकीय वाटचाल", R.id.textItem_0, null },
				{ SamparkaActivity.class, "संपर्क", R.id.textItem_0, "आमदार राम पाटील" },
				{ SankshiptaKaryaActivity.class, "संक्षिप्त कार्य", R.id.textItem_0, null } };
		for (Object[] screen : screens) {
			// Cast of an Object row cell to an activity class, which the compiler cannot check.
			@SuppressWarnings("unchecked")
			Activity activity = Robolectric.setupActivity((Class<? extends Activity>) screen[0]);
			assertEquals(screen[1], text(activity, R.id.textTitle));
			String item = text(activity, (Integer) screen[2]);
			// For null, any text over 20 characters passes, so the check only shows that the long
			// text was loaded.
			assertTrue(item, screen[3] == null ? item.length() > 20 : item.equals(screen[3]));
			assertBackCloses(activity);
		}
	}
}
