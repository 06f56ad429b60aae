// Stand-in for the cloud speech SDK (com.iflytek.cloud, not served): one recognition result, as JSON text.
package com.iflytek.cloud;

public class RecognizerResult {
    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
