package com.zenbevo.sdks.dialog;

import android.app.Activity;

/**
 * Entry point of the dialog builder: every dialog goes through the one DialogManager stack.
 */
public final class DialogBuilder2 {

    public static DialogBuilder with(Activity activity) {
        return new DialogBuilder(new DialogManager(), activity);
    }

    public static DialogBuilder create(Activity activity) {
        return with(activity);
    }

    /**
     * Dismisses the top dialog, if any.
     */
    public static void dismiss() {
        DialogManager.dismissTop();
    }
}
