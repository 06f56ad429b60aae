/*
 * Checks that the manifest's launch intent for this package names JxqyMainActivity. Setting that
 * activity up makes it UnityPlayer.currentActivity, and GetPID returns this process's id. Driving
 * it through pause, stop and destroy logs each lifecycle step under the tag "lbg", in order.
 */
package com.zaldenex.jxsj.xsj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Process;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class JxqyMainActivityTest {
	@Test
	public void launcherStartsRunsItsLifecycleAndGivesPid() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(JxqyMainActivity.class.getName(), launch.getComponent().getClassName());
		ActivityController<JxqyMainActivity> controller = Robolectric.buildActivity(JxqyMainActivity.class, launch).setup();
		assertSame(controller.get(), UnityPlayer.currentActivity);
		assertEquals(Process.myPid(), controller.get().GetPID());
		controller.pause().stop().destroy();
		StringBuilder log = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("lbg")) {
			log.append(item.msg).append(' ');
		}
		// Each step must appear as "::name " in this order, with anything before it, and onDestroy
		// must be the last entry.
		assertTrue(log.toString(), log.toString().matches(
				".*::onStart .*::onResume .*::onPause .*::onStop .*::onDestroy $"));
	}
}
