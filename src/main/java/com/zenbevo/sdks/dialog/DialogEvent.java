package com.zenbevo.sdks.dialog;

import android.content.Intent;

/**
 * What a dialog hands its listener: the request code it was shown with, its intent, the entered
 * text and, with a countdown, the seconds left.
 */
public final class DialogEvent {
    private Intent intent;
    private int requestCode;
    private String value = "";
    private long remainingSeconds;

    final void setIntent(Intent intent) {
        this.intent = intent;
    }

    final void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    final void setValue(String value) {
        this.value = value;
    }

    final void setRemainingSeconds(long remainingSeconds) {
        this.remainingSeconds = remainingSeconds;
    }

    public final Intent getIntent() {
        return intent;
    }

    /**
     * The request code the dialog was shown with.
     */
    public final int getType() {
        return requestCode;
    }

    /**
     * The entered text (JSON for PHONENUMBER, empty for button-only dialogs).
     */
    public final String getText() {
        return value;
    }

    /**
     * The countdown's remaining seconds when the dialog was cancelled.
     */
    public final long getValue() {
        return remainingSeconds;
    }
}
