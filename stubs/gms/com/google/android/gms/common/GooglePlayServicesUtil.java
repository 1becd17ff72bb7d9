// Stand-in for Google Play services' GooglePlayServicesUtil (not on Maven Central): the device here
// has Play services; only the members the app calls.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		// This stub always returns SUCCESS, whereas Play services checks the device.
		return ConnectionResult.SUCCESS;
	}

	/** Every error short of success is one the user can mend by installing or updating. */
	public static boolean isUserRecoverableError(int errorCode) {
		return errorCode != ConnectionResult.SUCCESS;
	}

	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity)
				.setMessage("Google Play services are not available (error " + errorCode + ").")
				.create();
	}
}
