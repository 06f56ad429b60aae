/*
 * Exercises the picture-clipping flow under Robolectric. JxqyMainActivity.EnterClipWorkflow starts
 * MainActivity, which either asks ClipImageActivity to clip the given file or first fetches a
 * picture from the gallery or the camera. ClipImageActivity loads the picture on a loader thread,
 * moves and zooms it under a square frame as touches come in, and writes the clip to the result
 * file. The tests make touch events by hand, hand results between the activities with
 * receiveResult, and decode the written files to check sizes and colours. Quality and size limits
 * are static fields of ClipImageActivity, so setUp resets them before each test.
 */
package com.welroza.clipimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.zaldenex.jxsj.xsj.JxqyMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ClipWorkflowTest {
	private File dir;
	private File out;
	/**
	 * Event time, moved on 20 ms for each made event so the events of a gesture have rising
	 * timestamps.
	 */
	private long time;

	@Before
	public void setUp() {
		dir = RuntimeEnvironment.getApplication().getFilesDir();
		out = new File(dir, "clips");
		// Quality 20 and a 6 KB cap on the result file; a test may have changed these static
		// values.
		ClipImageActivity.mClipQulity = 20;
		ClipImageActivity.mResultFileMaxSize = 6 * 1024;
	}

	/** Three vertical bands: red, green, blue. */
	static Bitmap bands(int width, int height) {
		// Columns below a third of the width are red, below two thirds green, and the rest blue.
		// For width 600 the bounds are x 200 and 400.
		int[] pixels = new int[width * height];
		for (int i = 0; i < pixels.length; i++) {
			int x = i % width;
			pixels[i] = x < width / 3 ? Color.RED : x < 2 * width / 3 ? Color.GREEN : Color.BLUE;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/** Random colours, which JPEG hardly compresses. */
	static Bitmap noise(int side) {
		int[] pixels = new int[side * side];
		// Seed 1 makes the same picture, and so the same file size, on every run.
		java.util.Random random = new java.util.Random(1);
		for (int i = 0; i < pixels.length; i++) {
			// Alpha is fully opaque; only the RGB part is random.
			pixels[i] = 0xFF000000 | random.nextInt(0x1000000);
		}
		Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, side, 0, 0, side, side);
		return bitmap;
	}

	static File save(Bitmap bitmap, File file) throws IOException {
		try (FileOutputStream stream = new FileOutputStream(file)) {
			// Source pictures are written as JPEG at quality 90.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
		}
		return file;
	}

	/** A touch event with one pointer per x,y pair. */
	MotionEvent touch(int action, float... xy) {
		// Integer division, so a trailing odd value is ignored.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		time += 20;
		// The arguments after the coordinates are meta state 0, button state 0, x and y precision
		// 1, device 0, edge flags 0, source touchscreen and flags 0. The down time is left at 0.
		return MotionEvent.obtain(0, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0,
				InputDevice.SOURCE_TOUCHSCREEN, 0);
	}

	void drag(View view, float x, float y, float dx, float dy) {
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
		// The move goes halfway first and then the full distance, so the view sees the movement in
		// steps.
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x + dx, y + dy));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x + dx, y + dy));
	}

	/** Two fingers on a horizontal line through (cx, cy); the zoom is end / start. */
	void pinch(View view, float cx, float cy, float start, float end) {
		// Pointer index 1 shifted into the action, so POINTER_DOWN and POINTER_UP refer to the
		// second finger.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		// The fingers land 40 px beyond the start span on the side away from end, so reaching
		// start is already a step toward end. For 250 to 300 the spans are 210, 250 and 300; for
		// 480 to 240 they are 520, 480 and 240.
		float down = start - Math.signum(end - start) * 40;
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, cx - down / 2, cy));
		for (float span : new float[] {down, start, end}) {
			int action = span == down ? MotionEvent.ACTION_POINTER_DOWN | second : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(touch(action, cx - span / 2, cy, cx + span / 2, cy));
		}
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | second, cx - end / 2, cy, cx + end / 2, cy));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, cx - end / 2, cy));
	}

	/**
	 * Samples the middle row one pixel in from each edge, so the colours at the left and right
	 * borders of the clip are compared exactly.
	 */
	static void assertBands(Bitmap clip, int side, int left, int right) {
		assertEquals(side, clip.getWidth());
		assertEquals(side, clip.getHeight());
		assertEquals(left, clip.getPixel(1, side / 2));
		assertEquals(right, clip.getPixel(side - 2, side / 2));
	}

	/** The engine enters the workflow on JxqyMainActivity; returns the started MainActivity. */
	MainActivity enter(String source, int catchInPhone) {
		// head.jpg in out is where the clip is saved, and 128 is the side of the saved clip in
		// clipOkLeavesSquarePictureWithinLimit.
		JxqyMainActivity game = Robolectric.buildActivity(JxqyMainActivity.class).setup().get();
		game.EnterClipWorkflow(source, "head.jpg", out.getPath(), 128, false, 1, catchInPhone);
		Intent intent = shadowOf(game).getNextStartedActivityForResult().intent;
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		// The intent caught from the game activity starts MainActivity the way the system would.
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	ShadowActivity.IntentForResult clipRequest(MainActivity main) {
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(ClipImageActivity.class.getName(), request.intent.getComponent().getClassName());
		return request;
	}

	/** Starts ClipImageActivity and waits for its loader thread to show the picture. */
	ClipImageActivity startClip(Intent intent) throws InterruptedException {
		ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, intent).setup().get();
		// Up to 500 rounds of 10 ms, idling the main looper each time so the loader's posted work
		// runs. The loop stops once a bitmap is shown or the activity has finished itself, as it
		// does for a missing source.
		for (int i = 0; i < 500 && clip.mClipImageLayout.mBitmap == null && !clip.isFinishing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return clip;
	}

	/**
	 * Depth-first search of the view tree that returns the first view of the type, counting the
	 * view itself, or null if there is none.
	 */
	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void clipOkLeavesSquarePictureWithinLimit() throws Exception {
		File source = save(bands(600, 400), new File(dir, "photo.jpg"));
		MainActivity main = enter(source.getPath(), MainActivity.CATCH_NONE);
		ShadowActivity.IntentForResult request = clipRequest(main);
		File result = new File(out, "head.jpg");
		assertEquals(result.getPath(), request.intent.getStringExtra(ClipImageActivity.RESULT_FILE));
		ClipImageActivity clip = startClip(request.intent);
		ClipImageLayout layout = clip.mClipImageLayout;
		// The clipper holds the source at full size, 600 px wide.
		assertEquals(600, layout.mBitmap.getWidth());

		drag(layout, 100, 100, -60, 0);
		// One drag already writes the result file; each finished gesture raises the clip event.
		assertTrue(result.exists());
		pinch(layout, layout.getWidth() / 2f, layout.getHeight() / 2f, 250, 300);
		SeekBar quality = find(clip.getWindow().getDecorView(), SeekBar.class);
		// A tap in the middle of the seek bar leaves the quality strictly between 20 and 80.
		quality.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, quality.getWidth() / 2f, 5));
		quality.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, quality.getWidth() / 2f, 5));
		assertTrue(ClipImageActivity.mClipQulity > 20 && ClipImageActivity.mClipQulity < 80);

		((ViewGroup) clip.findViewById(ClipImageActivity.TITLE_LAYOUT_ID)).getChildAt(1).performClick();
		// Clicking the title layout's second child confirms the clip. The activity finishes with
		// RESULT_OK and returns the result path.
		assertTrue(clip.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
		Intent data = shadowOf(clip).getResultIntent();
		assertEquals(result.getPath(), data.getStringExtra(ClipImageActivity.RESULT_FILE));
		// MainActivity finishes once it receives the clipper's result.
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, data);
		assertTrue(main.isFinishing());

		Bitmap clipped = BitmapFactory.decodeFile(result.getPath());
		// The saved clip is 128 px square and below the 6 KB cap from setUp.
		assertEquals(128, clipped.getWidth());
		assertEquals(128, clipped.getHeight());
		assertTrue(result.length() < ClipImageActivity.mResultFileMaxSize);
	}

	/**
	 * A limit of 50, above 30, is kept and stored in bytes: 50 * 1024 = 51200. mCutSize set before
	 * the start makes the saved clip 300 px wide.
	 */
	@Test
	public void limitAbove30KbStaysAndAClipFarOverTheLimitEndsAtTheLowestQuality() throws Exception {
		ClipImageActivity.SetCutResultFileMaxSize(50);
		File source = save(noise(300), new File(dir, "photo.jpg"));
		ShadowActivity.IntentForResult request = clipRequest(enter(source.getPath(), MainActivity.CATCH_NONE));
		ClipImageActivity.mCutSize = 300;
		ClipImageActivity clip = startClip(request.intent);
		assertEquals(50 * 1024, ClipImageActivity.mResultFileMaxSize);

		// The cap is lowered after the start, so the poorly compressing noise is far over it.
		// Quality drops as far as it goes, and the file still ends under 6 KB.
		ClipImageActivity.mResultFileMaxSize = 6 * 1024;
		((ViewGroup) clip.findViewById(ClipImageActivity.TITLE_LAYOUT_ID)).getChildAt(1).performClick();
		File result = new File(out, "head.jpg");
		assertEquals(300, BitmapFactory.decodeFile(result.getPath()).getWidth());
		assertTrue(result.length() + " bytes", result.length() < 6 * 1024);
	}

	@Test
	public void dragAndPinchMoveThePictureUnderTheFrame() {
		ClipImageLayout layout = new ClipImageLayout(RuntimeEnvironment.getApplication());
		int[] finished = {0};
		// Counts clip events, one per finished gesture: two drags and two pinches make 4.
		layout.SetClipEvent(() -> finished[0]++);
		layout.layout(0, 0, 400, 400);
		layout.setImageBitmap(bands(600, 400));
		// the 360 px frame at (20,20) holds the picture scaled by 0.9 and centred: x 100..500
		assertBands(layout.clip(), 400, Color.RED, Color.BLUE);
		// Dragging far right stops with the picture's left edge at the frame, which then covers
		// scaled x 0..360, red and green. Dragging far left stops at the right edge, covering
		// 180..540, green and blue. The vertical move changes nothing, since the 360 px height
		// fills the frame.
		drag(layout, 100, 200, 1000, 0);
		assertBands(layout.clip(), 400, Color.RED, Color.GREEN);
		drag(layout, 300, 200, -1000, 300);
		assertBands(layout.clip(), 400, Color.GREEN, Color.BLUE);
		// A zoom of 500 / 250 = 2 makes the scale 1.8, and 360 / 1.8 = 200. A zoom of 240 / 480 =
		// 0.5 brings the scale back to 0.9, and the side to 400.
		pinch(layout, 200, 200, 250, 500);
		assertBands(layout.clip(), 200, Color.GREEN, Color.BLUE);
		pinch(layout, 200, 200, 480, 240);
		assertBands(layout.clip(), 400, Color.GREEN, Color.BLUE);
		assertEquals(4, finished[0]);
	}

	@Test
	public void cancelLeavesNoResult() throws Exception {
		File source = save(bands(300, 300), new File(dir, "photo.jpg"));
		MainActivity main = enter(source.getPath(), MainActivity.CATCH_NONE);
		ShadowActivity.IntentForResult request = clipRequest(main);
		ClipImageActivity clip = startClip(request.intent);
		drag(clip.mClipImageLayout, 100, 100, 30, 30);
		File result = new File(out, "head.jpg");
		assertTrue(result.exists());

		// The back button cancels the clip. Once MainActivity gets the cancel it finishes, and the
		// result file written by the drag is gone.
		clip.findViewById(ClipImageActivity.TITLE_BACK_BTN_ID).performClick();
		assertTrue(clip.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(clip).getResultCode());
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		assertTrue(main.isFinishing());
		assertFalse(result.exists());
	}

	@Test
	public void galleryPictureIsCopiedAndClippedCameraCancelEnds() throws Exception {
		File source = new File(dir, "picked.jpg");
		// With CATCH_ALBUM MainActivity asks for ACTION_PICK first. The shadow content resolver
		// serves the bytes at the picked URI, and they are copied to the source path byte for byte
		// before the clip request.
		MainActivity main = enter(source.getPath(), MainActivity.CATCH_ALBUM);
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		byte[] bytes = Files.readAllBytes(save(bands(90, 60), new File(dir, "gallery.jpg")).toPath());
		shadowOf(main.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(bytes));
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(bytes.length, source.length());
		assertEquals(source.getPath(), clipRequest(main).intent.getStringExtra(ClipImageActivity.SRC_FILE));
		assertFalse(main.isFinishing());

		// With CATCH_CAMERA it starts image capture with an output URI from the app's FileProvider
		// authority. Cancelling the camera finishes MainActivity without a clip request.
		main = enter(new File(dir, "camera.jpg").getPath(), MainActivity.CATCH_CAMERA);
		ShadowActivity.IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("com.zaldenex.jxsj.xsj.fileprovider", output.getAuthority());
		shadowOf(main).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
		assertTrue(main.isFinishing());
		assertNull(shadowOf(main).getNextStartedActivityForResult());
	}

	@Test
	public void missingSourceClosesClipper() throws Exception {
		MainActivity main = enter(new File(dir, "none.jpg").getPath(), MainActivity.CATCH_NONE);
		// The source does not exist, so the clipper finishes without a bitmap, and startClip's
		// loop ends on isFinishing.
		ClipImageActivity clip = startClip(clipRequest(main).intent);
		assertTrue(clip.isFinishing());
		assertNull(clip.mClipImageLayout.mBitmap);
	}

	@Test
	public void largeSourceIsScaledDown() throws Exception {
		File big = save(noise(1000), new File(dir, "big.jpg"));
		// A 1000 px noise JPEG is over mSrcPhotoMaxSize, so createBitmap loads it at 500 px wide.
		// It leaves exactly one temporary file named tmpIMG_ plus eight digits, an underscore and
		// six digits.
		assertTrue(big.length() > ClipImageActivity.mSrcPhotoMaxSize);
		Bitmap loaded = ClipImageActivity.createBitmap(big.getPath());
		assertEquals(500, loaded.getWidth());
		assertEquals(1, dir.list((d, name) -> name.matches("tmpIMG_\\d{8}_\\d{6}\\.jpg")).length);
	}
}
