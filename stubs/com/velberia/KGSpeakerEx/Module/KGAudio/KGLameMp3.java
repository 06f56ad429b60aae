// Stand-in for the LAME MP3 encoder's native wrapper (library "mp3lame"): the same calls, handed on
// to de.sciss:jump3r, LAME in Java. Takes 16-bit PCM, gives MP3 frames.
package com.velberia.KGSpeakerEx.Module.KGAudio;

import de.sciss.jump3r.lowlevel.LameEncoder;

import javax.sound.sampled.AudioFormat;

public class KGLameMp3
{
    private static final KGLameMp3 m_instance = new KGLameMp3();

    private LameEncoder m_encoder = null;
    private int m_nChannels = 1;
    private byte[] m_pcm = new byte[0];

    public static KGLameMp3 getInstance()
    {
        return m_instance;
    }

    /** quality is LAME's 0 (best) to 9 (fastest); kbps the constant bit rate. */
    public synchronized void init(int inRate, int inChannels, int outRate, int kbps, int quality)
    {
        AudioFormat in = new AudioFormat(inRate, 16, inChannels, true, false);
        m_encoder = new LameEncoder(in, kbps, inChannels == 1 ? LameEncoder.CHANNEL_MODE_MONO
                : LameEncoder.CHANNEL_MODE_JOINT_STEREO, quality, false);
        if (outRate != inRate) {
            m_encoder.setFormat(in, new AudioFormat(outRate, 16, inChannels, true, false));
        }
        m_nChannels = inChannels;
    }

    /** Encodes samples per channel (right is used only for two channels); returns the MP3 bytes written. */
    public synchronized int encode(short[] left, short[] right, int samples, byte[] mp3buf)
    {
        int size = samples * m_nChannels * 2;
        if (m_pcm.length < size) {
            m_pcm = new byte[size];
        }
        int pos = 0;
        for (int i = 0; i < samples; i++) {
            pos = put(left[i], pos);
            if (m_nChannels == 2) {
                pos = put(right[i], pos);
            }
        }
        return m_encoder.encodeBuffer(m_pcm, 0, size, mp3buf);
    }

    /** Writes the frames the encoder still holds; returns their byte count. */
    public synchronized int flush(byte[] mp3buf)
    {
        return m_encoder.encodeFinish(mp3buf);
    }

    public synchronized void close()
    {
        if (m_encoder != null) {
            m_encoder.close();
            m_encoder = null;
        }
    }

    private int put(short s, int pos)
    {
        m_pcm[pos] = (byte) s;
        m_pcm[pos + 1] = (byte) (s >> 8);
        return pos + 2;
    }
}
