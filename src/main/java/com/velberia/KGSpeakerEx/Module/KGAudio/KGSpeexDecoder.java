/*
 * Wraps a native Speex decoder state identified by an integer slot. The constructor allocates the
 * state for a sample rate, decode and getFrameSize pass the slot to native code, and finalize
 * frees the slot when the object is collected. GetDecoderData is static and takes no slot.
 */
package com.velberia.KGSpeakerEx.Module.KGAudio;

public class KGSpeexDecoder {



    protected static native int allocate(final int sampleRate);

    protected static native void deallocate(final int slot);

    /**
     * Set once in the constructor and passed to every native call this instance makes.
     */
    private final int slot;
    private native static short[] decode(int slot, final byte[] encoded);

    private native static int getFrameSize(final int slot);

    public native static byte[] GetDecoderData();

    public KGSpeexDecoder(final int sampleRate) {
        slot = allocate(sampleRate);
    }

    public short[] decode(final byte[] encoded)
    {
        return decode(slot, encoded);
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
