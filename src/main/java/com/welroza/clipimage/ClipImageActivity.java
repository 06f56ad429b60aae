/*
 * Lets the user crop an image file and writes the crop as a size-limited JPEG to a path the caller
 * chooses. onCreate reads both paths from the intent, builds the whole view tree in code and
 * starts LoadBmp, which decodes the source on a worker thread and hands it to ClipImageLayout on
 * the UI thread. onClip takes the crop from ClipImageLayout, scales it to a mCutSize square, saves
 * it and lowers JPEG quality until the file fits mResultFileMaxSize. The OK button, the seek bars
 * and the IClip callback all run onClip, and they share the static quality and size settings.
 * mLayoutView.onCreate must run before anything touches mClipImageLayout, mTextViewClipSize or
 * mClipResultReview, because it creates them.
 */
package com.welroza.clipimage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * 裁剪图片主程序
 */
public class ClipImageActivity extends Activity implements IClip {
	/**
	 * View id of the title bar, so that the clip layout can be placed BELOW it; the back button's
	 * id is the anchor for the divider image.
	 */
	public static final int TITLE_LAYOUT_ID = 0x1000;
	public static final int TITLE_BACK_BTN_ID = 0x1001;
	/**
	 * Intent extra keys: SRC_FILE holds the source path, and RESULT_FILE holds the output path
	 * both when the activity starts and in the result it returns.
	 */
	public static final String RESULT_FILE = "crop_image";
	public static final String SRC_FILE = "SRC_image";
	
	/**
	 * Size in bytes (307200) above which createBitmap shrinks the source through a temporary file.
	 */
	public static int mSrcPhotoMaxSize = 30 * 1024 * 10;
	/**
	 * Pixel width and height of the saved crop; zoomImg stretches the crop to this square.
	 */
	public static int mCutSize = 480;
	/**
	 * Starting JPEG quality for each onClip run. It is static, so a seek bar change stays for
	 * later instances in the same process.
	 */
	public static int mClipQulity=20;
	/**
	 * Upper size limit for the result file, in bytes; the UI and SetCutResultFileMaxSize handle it
	 * in KB.
	 */
	public static int mResultFileMaxSize=6*1024;

	private LayoutView mLayoutView = new LayoutView();
	/**
	 * Package-private so that LoadBmp can reach it through its owner reference; it is null until
	 * LayoutView.onCreate runs.
	 */
	ClipImageLayout mClipImageLayout = null;
	private ImageButton mClipResultReview = null;
	private SeekBar mSeekBarImgQuality = null;
	private SeekBar mSeekBarResultFileMaxSize = null;
	private TextView mTextViewClipSize = null;
	private String mCutResultFile=null;
	String mSrcImgFile = null;
	
	/**
	 * Takes a size in KB and accepts only 7 to 80; for example, 10 gives 10240 bytes, while 6 or
	 * 81 leaves the limit unchanged.
	 */
	public static void SetCutResultFileMaxSize(int fSize) {
		if (fSize <= 6 || fSize > 5*16) {
			return;
		}
		mResultFileMaxSize = fSize * 1024;
	}
	/**
	 * Scales both axes by the same factor and saves the result as JPEG at quality 100, so the
	 * temporary file loses pixels but adds no further compression.
	 */
	private static void SmallBitmap(Bitmap bitmap, String path, float fScale) {
		Matrix matrix = new Matrix();
		matrix.postScale(fScale, fScale);
		Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		saveBitmap(resizeBitmap, 100, path);
	}

	/**
	 * Decodes the image at path and shrinks sources larger than mSrcPhotoMaxSize. It returns null
	 * for a null path or an IOException.
	 */
	public static Bitmap createBitmap(String path) {
		Bitmap bitmap = null;
		if (null != path) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Sources that the scale below shrinks by 8 or 4 are decoded already subsampled by 4 or 2,
			// so no full-size bitmap of a large photo is made; SmallBitmap's scale makes up the rest.
			long sourceSize = new File(path).length();
			// File sizes in bytes: above 3 MiB the sample size is 4, above 2 MiB it is 2,
			// otherwise 1; a 2.5 MiB file decodes at half size in each axis.
			options.inSampleSize = sourceSize > 3145728 ? 4 : sourceSize > 2097152 ? 2 : 1;
			options.inJustDecodeBounds = false;
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inDither = false;

			FileInputStream fileInputStream = null;
			try {
				fileInputStream = new FileInputStream(path);
				bitmap = BitmapFactory.decodeFileDescriptor(
						fileInputStream.getFD(), null, options);
				
				float fScale=0.5f;
				if(fileInputStream.available()>3145728){
					fScale=0.125f;
				}else if(fileInputStream.available()>2097152){
					fScale=0.25f;
				}
				if(fileInputStream.available()>mSrcPhotoMaxSize){
					Log.i("lbg", String.format(Locale.CHINESE, "fScale=%f, filesize=%d", fScale, fileInputStream.available()));
					// The stream is closed and nulled here so that the finally block does not
					// close it a second time.
					fileInputStream.close();
					fileInputStream=null;
					
					// Large source files are scaled down into a temporary file and decoded again
					String strSave=(new File(path)).getParent()+"/tmp"+MainActivity.getPhotoFileName();
					// The combined factor is measured from the decoded bitmap. For a 2.5 MiB file
					// that is 0.25 × 2 = 0.5 of a half-size decode, a quarter of the original; a 1
					// MiB file over the limit gets 0.5 × 1.
					SmallBitmap(bitmap, strSave, fScale * options.inSampleSize);
					// The temporary file passes through the same size checks, so it can be shrunk
					// again if it still exceeds mSrcPhotoMaxSize.
					bitmap=createBitmap(strSave);
				}else{
					Log.i("lbg", String.format(Locale.CHINESE, "filesize=%d", fileInputStream.available()));
				}
			} catch (IOException e) {
				e.printStackTrace();
				// A null result makes LoadBmp's UI step finish the activity.
				bitmap = null;
			} finally {
				if (null != fileInputStream) {
					try {
						fileInputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return bitmap;
	}
	/**
	 * Returns the byte count that available() reports on a freshly opened stream, or -1 if the
	 * file cannot be opened or read; onClip stops on -1.
	 */
	public static int getFileSize(String path) {
		FileInputStream is=null;
		try {
			is = new FileInputStream(path);
			return is.available();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}
		finally{
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return -1;
	}
	/**
	 * Decodes the whole file with default options; it returns null when the file is missing.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		FileInputStream fis=null;
		Bitmap bitmap=null;
		
		try {
			fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}finally{
			if (fis != null)
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		
		return bitmap;
	}
	/**
	 * Decoding runs on a worker thread so that large files do not block the UI thread.
	 */
	private void LoadBitmap(){
		new LoadBmp(this).start();
	}

	/**
	 * Called from the OK button, the end of a seek bar drag and the IClip callback, so the result
	 * file is rewritten with the current settings each time. Worked run with quality 20 and a 6 KB
	 * limit: a 9 KB first save exceeds 8 KB and drops quality to 5. If that save is 7 KB, quality
	 * drops to -5, which resets to 1 for the final save.
	 */
	private void onClip(){
		Bitmap fileBmp = mClipImageLayout.clip();
		// zoomImg scales the two axes separately, so a crop that is not square is distorted to fit
		// mCutSize × mCutSize.
		fileBmp = zoomImg(fileBmp, mCutSize, mCutSize);
		int maxSizeKb = mResultFileMaxSize / 1024;
		int quality = mClipQulity;
		boolean bContinue = true;
		int fileSize = 0;

		saveBitmap(fileBmp, quality, mCutResultFile);
		// Lower the JPEG quality step by step until the file fits the size limit
		while (bContinue) {
			fileSize = getFileSize(mCutResultFile);
			Log.i("lbg",String.format(Locale.CHINESE, "quality=%d, size=%d",quality, fileSize));
			// A -1 size means the saved file cannot be read, so the label and the preview keep
			// their old content.
			if (fileSize == -1) {
				return;
			}
			// Each pass lowers quality by a step chosen from how far the file is over the limit,
			// in 2 KB bands above maxSizeKb. With a 6 KB limit, a 15 KB file exceeds (8+6) KB and loses
			// 30, while a 6.5 KB file loses 10.
			if (fileSize >= mResultFileMaxSize) {
				if (fileSize > ((8 + maxSizeKb) * 1024)) {
					quality -= 30;
				} else if (fileSize > ((6 + maxSizeKb) * 1024)) {
					quality -= 25;
				} else if (fileSize > ((4 + maxSizeKb) * 1024)) {
					quality -= 20;
				} else if (fileSize > ((2 + maxSizeKb) * 1024)) {
					quality -= 15;
				} else if (fileSize >= (maxSizeKb * 1024)) {
					quality -= 10;
				}
				// Once quality leaves 1..99 it is reset, to 1 when it fell to 0 or below (else 50), and
				// the loop stops after one more save. With the default quality of 20, any step of 20
				// or more takes this path.
				if (quality >= 100 || quality <= 0) {
					quality = quality <= 0 ? 1 : 50;
					bContinue = false;
				}
				// After bContinue is cleared, this save is the last one; the loop ends without
				// checking its size again.
				saveBitmap(fileBmp, quality, mCutResultFile);
				// Later passes compress this decoded JPEG rather than the zoomed crop, and the
				// final label and preview show it.
				fileBmp = getLoacalBitmap(mCutResultFile);
			} else {
				break;
			}
		}
		String strSize=FileSizeUtil.getAutoFileOrFilesSize(mCutResultFile);
		// The label shows the starting quality mClipQulity, not the lower quality the loop may
		// have reached.
		mTextViewClipSize.setText(String.format("压缩率(%d)File(<%dKB)(%dX%d)%s",
				mClipQulity, mResultFileMaxSize / 1024, fileBmp.getWidth(),
				fileBmp.getHeight(),strSize));
		mClipResultReview.setImageBitmap(fileBmp);
	}
	/**
	 * Replaces any existing file with a JPEG at the given quality (0 to 100 for Bitmap.compress).
	 * IOExceptions are only printed, so callers find a failure through getFileSize.
	 */
	public static void saveBitmap(Bitmap bit, int quality, String filepath) {
		Log.i("lbg", String.format("saveBitmap:%s", filepath));
		File f = new File(filepath);
		if (f.exists()) {
			f.delete();
		}
		FileOutputStream out = null;
		try {
			f.createNewFile();
			out = new FileOutputStream(f);
			bit.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (null != out) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * For example, 600×400 scaled to 480×480 uses factors 0.8 and 1.2, so the aspect ratio is not
	 * kept.
	 */
	public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
				true);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before any content is set, which
		// mLayoutView.onCreate does next.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		mLayoutView.onCreate();
		Intent intent = getIntent();
		mCutResultFile = intent.getStringExtra(RESULT_FILE);
		mSrcImgFile = intent.getStringExtra(SRC_FILE);
		// This needs mClipImageLayout, which mLayoutView.onCreate has just created; it registers
		// this activity for onOperateFinished.
		mClipImageLayout.SetClipEvent(this);
		// The extras are read first because the worker thread reads mSrcImgFile as soon as it
		// starts.
		LoadBitmap();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Builds the layout in code: a title bar with back and OK buttons at the top, the clip layout
	 * below it, an invisible settings panel at the bottom and an invisible draggable preview.
	 */
	private class LayoutView implements View.OnClickListener{
		private static final boolean mForTest=false;
		private static final int TITLE_HEIGHT=120;
		private RelativeLayout mRelativeLayoutRoot;
		private Button mBtnOK, mBtnCancel;
		private ImageView mImgViewSplit;
		
		/**
		 * Looks the name up as a drawable resource of this package. If it is absent, getIdentifier
		 * gives 0, the open throws, and null is returned.
		 */
		private Drawable LoadFromAssets(String fileName){
			Drawable drawable=null;
			try{
				int id =getResourcesID(ClipImageActivity.this, fileName, "drawable");
				InputStream is=getResources().openRawResource(id);
				if(null!=is){
					drawable=InputStream2Drawable(is);
					is.close();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			return drawable;
		}

		/**
		 * Builds the panel with the quality and size seek bars and the status text that onClip
		 * writes; the whole panel stays invisible.
		 */
		private LinearLayout onCreateForTest() {
			LinearLayout linearLayoutTest = new LinearLayout(ClipImageActivity.this);
			linearLayoutTest.setOrientation(LinearLayout.VERTICAL);

			LinearLayout linearLayoutInner = new LinearLayout(ClipImageActivity.this);
			linearLayoutInner.setOrientation(LinearLayout.HORIZONTAL);
			{
				TextView textViewPrompt = new TextView(ClipImageActivity.this);
				textViewPrompt.setTextColor(Color.rgb(0, 255, 0));
				textViewPrompt.setText("图片质量调节");

				mSeekBarImgQuality = new SeekBar(ClipImageActivity.this);
				mSeekBarImgQuality.setMax(100);
				mSeekBarImgQuality.setOnSeekBarChangeListener(new QualitySeekBar());
				// The listener is set before the progress, so onProgressChanged runs and stores
				// the same value back.
				mSeekBarImgQuality.setProgress(mClipQulity);

				linearLayoutInner.addView(textViewPrompt,
						new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
				LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				linearLayoutInner.addView(mSeekBarImgQuality, lps);

				linearLayoutTest.addView(linearLayoutInner,
						new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			linearLayoutInner = new LinearLayout(ClipImageActivity.this);
			linearLayoutInner.setOrientation(LinearLayout.HORIZONTAL);
			{
				TextView textViewPrompt = new TextView(ClipImageActivity.this);
				textViewPrompt.setTextColor(Color.rgb(0, 255, 0));
				textViewPrompt.setText("结果文件不超过(KB)");

				mSeekBarResultFileMaxSize = new SeekBar(ClipImageActivity.this);
				// The result limit seek bar covers 0 to 80 KB, as SetCutResultFileMaxSize does. Values
				// below 6 are snapped back to 6 in the change listener.
				mSeekBarResultFileMaxSize.setMax(5*16);
				mSeekBarResultFileMaxSize.setOnSeekBarChangeListener(new QualitySeekBar());
				mSeekBarResultFileMaxSize.setProgress(mResultFileMaxSize / 1024);

				linearLayoutInner.addView(textViewPrompt,
						new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
				LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				linearLayoutInner.addView(mSeekBarResultFileMaxSize, lps);

				linearLayoutTest.addView(linearLayoutInner,
						new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			mTextViewClipSize = new TextView(ClipImageActivity.this);
			mTextViewClipSize.setTextColor(Color.rgb(0, 255, 0));
			linearLayoutTest.addView(mTextViewClipSize);
			linearLayoutTest.setVisibility(View.INVISIBLE);
			return linearLayoutTest;
		}

		public Bitmap InputStream2Bitmap(InputStream is) {
			return BitmapFactory.decodeStream(is);
		}

		public Drawable InputStream2Drawable(InputStream is) {
			Bitmap bitmap = InputStream2Bitmap(is);
			return bitmap2Drawable(bitmap);
		}

		public Drawable bitmap2Drawable(Bitmap bitmap) {
			return new BitmapDrawable(bitmap);
		}

		/**
		 * Returns 0 when no resource of that name and type exists.
		 */
		public int getResourcesID(Context context, String name, String type) {
			Resources resources = context.getResources();
			return resources.getIdentifier(name, type,
					context.getPackageName());
		}
		/**
		 * OK clips synchronously and returns RESULT_OK with the output path, even when onClip
		 * returned early. Back deletes any result file and finishes without setting a result.
		 */
		@Override
		public void onClick(View v) {
			Intent data;
			if(v==mBtnOK){
				onClip();
		        data = new Intent();
		        data.putExtra(RESULT_FILE, mCutResultFile);
		        ClipImageActivity.this.setResult(RESULT_OK, data);
		        ClipImageActivity.this.finish();
			}else if(v==mBtnCancel){
				File file=new File(mCutResultFile);
				if(file.exists()){
					file.delete();
				}
				ClipImageActivity.this.finish();
			}
		}
		public void onCreate(){
			mRelativeLayoutRoot= new RelativeLayout(ClipImageActivity.this);
			RelativeLayout.LayoutParams lpsRelativeLayoutRoot = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			mRelativeLayoutRoot.setLayoutParams(lpsRelativeLayoutRoot);

			RelativeLayout relativeLayoutTitle = new RelativeLayout(
					ClipImageActivity.this);
			relativeLayoutTitle.setId(TITLE_LAYOUT_ID);//0x1000
			relativeLayoutTitle.setBackgroundColor(Color.rgb(57, 58, 63));
			relativeLayoutTitle.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT));
			{
				android.widget.RelativeLayout.LayoutParams lpsBtn = new android.widget.RelativeLayout.LayoutParams(
						TITLE_HEIGHT,
						TITLE_HEIGHT);
				mBtnCancel = new Button(ClipImageActivity.this);
				mBtnCancel.setBackground(LoadFromAssets("back"));
				mBtnCancel.setId(TITLE_BACK_BTN_ID);//0x1001
				lpsBtn.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lpsBtn.addRule(RelativeLayout.CENTER_VERTICAL);
				lpsBtn.setMargins(18, 18, 18, 18);
				relativeLayoutTitle.addView(mBtnCancel, lpsBtn);

				mBtnOK = new Button(ClipImageActivity.this);
				mBtnOK.setBackground(LoadFromAssets("ok"));
				lpsBtn = new android.widget.RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lpsBtn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				lpsBtn.addRule(RelativeLayout.CENTER_VERTICAL);
				lpsBtn.setMargins(18, 18, 18, 18);
				relativeLayoutTitle.addView(mBtnOK, lpsBtn);

				mImgViewSplit = new ImageView(ClipImageActivity.this);
				lpsBtn = new android.widget.RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						TITLE_HEIGHT);
				mImgViewSplit.setBackground(LoadFromAssets("line"));
				// The back button's id was set above, so this rule can anchor the divider just
				// right of it.
				lpsBtn.addRule(RelativeLayout.RIGHT_OF, mBtnCancel.getId());
				lpsBtn.addRule(RelativeLayout.CENTER_VERTICAL);
				relativeLayoutTitle.addView(mImgViewSplit, lpsBtn);
				
				lpsRelativeLayoutRoot = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lpsRelativeLayoutRoot.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lpsRelativeLayoutRoot.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				lpsRelativeLayoutRoot.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				mRelativeLayoutRoot.addView(relativeLayoutTitle,lpsRelativeLayoutRoot);
			}
			mClipImageLayout = new ClipImageLayout(ClipImageActivity.this);
			lpsRelativeLayoutRoot = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			lpsRelativeLayoutRoot.addRule(RelativeLayout.BELOW, TITLE_LAYOUT_ID);
			mRelativeLayoutRoot.addView(mClipImageLayout , lpsRelativeLayoutRoot);

			lpsRelativeLayoutRoot = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.FILL_PARENT,
			RelativeLayout.LayoutParams.WRAP_CONTENT);
			lpsRelativeLayoutRoot.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			mRelativeLayoutRoot.addView(onCreateForTest(), lpsRelativeLayoutRoot);
			
			// The preview is added with no placement rules, so it starts at the top-left of the
			// root, 290 px square, and stays invisible.
			mClipResultReview = new ImageButton(ClipImageActivity.this);
			mClipResultReview.setOnTouchListener(new OnTouchListenerImp());
			mClipResultReview.setImageBitmap(null);
			mClipResultReview.setLayoutParams(new ViewGroup.LayoutParams(290, 290));
			mRelativeLayoutRoot.addView(mClipResultReview);
			mClipResultReview.setVisibility(View.INVISIBLE);

			ClipImageActivity.this.setContentView(mRelativeLayoutRoot);
			
			// Listeners are attached last, after both buttons exist.
			mBtnCancel.setOnClickListener(this);
			mBtnOK.setOnClickListener(this);
		}
	}
	/**
	 * Decodes on its own thread and then posts UpdateUI, because views may only be changed on the
	 * UI thread.
	 */
	private class LoadBmp extends Thread{
		final ClipImageActivity owner;
		private Bitmap mSelectedBitmap;
		
		LoadBmp(ClipImageActivity _activity){
			owner=_activity;
		}
		@Override
		public void run() {
			Log.e("lbg", String.format("Load File : %s", owner.mSrcImgFile));
			mSelectedBitmap=createBitmap(owner.mSrcImgFile);
			
			owner.runOnUiThread(new UpdateUI());
		}
		
		class UpdateUI implements Runnable{
			@Override
			public void run() {
				if(null!=mSelectedBitmap){
					Log.e("lbg", "change bitmap UI");
					owner.mClipImageLayout.setImageBitmap(mSelectedBitmap);
				}else{
					// A source that could not be decoded closes the activity without setting a
					// result.
					owner.finish();
				}
			}
		}
	}
	/**
	 * Lets the preview be dragged, kept within the screen width and the screen height minus 50 px.
	 */
	private class OnTouchListenerImp implements View.OnTouchListener {
		private int lastX, lastY;
		private DisplayMetrics dm = getResources().getDisplayMetrics();
		private final int screenWidth = dm.widthPixels;
		private final int screenHeight = dm.heightPixels - 50;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Drag the preview while keeping it inside the screen
				int dx = (int) event.getRawX() - lastX;
				int dy = (int) event.getRawY() - lastY;
				// For example, a 290 px view at left 10 moved by dx -30 gives left -20; this is
				// clamped to 0 and right becomes 290.
				int left = v.getLeft() + dx;
				int top = v.getTop() + dy;
				int right = v.getRight() + dx;
				int bottom = v.getBottom() + dy;
				if (left < 0) {
					left = 0;
					right = left + v.getWidth();
				}
				if (right > screenWidth) {
					right = screenWidth;
					left = right - v.getWidth();
				}
				if (top < 0) {
					top = 0;
					bottom = top + v.getHeight();

				}
				if (bottom > screenHeight) {
					bottom = screenHeight;
					top = bottom - v.getHeight();
				}
				v.layout(left, top, right, bottom);
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				v.postInvalidate();
				break;
			case MotionEvent.ACTION_UP:
				// Returning false below leaves the button's own touch handling running as well.
				v.performClick();
				break;
			}
			return false;
		}
	}
	/**
	 * One listener serves both seek bars and tells them apart by identity.
	 */
	private class QualitySeekBar implements SeekBar.OnSeekBarChangeListener{
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (seekBar == mSeekBarImgQuality) {
				mClipQulity= progress;
				Log.i("lbg", String.format("mSeekBarImgQuality : %d", progress));
			} else if (seekBar == mSeekBarResultFileMaxSize) {
				if (progress < 6) {
					// Setting 6 calls this method again with progress 6, which then stores 6144
					// bytes.
					seekBar.setProgress(6);
				} else {
					mResultFileMaxSize = progress * 1024;
					Log.i("lbg", String.format("mSeekBarResultFileMaxSize : %d",
							progress));
				}
			} else {
				Log.i(
								"lbg",
								String.format(
										"mSeekBarImgQuality : %d, mSeekBarResultFileMaxSize : %d",
										mSeekBarImgQuality,
										mSeekBarResultFileMaxSize));
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			Log.i("lbg", String.format("压缩率:%d，文件不超过:%dKB", mClipQulity,
					mResultFileMaxSize / 1024));
			// Rerunning onClip at the end of a drag rewrites the result file with the new quality
			// or limit.
			onClip();
		}
	}
	/**
	 * The IClip callback from ClipImageLayout, registered in onCreate; it rewrites the result file
	 * and preview without finishing the activity.
	 */
	@Override
	public void onOperateFinished() {
		onClip();
	}
}
