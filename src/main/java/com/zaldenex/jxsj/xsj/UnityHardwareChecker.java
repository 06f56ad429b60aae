/*
 * Compares the device's OpenGL ES version with a required minimum. When the device version is
 * lower, it shows a non-cancelable alert whose OK button finishes the host activity. The versions
 * are compared as plain strings, character by character, so "2.0" sorts before "3.0".
 */
package com.zaldenex.jxsj.xsj;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ConfigurationInfo;
import android.util.Log;

@SuppressWarnings("deprecation")
public final class UnityHardwareChecker {
	private static boolean _checkHardware(Context context, String requestGL) {
		boolean bOK = true;
		// A null requirement skips the check and passes.
		if (requestGL != null) {
			String glVersion = getOpenGL(context);
			Log.d("Unity", "Unity Hardware Checker: cur openGlVersion=" + glVersion);
			Log.d("Unity", "Unity Hardware Checker: min openGlVersion=" + requestGL);
			if (glVersion != null && glVersion.compareTo(requestGL) < 0) {
				bOK = false;
			}
		}
		return bOK;
	}

	public static boolean checkHardware(final Activity host, String requestGl) {
		// With no host, or a host that is already finishing, the method returns true without
		// checking.
		if (host != null && !host.isFinishing()) {
			if (!_checkHardware(host, requestGl)) {
				showAlertDialog(host);
				// Returns false while the alert is showing. The host finishes only after OK is
				// pressed.
				return false;
			}
			return true;
		}		
		return true;
	}

	public static String getOpenGL(Context context) {
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

			if (am != null) {
				ConfigurationInfo config = am.getDeviceConfigurationInfo();
				// getGlEsVersion yields a string such as "3.2".
				return config.getGlEsVersion();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// A missing service or any exception yields "0.0", which compares lower than a requirement
		// like "2.0".
		return "0.0";
	}

	private static void showAlertDialog(final Activity host) {
		AlertDialog.Builder builder = new AlertDialog.Builder(host);
		builder.setTitle("Failure to initialize!");
		builder.setMessage("Your hardware does not support this application, sorry.");
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (host != null && !host.isFinishing()) {
					host.finish();
				}
			}
		});
		// Back and outside touches cannot dismiss the alert, so OK is the only way out.
		builder.setCancelable(false);
		builder.show();
	}
}
