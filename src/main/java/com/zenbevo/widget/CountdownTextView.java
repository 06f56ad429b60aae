/*
 * A TextView that counts down on the main thread. start resets the count and posts tick one second
 * later; tick decrements, redraws and reposts itself until the count reaches zero, then notifies
 * the listener. stop cancels the pending tick, and running decides whether getRemindSecond reports
 * the count.
 */
package com.zenbevo.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

/**
 * Counts down whole seconds, showing each second through the display format (e.g. "%d s"), and
 * tells the listener when it reaches 0.
 */
public final class CountdownTextView extends TextView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CountdownListener listener;
    private String displayFormat = "%d";
    private long countDownSecond;
    private long remindSecond;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Example: from 3 the view shows 3, then 2, 1 and 0 one second apart; at 0 running is
            // cleared before the listener runs.
            remindSecond--;
            showSecond();
            if (remindSecond <= 0) {
                running = false;
                if (listener != null) {
                    listener.onCountdownFinished();
                }
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public CountdownTextView(Context context) {
        super(context);
    }

    public CountdownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setCountdownListener(CountdownListener listener) {
        this.listener = listener;
    }

    public final void setDisplayFormat(String displayFormat) {
        this.displayFormat = displayFormat;
    }

    public final void setCountDownSecond(long second) {
        this.countDownSecond = second;
    }

    /**
     * Starts again from the set seconds and shows the view.
     */
    public final void start() {
        // Removing a pending tick first keeps a restart from running two chains that each
        // decrement the count.
        handler.removeCallbacks(tick);
        remindSecond = countDownSecond;
        setVisibility(View.VISIBLE);
        showSecond();
        // With zero or fewer seconds the view shows 0 and nothing is posted, so the listener is
        // never called.
        if (remindSecond > 0) {
            running = true;
            handler.postDelayed(tick, 1000);
        }
    }

    public final void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    /**
     * Seconds left; 0 when not counting.
     */
    public final long getRemindSecond() {
        return running ? remindSecond : 0;
    }

    private void showSecond() {
        // Locale.US keeps the digits ASCII whatever the device language; max clamps a negative
        // start to 0.
        setText(String.format(Locale.US, displayFormat, Math.max(remindSecond, 0)));
    }

    public interface CountdownListener {
        void onCountdownFinished();
    }
}
