package com.velberia.KGSpeakerEx.Util;

/**
 * Volume level of 16-bit PCM: the mean power in decibels, 0 for silence up to about 90 for a full
 * scale signal.
 */
public class KGVolumeUtil
{
    /** pcm holds little-endian 16-bit samples; len counts bytes. */
    public static int computeVolume(byte[] pcm, int len)
    {
        int n = Math.min(len, pcm.length) / 2;
        double sum = 0;
        for (int i = 0; i < n; i++) {
            short s = (short) ((pcm[2 * i] & 0xFF) | (pcm[2 * i + 1] << 8));
            sum += (double) s * s;
        }
        return toVolume(sum, n);
    }

    /** Reads len samples from offset, or fewer where the array ends first. */
    public static int computeVolume(short[] pcm, int offset, int len)
    {
        int end = Math.min(pcm.length, offset + len);
        double sum = 0;
        for (int i = offset; i < end; i++) {
            sum += (double) pcm[i] * pcm[i];
        }
        return toVolume(sum, end - offset);
    }

    private static int toVolume(double sum, int n)
    {
        if (n <= 0 || sum <= n) {
            return 0;
        }
        return (int) (10 * Math.log10(sum / n));
    }
}
