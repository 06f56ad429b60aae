/*
 * Wraps a native Speex encoder state held in an integer slot, allocated for a sample rate and a
 * quality. encode, getFrameSize and ResetQuality lock on the instance, so a quality change cannot
 * swap the slot while another thread is encoding. finalize frees the slot when the object is
 * collected.
 */
package com.velberia.KGSpeakerEx.Module.KGAudio;

public class KGSpeexEncoder {


    protected static native int allocate(final int sampleRate, final int quality);

    protected static native void deallocate(final int slot);

    private int slot;

    private native static int encode(int slot, final short samples[]);

    private native static int getFrameSize(final int slot);

    /**
     * Static and takes no slot, so the call names no particular instance's state.
     */
    protected native static void reset();

    /**
     * Kept so ResetQuality can rebuild the state at the same sample rate.
     */
    final int rate;

    public KGSpeexEncoder(final int sampleRate, final int quality) {
        slot = allocate(sampleRate, quality);
        this.rate = sampleRate;
    }

    public void ResetBuffer() {
        synchronized (this) {
            reset();
        }
    }

    /**
     * Replaces the native state with one built from the current compression setting at the
     * original rate; the setting is read before the lock is taken.
     */
    public void ResetQuality() {
        final int quality = KGAudioSetting.getSpeexCompression();
        synchronized (this) {
            deallocate(slot);
            slot = allocate(rate, quality);
        }
    }
    public int encode(final short samples[])
    {
        synchronized (this) {
            return encode(slot, samples);
        }
    }

    @Override
    protected void finalize() throws Throwable
    {
        try {
            deallocate(slot);
        } finally {
            super.finalize();
        }
    }
    
    public int getFrameSize() {
        synchronized (this) {
            return getFrameSize(slot);
        }
    }
}
