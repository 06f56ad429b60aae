/*
 * Unity player activity that owns a channel and passes its lifecycle to it. onCreate builds an
 * XGChannelImpl and registers it with SYVERIO. The channel's own onCreate waits until the engine
 * calls setUserCallBack, so the callback is in place before the channel starts. Lifecycle, result,
 * intent, configuration and permission events run the superclass first and then the channel. Back
 * presses and key presses reach the channel before the superclass.
 */
package com.syverio.client.api.unity3d;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.callback.UserCallBack;
import com.syverio.client.impl.XGChannelImpl;
import com.syverio.client.inner.XGChannel;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The engine's activity with the channel: creates it, starts it once the engine hands in its
 * UserCallBack, and forwards the activity's events to it.
 */
public class XGUnityActivity extends UnityPlayerActivity {
	/**
	 * Built in onCreate; every overridden event after that dereferences it.
	 */
	private XGChannel mChannel;
	/**
	 * Kept for the deferred channel onCreate; it is null when the activity starts fresh.
	 */
	private Bundle mSavedInstanceState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSavedInstanceState = savedInstanceState;
		mChannel = new XGChannelImpl();
		// Registers the same object, so engine calls through SYVERIO and this activity's events
		// reach one channel.
		SYVERIO.getInstance().setChannel(mChannel);
	}

	/**
	 * Called by the engine: the channel reports to this callback, starting with its init.
	 */
	public void setUserCallBack(UserCallBack userCallBack) {
		// Setting the callback before the channel's onCreate gives the channel's first reports a
		// receiver.
		mChannel.setUserCallBack(userCallBack);
		// Runs each time the engine calls setUserCallBack, so a second call starts the channel
		// again.
		mChannel.onCreate(this, mSavedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// This can run before the engine calls setUserCallBack, so the channel may see onStart
		// before its own onCreate.
		mChannel.onStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		mChannel.onRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mChannel.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mChannel.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		mChannel.onStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mChannel.onDestroy(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mChannel.onSaveInstanceState(this, outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mChannel.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mChannel.onNewIntent(this, intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mChannel.onConfigurationChanged(this, newConfig);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		mChannel.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	@Override
	public void onBackPressed() {
		// The channel sees the press first; super then runs the default back handling whatever the
		// channel did.
		mChannel.onBackPressed(this);
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A true from the channel consumes the key; because || short-circuits, the Unity handling
		// runs only when the channel returns false.
		return mChannel.onKeyDown(this, keyCode, event) || super.onKeyDown(keyCode, event);
	}
}
