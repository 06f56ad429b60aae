package com.zenbevo.util;

import android.app.Activity;

import com.zenbevo.oinkey.R;
import com.zenbevo.sdks.dialog.DialogBuilder2;
import com.zenbevo.sdks.dialog.DialogType;

@SuppressWarnings("WeakerAccess")
public final class ErrorDialogs {
    /**
     * Shows the message with a localized title, a single OK button and the tag "Error".
     */
    public static void showErrorDialog(Activity activity, String error) {
        DialogBuilder2.create(activity)
                .setTitle(TextHelper.getLocalizedString(R.string.OccurError))
                .setMessage(error).setType(DialogType.OK)
                .setTag("Error")
                .show();
    }

    /**
     * Codes 1 to 5 map to localized messages. Any other code below 6, including 0 and negative
     * codes, shows a dialog with an empty message. Codes of 6 and above show nothing.
     */
    public static void showCloudError(Activity activity, int i) {
        String error = "";
        switch (i) {
            case 1:
                error = TextHelper.getLocalizedString(R.string.ErrorCloudNumber1);
                break;

            case 2:
                error = TextHelper.getLocalizedString(R.string.ErrorCloudNumber2);
                break;

            case 3:
                error = TextHelper.getLocalizedString(R.string.ErrorCloudNumber3);
                break;

            case 4:
                error = TextHelper.getLocalizedString(R.string.ErrorNodata);
                break;

            case 5:
                error = TextHelper.getLocalizedString(R.string.CheckNetWorkError);
                break;

            default:
                break;
        }

        if (i < 6) {
            DialogBuilder2.create(activity)
                    .setTitle(TextHelper.getLocalizedString(R.string.OccurError))
                    .setMessage(error).setType(DialogType.OK)
                    .setTag("CloudError")
                    .show();
        }
    }

    /**
     * Maps SDK error codes to localized text: -1 is a network error and -2 an auto-login error.
     * 255 is also the code ResponseCallback reports when the body parses to null. Code 9 and any
     * unlisted code show "Error Code : " followed by the number.
     */
    public static void showError(Activity activity, int i) {
        String error;
        if (i == -1) {
            error = TextHelper.getLocalizedString(R.string.CheckNetWorkError);
        } else if (i == -2) {
            error = TextHelper.getLocalizedString(R.string.autoLoginError);
        } else if (i == 1) {
            error = TextHelper.getLocalizedString(R.string.ErrorNumber1);
        } else if (i == 2) {
            error = TextHelper.getLocalizedString(R.string.ErrorNumber2);
        } else if (i == 3) {
            error = TextHelper.getLocalizedString(R.string.ErrorNumber3);
        } else if (i == 4) {
            error = TextHelper.getLocalizedString(R.string.ErrorNumber4);
        } else if (i == 5) {
            error = TextHelper.getLocalizedString(R.string.ErrorNumber5);
        } else if (i == 6) {
            error = TextHelper.getLocalizedString(R.string.ErrorNumber6);
        } else if (i == 7) {
            error = TextHelper.getLocalizedString(R.string.ErrorNumber7);
        } else if (i == 8) {
            error = TextHelper.getLocalizedString(R.string.ErrorNumber8);
        } else if (i == 10) {
            error = TextHelper.getLocalizedString(R.string.ErrorNumber10);
        } else if (i == 11) {
            error = TextHelper.getLocalizedString(R.string.ErrorNumber11);
        } else if (i == 12) {
            error = TextHelper.getLocalizedString(R.string.ErrorNumber12);
        } else if (i == 13) {
            error = TextHelper.getLocalizedString(R.string.ErrorNumber13);
        } else if (i == 14) {
            error = TextHelper.getLocalizedString(R.string.ErrorNumber14);
        } else if (i == 15) {
            error = TextHelper.getLocalizedString(R.string.ErrorNumber15);
        } else if (i == 16) {
            error = TextHelper.getLocalizedString(R.string.ErrorNumber16);
        } else if (i == 17) {
            error = TextHelper.getLocalizedString(R.string.ErrorNumber17);
        } else if (i == 254) {
            error = TextHelper.getLocalizedString(R.string.ErrorNumber254);
        } else if (i == 255) {
            error = TextHelper.getLocalizedString(R.string.ErrorNumber255);
        } else {
            error = "Error Code : " + i;
        }

        // Uses the same "Error" tag as showErrorDialog.
        DialogBuilder2.create(activity)
                .setTitle(TextHelper.getLocalizedString(R.string.OccurError))
                .setMessage(error).setType(DialogType.OK)
                .setTag("Error")
                .show();
    }
}
