package com.velberia.ubox.mainss;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Every method here is a no-op. doScreenShot always reports false, getImei always returns an empty
 * string, and the media projection calls do nothing.
 */
public class JuBoxInterfaceImpl implements JuBoxInterface {

	@Override
	public void onCreate(Activity ctx, String time, boolean autoStart) {
		
	}
	
	@Override
	public boolean doScreenShot(String path) {
		return false;
	}
	
	@Override
	public void setStartMediaProjectionResult(Intent intent, int result) {
		
	}
	
	@Override
	public void stopMediaProject() {
		
	}
	
	@Override
	public String getImei(Context context) {
		return "";
	}
	
	@Override
	public void startMediaProject(){
	
	}
}
