/*
 * Splits a byte array of length-prefixed Speex frames into single frames, one per nextFrame call;
 * the ByteBuffer position only moves forward.
 */
package com.velberia.KGSpeakerEx.Module.KGAudio;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class KGSpeexFrameReader implements IKGFrameReader
{
	ByteBuffer mBuffer;

	private KGSpeexFrameReader(byte[] queue)
	{
		mBuffer = ByteBuffer.wrap(queue).order(ByteOrder.LITTLE_ENDIAN);
	}

	public static KGSpeexFrameReader wrap(byte[] queue)
	{
		return new KGSpeexFrameReader(queue);
	}

	/**
	 * Each frame is stored as a little-endian 16-bit length followed by its bytes.
	 */
	public byte[] nextFrame()
	{
		byte[] bReturn = null;
		if (mBuffer.remaining() >= 2) {
			// Masked so the length is read as unsigned: 0xFFFF gives 65535, not -1. If fewer bytes
			// remain than the length, null is returned and the two length bytes stay consumed.
			int length = mBuffer.getShort() & 0xFFFF;
			if (mBuffer.remaining() >= length)
			{
				bReturn = new byte[length];
				mBuffer.get(bReturn);
			}
		}

		return bReturn;
	}
}
