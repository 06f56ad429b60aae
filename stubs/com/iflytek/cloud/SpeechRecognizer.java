// Stand-in for the cloud speech SDK (com.iflytek.cloud, not served): dictation. Audio comes in through
// writeAudio and is kept; there is no speech engine behind it, so a test sets the words that were
// "said" (words) and stopListening delivers them as one last result in the ws/cw/w JSON form.
// Answers come later on the main looper, as a cloud service's would.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    /** The words the speaker said, set by a test; read when listening stops. */
    public static volatile String[] words = new String[0];

    private static SpeechRecognizer recognizer;

    /** The audio written since listening last started. */
    public final ByteArrayOutputStream audio = new ByteArrayOutputStream();

    private final Map<String, String> params = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private RecognizerListener listener;

    public static synchronized SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        recognizer = new SpeechRecognizer();
        return recognizer;
    }

    /** The recognizer made last. */
    public static synchronized SpeechRecognizer getRecognizer() {
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    public int updateLexicon(final String name, final String content, final LexiconListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (content == null || content.isEmpty()) {
                    listener.onLexiconUpdated(name, new SpeechError(1, "lexicon is empty"));
                } else {
                    listener.onLexiconUpdated(name, null);
                }
            }
        });
        return 0;
    }

    public synchronized int startListening(RecognizerListener listener) {
        this.listener = listener;
        audio.reset();
        return 0;
    }

    public synchronized int writeAudio(byte[] data, int offset, int length) {
        if (listener == null) {
            return 2;
        }
        audio.write(data, offset, length);
        return 0;
    }

    public synchronized void stopListening() {
        final RecognizerListener l = listener;
        listener = null;
        if (l == null) {
            return;
        }
        final boolean heard = audio.size() > 0;
        final String json = result(words);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (heard) {
                    l.onResult(new RecognizerResult(json), true);
                } else {
                    l.onError(new SpeechError(3, "no audio was written"));
                }
            }
        });
    }

    /** Ends listening without an answer; getRecognizer() then gives null until one is made again. */
    public boolean destroy() {
        synchronized (this) {
            listener = null;
        }
        synchronized (SpeechRecognizer.class) {
            if (recognizer == this) recognizer = null;
        }
        return true;
    }

    private static String result(String[] said) {
        try {
            JSONArray ws = new JSONArray();
            for (String w : said) {
                ws.put(new JSONObject().put("cw", new JSONArray().put(new JSONObject().put("w", w))));
            }
            return new JSONObject().put("ws", ws).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
