/*
 * A TextView that animates dots on the main thread: showLoading resets the count and runs step at
 * once, and step redraws and reposts itself every 500 ms until hideLoading removes it.
 */
package com.zenbevo.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A loading overlay: the load text followed by 1 to noOfDots dots, one more every half second.
 */
public final class LoadingTextView extends TextView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int noOfDots = 3;
    private int dots;
    private String loadText = "";

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            // Cycles from 1 to noOfDots: with 3, dots go 1, 2, 3, 1; starting from 0, the first
            // frame has one dot.
            dots = dots % noOfDots + 1;
            StringBuilder text = new StringBuilder(loadText);
            for (int i = 0; i < dots; i++) {
                text.append('.');
            }
            setText(text);
            handler.postDelayed(this, 500);
        }
    };

    public LoadingTextView(Context context) {
        super(context);
    }

    public LoadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setNoOfDots(int noOfDots) {
        // At least 1, so the modulo in step never divides by zero.
        this.noOfDots = Math.max(noOfDots, 1);
    }

    public final void setLoadText(String loadText) {
        this.loadText = loadText;
        setText(loadText);
    }

    public final void showLoading() {
        // Cancelling first keeps a second showLoading from running two chains at once.
        handler.removeCallbacks(step);
        dots = 0;
        setVisibility(View.VISIBLE);
        step.run();
    }

    public final void hideLoading() {
        handler.removeCallbacks(step);
        setVisibility(View.GONE);
    }
}
