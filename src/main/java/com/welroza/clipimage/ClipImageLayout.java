package com.welroza.clipimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * 裁剪区域: the picture under a square clip frame. The user drags it with one finger and zooms it
 * with two; the picture always covers the frame. After each gesture the IClip is told, and clip()
 * returns what lies inside the frame.
 */
public class ClipImageLayout extends View {
	/** Space between the clip frame and the nearer sides of the view, in px. */
	private static final int FRAME_PADDING = 20;

	Bitmap mBitmap = null;
	private final Matrix mMatrix = new Matrix();
	private final RectF mFrame = new RectF();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Paint mShadePaint = new Paint();
	private final Paint mBorderPaint = new Paint();
	private final ScaleGestureDetector mScaleDetector;
	private IClip mClipEvent = null;
	private float mLastX, mLastY;

	public ClipImageLayout(Context context) {
		super(context);
		mShadePaint.setColor(0xAA000000);
		mBorderPaint.setColor(Color.WHITE);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(2);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = detector.getScaleFactor();
				mMatrix.postScale(scale, scale, detector.getFocusX(), detector.getFocusY());
				coverFrame();
				invalidate();
				return true;
			}
		});
	}

	public void SetClipEvent(IClip clipEvent) {
		mClipEvent = clipEvent;
	}

	public void setImageBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		resetMatrix();
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		float side = Math.max(Math.min(w, h) - 2 * FRAME_PADDING, 1);
		mFrame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
		resetMatrix();
	}

	/** The picture just covers the frame and is centred on it. */
	private void resetMatrix() {
		mMatrix.reset();
		if (mBitmap == null || mFrame.isEmpty()) {
			return;
		}
		float scale = Math.max(mFrame.width() / mBitmap.getWidth(), mFrame.height() / mBitmap.getHeight());
		mMatrix.postScale(scale, scale);
		mMatrix.postTranslate(mFrame.centerX() - scale * mBitmap.getWidth() / 2,
				mFrame.centerY() - scale * mBitmap.getHeight() / 2);
	}

	/** Zooms back up and moves back so that no edge of the picture lies inside the frame. */
	private void coverFrame() {
		RectF rect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		mMatrix.mapRect(rect);
		if (rect.width() < mFrame.width() || rect.height() < mFrame.height()) {
			float scale = Math.max(mFrame.width() / rect.width(), mFrame.height() / rect.height());
			mMatrix.postScale(scale, scale, mFrame.centerX(), mFrame.centerY());
			rect.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
			mMatrix.mapRect(rect);
		}
		float dx = 0, dy = 0;
		if (rect.left > mFrame.left) {
			dx = mFrame.left - rect.left;
		} else if (rect.right < mFrame.right) {
			dx = mFrame.right - rect.right;
		}
		if (rect.top > mFrame.top) {
			dy = mFrame.top - rect.top;
		} else if (rect.bottom < mFrame.bottom) {
			dy = mFrame.bottom - rect.bottom;
		}
		mMatrix.postTranslate(dx, dy);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mBitmap == null) {
			return false;
		}
		mScaleDetector.onTouchEvent(event);
		// The picture follows the mean point of the fingers that stay down.
		int action = event.getActionMasked();
		int leaving = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
		float x = 0, y = 0;
		int count = 0;
		for (int i = 0; i < event.getPointerCount(); i++) {
			if (i != leaving) {
				x += event.getX(i);
				y += event.getY(i);
				count++;
			}
		}
		x /= count;
		y /= count;
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			mMatrix.postTranslate(x - mLastX, y - mLastY);
			coverFrame();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			if (mClipEvent != null) {
				mClipEvent.onOperateFinished();
			}
			break;
		default:
			break;
		}
		mLastX = x;
		mLastY = y;
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap != null) {
			canvas.drawBitmap(mBitmap, mMatrix, mPaint);
		}
		canvas.drawRect(0, 0, getWidth(), mFrame.top, mShadePaint);
		canvas.drawRect(0, mFrame.bottom, getWidth(), getHeight(), mShadePaint);
		canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mShadePaint);
		canvas.drawRect(mFrame.right, mFrame.top, getWidth(), mFrame.bottom, mShadePaint);
		canvas.drawRect(mFrame, mBorderPaint);
	}

	/**
	 * The part of the picture inside the frame, square, at the picture's own resolution.
	 */
	public Bitmap clip() {
		Matrix inverse = new Matrix();
		mMatrix.invert(inverse);
		RectF part = new RectF(mFrame);
		inverse.mapRect(part);
		int side = Math.max(1, Math.min(Math.round(part.width()), Math.min(mBitmap.getWidth(), mBitmap.getHeight())));
		int left = Math.min(Math.max(0, Math.round(part.left)), mBitmap.getWidth() - side);
		int top = Math.min(Math.max(0, Math.round(part.top)), mBitmap.getHeight() - side);
		return Bitmap.createBitmap(mBitmap, left, top, side, side);
	}
}
