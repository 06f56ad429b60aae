/*
 * Stores the Activity passed to onCreate, and doScreenShot, startMediaProject and
 * setStartMediaProjectionResult all go through it, so onCreate must run before them. A
 * MediaProjection built from the capture grant is held until stopMediaProject stops and clears it.
 * getImei simply delegates to KGDeviceInfo.
 */
package com.velberia.ubox.mainss;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.view.View;

import com.velberia.kgqctools.KGDeviceInfo;

import java.io.FileOutputStream;

/**
 * doScreenShot writes the activity's window as a picture (PNG for a .png path, else JPEG). The
 * screen-capture grant is asked with request code 1; the activity hands the answer back through
 * setStartMediaProjectionResult.
 */
public class JuBoxInterfaceImpl implements JuBoxInterface {
	private static final int REQUEST_MEDIA_PROJECTION = 1;
	private Activity mActivity;
	private MediaProjection mMediaProjection;

	@Override
	public void onCreate(Activity ctx, String time, boolean autoStart) {
		mActivity = ctx;
	}
	
	@Override
	public boolean doScreenShot(String path) {
		try {
			// If the view has not been laid out yet, its width or height is 0, Bitmap.createBitmap
			// throws, and the catch returns false.
			View view = mActivity.getWindow().getDecorView().getRootView();
			Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(bitmap));
			FileOutputStream out = new FileOutputStream(path);
			// The extension test ignores case, so "SHOT.PNG" also gives PNG. Quality 100 only
			// matters for JPEG, since PNG is lossless and ignores it.
			boolean written = bitmap.compress(path.toLowerCase().endsWith(".png")
					? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			// Frees the pixels right away. ARGB_8888 uses 4 bytes per pixel, so a 1080x1920 window
			// takes 1080*1920*4 = 8,294,400 bytes, about 8.3 MB.
			bitmap.recycle();
			return written;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	@Override
	public void setStartMediaProjectionResult(Intent intent, int result) {
		// getMediaProjection returns null when result does not signal success, so mMediaProjection
		// may be null afterwards; stopMediaProject allows for that.
		mMediaProjection = projectionManager().getMediaProjection(result, intent);
	}
	
	@Override
	public void stopMediaProject() {
		if (mMediaProjection != null) {
			mMediaProjection.stop();
			// Clearing the field makes a repeated stopMediaProject a no-op.
			mMediaProjection = null;
		}
	}
	
	@Override
	public String getImei(Context context) {
		return KGDeviceInfo.getImei(context);
	}
	
	@Override
	public void startMediaProject(){
		mActivity.startActivityForResult(projectionManager().createScreenCaptureIntent(), REQUEST_MEDIA_PROJECTION);
	}

	private MediaProjectionManager projectionManager() {
		return (MediaProjectionManager) mActivity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
	}
}
