package com.welroza.clipimage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 裁剪流程: obtains the source picture (the given file, or one taken in the phone's gallery or
 * camera), opens ClipImageActivity on it and receives the results that come back. The clipped
 * picture is left at outPutDirectory/selectedName; Cancel leaves none.
 */
public class MainActivity extends Activity {
	/** catchInPhone: 0 clips sourceFileName as it is. */
	public static final int CATCH_NONE = 0;
	/** catchInPhone: 1 picks a picture in the gallery and copies it to sourceFileName first. */
	public static final int CATCH_ALBUM = 1;
	/** catchInPhone: 2 takes a picture with the camera into sourceFileName first. */
	public static final int CATCH_CAMERA = 2;
	static final String CATCH_IN_PHONE = "catchInPhone";

	private static final int REQUEST_ALBUM = 1;
	private static final int REQUEST_CAMERA = 2;
	private static final int REQUEST_CLIP = 3;

	private String mSrcFile = null;
	private String mResultFile = null;

	public static void EnterClipWorkflow(Activity activity, String sourceFileName, String selectedName,
			String outPutDirectory, int outPutSize, boolean isCycle, int isJpg, int catchInPhone) {
		new File(outPutDirectory).mkdirs();
		ClipImageActivity.mCutSize = outPutSize;
		Intent intent = new Intent(activity, MainActivity.class);
		intent.putExtra(ClipImageActivity.SRC_FILE, sourceFileName);
		intent.putExtra(ClipImageActivity.RESULT_FILE, new File(outPutDirectory, selectedName).getPath());
		intent.putExtra(CATCH_IN_PHONE, catchInPhone);
		activity.startActivity(intent);
	}

	/**
	 * A new file name from the current time, e.g. IMG_20180130_152225.jpg.
	 */
	public static String getPhotoFileName() {
		SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.US);
		return format.format(new Date()) + ".jpg";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mSrcFile = intent.getStringExtra(ClipImageActivity.SRC_FILE);
		mResultFile = intent.getStringExtra(ClipImageActivity.RESULT_FILE);
		switch (intent.getIntExtra(CATCH_IN_PHONE, CATCH_NONE)) {
		case CATCH_ALBUM:
			Intent pick = new Intent(Intent.ACTION_PICK);
			pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(pick, REQUEST_ALBUM);
			break;
		case CATCH_CAMERA:
			Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(mSrcFile));
			Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			capture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			startActivityForResult(capture, REQUEST_CAMERA);
			break;
		default:
			startClip();
			break;
		}
	}

	private void startClip() {
		Intent intent = new Intent(this, ClipImageActivity.class);
		intent.putExtra(ClipImageActivity.SRC_FILE, mSrcFile);
		intent.putExtra(ClipImageActivity.RESULT_FILE, mResultFile);
		startActivityForResult(intent, REQUEST_CLIP);
	}

	/** Copies the picture picked in the gallery to the source file. */
	private boolean copyPicked(Uri uri) {
		try (InputStream in = getContentResolver().openInputStream(uri);
				OutputStream out = new FileOutputStream(mSrcFile)) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return true;
		} catch (IOException e) {
			Log.e("lbg", "copy picked picture failed", e);
			return false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && (requestCode == REQUEST_CAMERA
				|| requestCode == REQUEST_ALBUM && data != null && data.getData() != null && copyPicked(data.getData()))) {
			startClip();
			return;
		}
		// The clip is done (its result is the file) or the user backed out.
		finish();
	}
}
