/*
 * Tracks open activities in a static stack that callers push to and remove from as screens open
 * and close, and offers a singleton view of the current screen. The current activity is the top of
 * the stack, with an activity given to setCurrentActivity as the fallback. finishAll closes every
 * tracked screen from top to bottom.
 */
package com.zenbevo.singletons;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {

    private static volatile ActivityStack instance;

    private static Stack<Activity> activities = new Stack<>();

    private Activity currentActivity;

    private ActivityStack() {}

    public static synchronized ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    public final void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public final Activity getCurrentActivity() {
        Activity activity = null;
        try {
            // lastElement throws on an empty stack, and that is how the code falls back to the
            // activity given to setCurrentActivity.
            activity = activities.lastElement();
        } catch (Exception e) {
            activity = currentActivity;
        }
        return activity;
    }

    public static void push(Activity activity) {
        // Duplicates are ignored, so an activity appears at most once in the stack.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static void remove(Activity activity) {
        if (null != activities && activities.contains(activity)) {
            activities.remove(activity);
        }
    }

    public static int size() {
        return null != activities ? activities.size() : 0;
    }

    public static void finishAll(boolean isFeedBack) {
        final int size = activities.size();
        for (int i = size - 1; i >= 0; i--) {
            if (null != activities.get(i)) {
                Activity activity = activities.get(i);
                // With isFeedBack set, only the top entry, the one pushed last, gets the feedback
                // extra before it finishes.
                if (isFeedBack && size - 1 == i) {
                    activity.getIntent().putExtra("feedback", true);
                }
                activity.finish();
                // Passing zero for both resources turns off the closing animation.
                activity.overridePendingTransition(0, 0);
            }
        }
    }
}
