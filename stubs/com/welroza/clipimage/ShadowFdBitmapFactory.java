// Host fix for Robolectric (Android's part), registered in robolectric.properties (see the class comment below).
package com.welroza.clipimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Robolectric's default BitmapFactory closes the descriptor it decodes; Android's leaves it open, at the
 * offset it had, as ClipImageActivity.createBitmap expects.
 */
@Implements(BitmapFactory.class)
public class ShadowFdBitmapFactory extends ShadowBitmapFactory {
	@Implementation
	protected static Bitmap decodeFileDescriptor(FileDescriptor fd, Rect outPadding, BitmapFactory.Options opts) {
		FileInputStream in = new FileInputStream(fd);
		try {
			long at = in.getChannel().position();
			ByteArrayOutputStream read = new ByteArrayOutputStream();
			byte[] chunk = new byte[8192];
			for (int n; (n = in.read(chunk)) > 0; ) read.write(chunk, 0, n);
			byte[] data = read.toByteArray();
			in.getChannel().position(at);
			return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		} catch (IOException e) {
			return null;
		}
	}
}
