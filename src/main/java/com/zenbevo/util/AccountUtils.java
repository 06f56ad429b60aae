/*
 * Helpers for account screens. They find the device's display name, decide whether an account
 * needs a phone bound to it, read the saved login state, and put account and avatar images into
 * views. Images go through ImageLoader, either as sized bundled drawables or as ImageSpec loads,
 * and an avatar with no stored path is fetched asynchronously through AvatarCallback.
 */
package com.zenbevo.util;

import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zenbevo.api.oinkey.OinKeyApi;
import com.zenbevo.image.ImageLoader;
import com.zenbevo.image.ImageSpec;
import com.zenbevo.oinkey.R;
import com.zenbevo.oinkey.enums.LoginType;
import com.zenbevo.serializables.AccountData;
import com.zenbevo.serializables.PlatForm;
import com.zenbevo.singletons.OinKeyConfig;
import com.zenbevo.singletons.OinKeyLoginHelper;

@SuppressWarnings("WeakerAccess")
public final class AccountUtils {
    /**
     * Uses the Bluetooth name stored in secure settings when it can be read. If that read throws,
     * including when OinKeyApi was not initialized, the name is built from the manufacturer and
     * model instead.
     */
    public static String getDeviceName() {
        String deviceName;
        try {
            deviceName = Settings.Secure.getString(OinKeyApi.getContext().getContentResolver(), "bluetooth_name");
            if(TextUtils.isEmpty(deviceName)) {
                deviceName = "unKnown";
            }
        } catch (Exception e) {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            // The check is case-sensitive. Example: manufacturer "maker" with model "maker T1"
            // gives "Maker T1", while model "T1" gives "Maker T1" by joining the two.
            if(model.startsWith(manufacturer)) {
                deviceName = capitalizeFirst(model);
            } else {
                deviceName = capitalizeFirst(manufacturer) + " " + model;
            }
        }

        return deviceName;
    }

    /**
     * Returns "" for null or empty input and leaves the rest of the string as it is.
     */
    private static String capitalizeFirst(String s) {
        if(TextUtils.isEmpty(s))
            return "";
        char first = s.charAt(0);
        return Character.isUpperCase(first) ? s : Character.toUpperCase(first) + s.substring(1);
    }

    /**
     * Null data needs no binding. An IMMEDIATELY account needs one only while it has no bound
     * phone, a PHONE_NUMBER account never does, and every other login type does.
     */
    public static boolean needsPhoneBind(AccountData data) {
        if(data == null) {
            return false;
        }
        LoginType loginType = LoginType.getLoginType(data.thirdParty);
        switch (loginType) {
            case IMMEDIATELY:
                return TextUtils.isEmpty(data.bindPhoneNumber);
            case PHONE_NUMBER:
                return false;
            default:
                return true;
        }
    }

    public static boolean hasBoundPhone(@NonNull AccountData data) {
        return !TextUtils.isEmpty(data.bindPhoneNumber);
    }

    /**
     * Only the exact value 255 counts as locked.
     */
    public static boolean isSmsLocked(@NonNull AccountData data) {
        return data.smsLock == 255;
    }

    /**
     * Both conditions must hold: the saved login type equals this type's value, and a saved mid is
     * present.
     */
    public static boolean isLoggedInWith(LoginType type) {
        return OinKeyLoginHelper.getInstance().getSavedLoginType() == type.getValue() && !TextUtils.isEmpty(OinKeyLoginHelper.getInstance().getSavedLoginMid());
    }

    /**
     * Prefers the profile's cloud name. When there is no profile or that name is empty, it falls
     * back to data.name as it is.
     */
    public static String getDisplayName(@NonNull AccountData data) {
        String name;
        if(data.profile != null) {
            name = data.profile.getCloudName();
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        name = data.name;
        return name;
    }

    /**
     * Login types with a bundled icon show it at 60 by 60. Other types look up the platform
     * registered for thirdParty and load its icon; if no platform is found, the view is left
     * unchanged.
     */
    public static void showAccountIcon(AccountData data, ImageView imageView) {
        int res = -1;
        LoginType loginType = LoginType.getLoginType(data.thirdParty);
        switch (loginType) {
            case PHONE_NUMBER:
                res = R.drawable.account_status_icon_02_phone;
                break;

            case FACEBOOK:
                res = R.drawable.account_status_icon_04_facebook;
                break;

            case GOOGLE:
                res = R.drawable.account_status_icon_05_google;
                break;

            case TWITTER:
                res = R.drawable.account_status_icon_06_twitter;
                break;

            case GAME_CENTER:
                res = R.drawable.account_status_icon_07_gamecenter;
                break;

            case IMMEDIATELY:
                res = R.drawable.account_status_icon_01_playnow;
                break;

            default:
                break;

        }

        if (res != -1) {
            ImageLoader.loadImageSized(imageView, 60, 60, res);
        } else {
            // This spec has no placeholder, error image or set signature, so each call uses a new
            // cache key.
            PlatForm platForm = OinKeyConfig.getInstance().getPlatForm(data.thirdParty);
            if (platForm != null) {
                ImageLoader.load(imageView, new ImageSpec.ImageSpecBuilder()
                        .setImage(platForm.icon)
                        .build());

            }
        }
    }

    /**
     * With no profile, the default user icon is shown at its own size. Otherwise the default icon
     * serves as placeholder and error image, and the avatar is cached under the account's mid, so
     * loading the same account again can reuse the cached image.
     */
    public static void showUserAvatar(AccountData data, ImageView imageView) {
        if (data.profile == null) {
            ImageLoader.loadImageSized(imageView, -1, -1, R.drawable.setting_user_icon);
        } else {
            ImageSpec.ImageSpecBuilder builder = new ImageSpec.ImageSpecBuilder()
                    .setError(R.drawable.setting_user_icon)
                    .setPlaceholder(R.drawable.setting_user_icon)
                    .setSignature(data.mid);
            if (!TextUtils.isEmpty(data.profile.getCloudPath())) {
                builder.setImage(data.profile.getCloudPath());
                ImageLoader.load(imageView, builder.build());
            } else {
                // The avatar URL arrives later through AvatarCallback, which finishes the same
                // builder.
                OinKeyLoginHelper.loadAvatar(data, new AvatarCallback(builder, imageView));
            }
        }
    }
}
