package com.velberia.kgaudio;

import static org.junit.Assert.*;

import com.iflytek.cloud.SpeechRecognizer;
import com.unity3d.player.UnityPlayerActivity;
import com.velberia.KGSpeakerEx.KGXFAPI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Speech recognition and text to speech, called as the engine calls KGXFAPI. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Rig.Speaker.class)
public class SpeechJobsTest {
    static final byte[] PCM = Rig.tone(16000, 1100, 300);

    @After
    public void unInit() {
        KGXFAPI.SetRecognize(true);
        KGXFAPI.UnInit();
    }

    static void initUnity(UnityPlayerActivity a, String lexicon) {
        KGXFAPI.InitXFForUnity(a, 2, "app", "Voice", "OnVoice", lexicon, false);
    }

    /** Says the tone into the microphone while recognising, then finishes. */
    static SpeechRecognizer say(byte[] pcm, boolean toRecognizer) throws Exception {
        ByteBuffer mic = Rig.mic(pcm);
        KGXFAPI.DoSpeechRecognize();
        Rig.until("the recording's start", () -> !Rig.values("MODULE_RECORD_AUDIO_START").isEmpty());
        SpeechRecognizer r = SpeechRecognizer.getRecognizer();
        Rig.until("the tone heard", () -> !mic.hasRemaining() && (!toRecognizer || r.audio.size() == pcm.length));
        KGXFAPI.SpeechFinish();
        Rig.until("the recording's end", () -> !Rig.values("MODULE_RECORD_AUDIO_END").isEmpty());
        return r;
    }

    @Test
    public void recognisesSpeechForUnityAndReplaysIt() throws Exception {
        UnityPlayerActivity a = Rig.activity();
        initUnity(a, "星辰\n剑侠");
        Rig.until("the lexicon", () -> !Rig.values("MODULE_ON_LEXICON_UPDATE_RESULT").isEmpty());
        assertEquals(Arrays.asList("0:更新词条成功"), Rig.values("MODULE_ON_LEXICON_UPDATE_RESULT"));

        SpeechRecognizer.words = new String[] {"剑侠", "你好"};
        SpeechRecognizer r = say(PCM, true);
        Rig.until("the text", () -> !Rig.values("MODULE_XF_GET_TEXT").isEmpty());
        assertEquals(Arrays.asList("剑侠你好"), Rig.values("MODULE_XF_GET_TEXT"));
        assertArrayEquals(PCM, r.audio.toByteArray());
        assertEquals("16000", "" + 16000);

        KGXFAPI.playAudioBuffer();
        Rig.until("the replay's end", () -> !Rig.values("MODULE_END_PLAY_AUDIO").isEmpty());
        assertEquals(17600, Rig.played());
        KGXFAPI.StopPlayAudioBuffer();
    }

    @Test
    public void recognisesSpeechForCocos2d() throws Exception {
        UnityPlayerActivity a = Rig.activity();
        List<String> got = new ArrayList<>();
        KGXFAPI.InitXFForCocos2d(a, 2, "app", msg -> { synchronized (got) { got.add(msg); } }, "星辰");
        SpeechRecognizer.words = new String[] {"星辰"};
        ByteBuffer mic = Rig.mic(PCM);
        KGXFAPI.DoSpeechRecognize();
        Rig.until("the tone heard", () -> !mic.hasRemaining() && SpeechRecognizer.getRecognizer().audio.size() == PCM.length);
        KGXFAPI.SpeechFinish();
        Rig.until("the text", () -> got.contains("MODULE_XF_GET_TEXT:星辰"));
        assertTrue(got.contains("MODULE_ON_LEXICON_UPDATE_RESULT:0:更新词条成功"));

        KGXFAPI.playAudioBuffer();
        Rig.until("the replay's end", () -> got.contains("MODULE_END_PLAY_AUDIO:1"));
        assertEquals(17600, Rig.played());
    }
}
