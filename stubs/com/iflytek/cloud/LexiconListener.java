// Stand-in for the cloud speech SDK (com.iflytek.cloud, not served): answer to updateLexicon.
package com.iflytek.cloud;

public interface LexiconListener {
    void onLexiconUpdated(String lexiconId, SpeechError error);
}
