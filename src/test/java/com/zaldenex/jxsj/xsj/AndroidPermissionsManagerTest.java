/*
 * Tests AndroidPermissionsManager against a Robolectric-built JxqyMainActivity. Permission checks
 * read what the shadow application has granted. A request starts PermissionActivity, and its
 * result reaches the engine as one "object|method|payload" string in UnityPlayer.messages. The
 * settings shortcut opens this app's details page. setUp clears that message list so each test
 * reads its messages from index 0.
 */
package com.zaldenex.jxsj.xsj;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AndroidPermissionsManagerTest {
	private final AndroidPermissionsManager manager = new AndroidPermissionsManager();
	private JxqyMainActivity game;

	@Before
	public void setUp() {
		game = Robolectric.buildActivity(JxqyMainActivity.class).setup().get();
		UnityPlayer.messages.clear();
	}

	@Test
	public void grantedAsTheAppHoldsThem() {
		shadowOf(game.getApplication()).grantPermissions(CAMERA);
		assertTrue(manager.IsPermissionGranted(game, CAMERA));
		assertFalse(manager.IsPermissionGranted(game, READ_PHONE_STATE));
		// A null activity answers false instead of throwing.
		assertFalse(manager.IsPermissionGranted(null, CAMERA));
		assertTrue(manager.IsPermissionGranteds(game, new String[] {CAMERA}));
		// The array form needs every listed permission to be held: one missing READ_PHONE_STATE
		// turns the whole answer false.
		assertFalse(manager.IsPermissionGranteds(game, new String[] {CAMERA, READ_PHONE_STATE}));
	}

	/**
	 * RequestPermissionAsync only starts an activity, so the started intent is taken from the
	 * game's shadow and PermissionActivity is built from it, as Android would build it.
	 */
	private PermissionActivity request(String... permissions) {
		manager.RequestPermissionAsync(game, "Main", "OnPermission", permissions);
		Intent intent = shadowOf(game).getNextStartedActivity();
		return Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
	}

	@Test
	public void requestAnswersTheEngineThenEmptyWhenInterrupted() {
		PermissionActivity activity = request(CAMERA, READ_PHONE_STATE);
		ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
		assertArrayEquals(new String[] {CAMERA, READ_PHONE_STATE}, asked.requestedPermissions);
		activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
				new int[] {PERMISSION_GRANTED, PERMISSION_DENIED});
		// The payload pairs each permission with its result code (GRANTED is 0, DENIED is -1) as
		// "name=code", joined by "#".
		assertEquals("Main|OnPermission|android.permission.CAMERA=0#android.permission.READ_PHONE_STATE=-1",
				UnityPlayer.messages.get(0));
		assertTrue(activity.isFinishing());

		activity = request(CAMERA);
		int code = shadowOf(activity).getLastRequestedPermission().requestCode;
		// A result carrying a different request code is ignored, so the message count stays at 1.
		activity.onRequestPermissionsResult(code + 1, new String[] {CAMERA}, new int[] {PERMISSION_GRANTED});
		assertEquals(1, UnityPlayer.messages.size());
		// Empty arrays, as Android delivers when the request is interrupted, still answer the
		// engine, with an empty payload after the method name.
		activity.onRequestPermissionsResult(code, new String[0], new int[0]);
		assertEquals("Main|OnPermission|", UnityPlayer.messages.get(1));
	}

	@Test
	public void settingsPageOfThisAppReplacesTheCaller() {
		manager.ShowApplicationDetailsSettings(game);
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
		assertEquals("package:" + game.getPackageName(), intent.getDataString());
		// The caller is finished once the settings page is started.
		assertTrue(game.isFinishing());
	}
}
