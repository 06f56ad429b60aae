// Stand-in for the cloud speech SDK (com.iflytek.cloud, not served): an error code with its description.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    private final int code;
    private final String desc;

    public SpeechError(int code, String desc) {
        super(desc);
        this.code = code;
        this.desc = desc;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorDescription() {
        return desc;
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? desc + " (" + code + ")" : desc;
    }
}
