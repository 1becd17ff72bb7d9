// Stand-in for the phone that runs the app (Robolectric is the Android host here): the device's
// id, the server settings pointed at the portal's replacement, and the host's wait until the app's
// background work is done.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.beltator.jnanaprabodhini.MainActivity;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

public class Host {

	public static final String DEVICE_ID = "356938035643809";

	/** Gives the device its id and points the app's three server settings at root. */
	public static void boot(String root) {
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
		MainActivity.SRV_HOSTNAME = root;
		MainActivity.SRV_API = root + "frontend/V5/";
		MainActivity.CONTENT_API = root + "contentportal/";
	}

	/**
	 * Runs the main looper until Latest News' refresh thread, when given, has ended and no async
	 * task is left; gives up after 30 seconds.
	 */
	public static void settle(Activity activity) throws Exception {
		long deadline = System.currentTimeMillis() + 30000;
		if (activity instanceof MainActivity) {
			Field refresh = MainActivity.class.getDeclaredField("downloadTh");
			refresh.setAccessible(true);
			((Thread) refresh.get(activity)).join(30000);
		}
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < deadline; Thread.sleep(10)) {
			main.idle();
			boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || !main.isIdle();
			quiet = busy ? 0 : quiet + 1;
		}
	}
}
