// The start: runs the app in its host, Robolectric, against the portal's replacement. It launches
// SplashScreen, lets it open MainActivity, and prints what the Latest News screen shows.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.beltator.jnanaprabodhini.MainActivity;
import com.beltator.jnanaprabodhini.SplashScreen;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import portal.ContentPortal;

@RunWith(RobolectricTestRunner.class)
public class Start {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) {
			failure.getException().printStackTrace();
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void launch() throws Exception {
		ContentPortal portal = new ContentPortal(new File("stubs/portal"));
		Host.boot(portal.root());
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent next = shadowOf(splash).getNextStartedActivity();
		System.out.println("SplashScreen opened " + next.getComponent().getShortClassName()
				+ (splash.isFinishing() ? " and finished" : ""));
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		Host.settle(main);
		System.out.println("== " + text(main, "textTitle") + " ==");
		for (int n = 0; n < MainActivity.MAX_TILES; n++) {
			View tile = main.findViewById(id(main, "main_ll_" + n));
			if (tile.getVisibility() == View.VISIBLE) {
				boolean fresh = ((ColorDrawable) tile.getBackground()).getColor() == 0xFFFFFFFF;
				System.out.println("[" + n + "] " + text(main, "main_title_" + n) + (fresh ? "  (new)" : "")
						+ "\n    " + text(main, "main_desc_" + n) + "\n    " + text(main, "main_time_" + n));
			}
		}
		portal.stop();
	}

	private static int id(MainActivity main, String name) {
		return main.getResources().getIdentifier(name, "id", main.getPackageName());
	}

	private static String text(MainActivity main, String name) {
		return ((TextView) main.findViewById(id(main, name))).getText().toString();
	}
}
