// Stand-in for the cloud speech SDK (com.iflytek.cloud, not served): text to speech. There is no voice
// behind it: speaking walks through the text one character per main-looper turn, reporting
// begin, progress and completion; pause holds the walk, resume goes on, stop ends it.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechSynthesizer {
    private final Handler main = new Handler(Looper.getMainLooper());
    private SynthesizerListener listener;
    private String text;
    private int pos;
    private boolean paused;

    /**
     * The InitListener is ignored and never called, whereas the SDK reports set-up through onInit.
     */
    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        return new SpeechSynthesizer();
    }

    /**
     * This stub returns 0 for any text or listener, where the SDK can return an error code.
     */
    public synchronized int startSpeaking(String text, SynthesizerListener listener) {
        main.removeCallbacks(step);
        this.text = text == null ? "" : text;
        this.listener = listener;
        pos = 0;
        paused = false;
        final SynthesizerListener l = listener;
        main.post(new Runnable() {
            @Override
            public void run() {
                l.onSpeakBegin();
            }
        });
        main.post(step);
        return 0;
    }

    public synchronized void pauseSpeaking() {
        if (listener != null && !paused) {
            paused = true;
            main.removeCallbacks(step);
            final SynthesizerListener l = listener;
            main.post(new Runnable() {
                @Override
                public void run() {
                    l.onSpeakPaused();
                }
            });
        }
    }

    public synchronized void resumeSpeaking() {
        if (listener != null && paused) {
            paused = false;
            final SynthesizerListener l = listener;
            main.post(new Runnable() {
                @Override
                public void run() {
                    l.onSpeakResumed();
                }
            });
            main.post(step);
        }
    }

    public synchronized void stopSpeaking() {
        main.removeCallbacks(step);
        listener = null;
    }

    /** Ends any speaking, as stopSpeaking does. */
    public boolean destroy() {
        stopSpeaking();
        return true;
    }

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            SynthesizerListener l;
            boolean done;
            synchronized (SpeechSynthesizer.this) {
                l = listener;
                if (l == null || paused) return;
                if (pos < text.length()) pos++;
                done = pos >= text.length();
                if (done) listener = null;
            }
            // Progress here is only the share of characters walked, and onBufferProgress is never
            // called, though the SDK reports buffering as it synthesises audio.
            int percent = text.isEmpty() ? 100 : pos * 100 / text.length();
            l.onSpeakProgress(percent, Math.max(0, pos - 1), pos);
            if (done) {
                l.onCompleted(null);
            } else {
                main.post(this);
            }
        }
    };
}
