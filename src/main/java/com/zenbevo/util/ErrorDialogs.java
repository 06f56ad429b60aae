/*
 * Shows error messages as OK-only dialogs titled with the localized OccurError string. There is
 * one for a given text, one for cloud error codes, and one for general error codes, and each code
 * is turned into a localized message first.
 */
package com.zenbevo.util;

import android.app.Activity;

import com.zenbevo.oinkey.R;
import com.zenbevo.sdks.dialog.DialogBuilder;
import com.zenbevo.sdks.dialog.DialogType;

@SuppressWarnings("WeakerAccess")
public final class ErrorDialogs {
    /**
     * Uses the same "Error" tag as showError.
     */
    public static void showErrorDialog(Activity activity, String error) {
        DialogBuilder.with(activity)
                .setTitle(TextHelper.getLocalizedString(R.string.OccurError))
                .setMessage(error).setType(DialogType.OK)
                .setTag("Error")
                .show();
    }

    /**
     * Codes 1 to 5 each map to a localized message. Any code below 6 shows a dialog, so 0 or a
     * negative code shows one with an empty message. Code 6 and above show nothing.
     */
    public static void showCloudError(Activity activity, int errorCode) {
        String error = "";
        switch (errorCode) {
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

        if (errorCode < 6) {
            DialogBuilder.with(activity)
                    .setTitle(TextHelper.getLocalizedString(R.string.OccurError))
                    .setMessage(error).setType(DialogType.OK)
                    .setTag("CloudError")
                    .show();
        }
    }

    /**
     * Always shows a dialog. The codes -1, -2, 1 to 8, 10 to 17, 254 and 255 have localized
     * messages. ResponseCallback reports an unparseable (null) body as 255.
     */
    public static void showError(Activity activity, int errorCode) {
        String error;
        if (errorCode == -1) {
            error = TextHelper.getLocalizedString(R.string.CheckNetWorkError);
        } else if (errorCode == -2) {
            error = TextHelper.getLocalizedString(R.string.autoLoginError);
        } else if (errorCode == 1) {
            error = TextHelper.getLocalizedString(R.string.ErrorNumber1);
        } else if (errorCode == 2) {
            error = TextHelper.getLocalizedString(R.string.ErrorNumber2);
        } else if (errorCode == 3) {
            error = TextHelper.getLocalizedString(R.string.ErrorNumber3);
        } else if (errorCode == 4) {
            error = TextHelper.getLocalizedString(R.string.ErrorNumber4);
        } else if (errorCode == 5) {
            error = TextHelper.getLocalizedString(R.string.ErrorNumber5);
        } else if (errorCode == 6) {
            error = TextHelper.getLocalizedString(R.string.ErrorNumber6);
        } else if (errorCode == 7) {
            error = TextHelper.getLocalizedString(R.string.ErrorNumber7);
        } else if (errorCode == 8) {
            error = TextHelper.getLocalizedString(R.string.ErrorNumber8);
        } else if (errorCode == 10) {
            error = TextHelper.getLocalizedString(R.string.ErrorNumber10);
        } else if (errorCode == 11) {
            error = TextHelper.getLocalizedString(R.string.ErrorNumber11);
        } else if (errorCode == 12) {
            error = TextHelper.getLocalizedString(R.string.ErrorNumber12);
        } else if (errorCode == 13) {
            error = TextHelper.getLocalizedString(R.string.ErrorNumber13);
        } else if (errorCode == 14) {
            error = TextHelper.getLocalizedString(R.string.ErrorNumber14);
        } else if (errorCode == 15) {
            error = TextHelper.getLocalizedString(R.string.ErrorNumber15);
        } else if (errorCode == 16) {
            error = TextHelper.getLocalizedString(R.string.ErrorNumber16);
        } else if (errorCode == 17) {
            error = TextHelper.getLocalizedString(R.string.ErrorNumber17);
        } else if (errorCode == 254) {
            error = TextHelper.getLocalizedString(R.string.ErrorNumber254);
        } else if (errorCode == 255) {
            error = TextHelper.getLocalizedString(R.string.ErrorNumber255);
        } else {
            // Any other code, for example 9 or 0, gives the text "Error Code : 9" or "Error Code :
            // 0".
            error = "Error Code : " + errorCode;
        }

        DialogBuilder.with(activity)
                .setTitle(TextHelper.getLocalizedString(R.string.OccurError))
                .setMessage(error).setType(DialogType.OK)
                .setTag("Error")
                .show();
    }
}
