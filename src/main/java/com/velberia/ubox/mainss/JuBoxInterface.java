package com.velberia.ubox.mainss;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Screenshot, screen capture and device id for the game's activity.
 */
public interface JuBoxInterface {
	void onCreate(Activity ctx, String time, boolean autoStart);

	boolean doScreenShot(String path);

	void setStartMediaProjectionResult(Intent intent, int result);

	void stopMediaProject();

	String getImei(Context context);

	void startMediaProject();
}
