/*
 * A short-lived activity that requests the permissions named in its launch intent and reports the
 * results to a Unity object. onCreate reads the names and requests them. The result callback reads
 * the target object and method names from the same intent, sends "permission=result" pairs joined
 * by '#', and then finishes.
 */
package com.zaldenex.jxsj.xsj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.unity3d.player.UnityPlayer;

public class PermissionActivity extends Activity {
	private static final int PERMISSIONS_REQUEST_CODE = 0x3D2F;
	public static final String PERMISSION_NAMES = "PermissionNames";
	public static final String GAMEOBJECT_NAME = "GameObjectName";
	public static final String ONPERMISSION_CALLBACK = "OnPermissionCallBack";

	private void requestOwnPermissions(String[] permissions, int reqCode) {
		ActivityCompat.requestPermissions(this, permissions, reqCode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String[] permissions = intent.getStringArrayExtra(PERMISSION_NAMES);
		requestOwnPermissions(permissions, PERMISSIONS_REQUEST_CODE);
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Results for any other request code are ignored, and the activity stays open.
		if (requestCode != PERMISSIONS_REQUEST_CODE)
			return;

		Intent intent = getIntent();
		String sendObjectName = intent.getStringExtra(GAMEOBJECT_NAME);
		String callbackMethod = intent.getStringExtra(ONPERMISSION_CALLBACK);
		String resMessage = "";
		
		// Pairs only up to the shorter array, so a length mismatch never indexes past either
		// array.
		int length = Math.min(permissions.length, grantResults.length);
		for (int i = 0; i < length; ++i) {
			// For example, one granted (0) and one denied (-1) permission give "A=0#B=-1#" before
			// the trailing '#' is cut.
			resMessage += (permissions[i] + "=" + grantResults[i] + "#");
		}

		// drop the trailing separator; the result is empty when the request was interrupted
		UnityPlayer.UnitySendMessage(sendObjectName, 
				callbackMethod, resMessage.isEmpty() ? resMessage : resMessage.substring(0, resMessage.length() - 1));

		finish();
	}
}
