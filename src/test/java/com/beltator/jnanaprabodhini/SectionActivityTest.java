/*
 * Checks that a section screen replaces its cached leaves with the server's leaves, saves their
 * pictures to files, leaves other sections' rows untouched, and shows the saved picture while the
 * server is down.
 */
package com.beltator.jnanaprabodhini;

import static com.beltator.jnanaprabodhini.MenuActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SectionActivityTest extends WithPortal {

	private static SectionActivity openSection(String name, String srvid) throws Exception {
		SectionActivity section = Robolectric.buildActivity(SectionActivity.class,
				new Intent().putExtra("name", name).putExtra("srvid", srvid)).setup().get();
		Host.settle(section);
		return section;
	}

	@Test
	public void leavesComeFromTheServerWithTheirPictures() throws Exception {
		DbConnection db = new DbConnection(RuntimeEnvironment.getApplication());
		db.open();
		for (int i = 0; i < 3; i++) {
			// Three old leaves under section "11" and one under "12", so the test can show which
			// rows the refresh replaces.
			db.pushLeafRecord("11", "" + i, "Old " + i, "", "");
		}
		db.pushLeafRecord("12", "0", "Other section", "", "");
		db.close();

		SectionActivity section = openSection("About the Office", "11");
		assertEquals("About the Office", ((TextView) section.findViewById(R.id.textTitle)).getText().toString());
		// A name row and a content row for each of the server's two leaves.
		assertEquals(List.of("Our work", "The office serves the wards of the city.\nIt meets residents every week.",
				"Office hours", "Monday to Friday, 10:00 to 17:00"), rows(section, R.id.sectionllContainer));
		// The first leaf's picture view has the id IMG_PREFIX itself.
		ImageView shown = (ImageView) section.findViewById(SectionActivity.IMG_PREFIX);
		assertTrue(shown.getDrawable() instanceof BitmapDrawable);

		db.open();
		// Only the server's two leaves remain under "11".
		assertEquals(2, db.getAllLeaves("11").size());
		assertEquals("Other section", db.fetchLeafRecord("12", "0").getName());
		// Section "12" was not refreshed, so its leaf keeps its empty picture.
		assertEquals("", db.fetchLeafRecord("12", "0").getPicture());
		String picture = db.fetchLeafRecord("11", "0").getPicture();
		db.close();
		assertTrue(picture, picture.endsWith("/com.beltator.jnanaprabodhini/section_11_leaf_0.png"));
		assertTrue(new File(picture).isFile());

		// Stops the portal so the reopened section must read the picture from the saved file.
		portal.stop();
		ImageView fromDisk = (ImageView) openSection("About the Office", "11").findViewById(SectionActivity.IMG_PREFIX);
		// Read back from the file at its full 80 pixel width.
		assertEquals(80, ((BitmapDrawable) fromDisk.getDrawable()).getBitmap().getWidth());
	}
}
