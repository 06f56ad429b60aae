/*
 * Splits a byte array into fixed-size frames, taking the frame size once from the shared Speex
 * decoder when the reader is built.
 */
package com.velberia.KGSpeakerEx.Module.KGAudio;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class OldFrameReader implements IKGFrameReader
{
	ByteBuffer mBuffer;
	private int mFrameSize;

	private OldFrameReader(byte[] queue)
	{
		mBuffer = ByteBuffer.wrap(queue).order(ByteOrder.LITTLE_ENDIAN);
		mFrameSize = KGAudioSpeex.getInstance().GetDecodeFrameSize();

		Log.i("blahblah", "mBuffer:" + mBuffer.remaining() + "; mFrameSize=" + mFrameSize);
	}

	public static OldFrameReader wrap(byte[] queue)
	{
		return new OldFrameReader(queue);
	}

	public byte[] nextFrame()
	{
		byte[] bReturn = null;
		// A trailing remainder shorter than one frame is never returned; for example, 100 bytes
		// with a 38-byte frame give two frames and leave 24 bytes unread.
		if (mBuffer.remaining() >= mFrameSize) {
			bReturn = new byte[mFrameSize];
			mBuffer.get(bReturn);
		}

		return bReturn;
	}
}
