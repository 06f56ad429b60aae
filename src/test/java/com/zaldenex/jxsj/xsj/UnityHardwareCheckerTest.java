/*
 * Checks UnityHardwareChecker.checkHardware with a required version of "3.0". On GL ES 3.0 it
 * passes with no dialog. On 2.0 it returns false and shows an alert whose positive button finishes
 * the host, and a host that is already finishing passes without being checked again.
 */
package com.zaldenex.jxsj.xsj;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.pm.ConfigurationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UnityHardwareCheckerTest {
	/**
	 * The version goes into the shadow ActivityManager's device configuration, and checkHardware
	 * is then called with this host.
	 */
	private void setGlEs(JxqyMainActivity host, int version) {
		ConfigurationInfo info = new ConfigurationInfo();
		info.reqGlEsVersion = version;
		shadowOf(host.getSystemService(ActivityManager.class)).setDeviceConfigurationInfo(info);
	}

	@Test
	public void passesOnGlEs3AndBelowAlertsWhoseOkFinishes() {
		JxqyMainActivity host = Robolectric.buildActivity(JxqyMainActivity.class).setup().get();
		setGlEs(host, 0x30000);
		assertTrue(UnityHardwareChecker.checkHardware(host, "3.0"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		setGlEs(host, 0x20000);
		assertFalse(UnityHardwareChecker.checkHardware(host, "3.0"));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		// Showing the alert does not finish the host by itself; only the OK click does, once the
		// main looper has run.
		assertFalse(host.isFinishing());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(host.isFinishing());
		// a finishing host is not checked again
		assertTrue(UnityHardwareChecker.checkHardware(host, "3.0"));
	}
}
