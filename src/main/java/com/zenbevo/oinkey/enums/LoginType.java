/*
 * Maps the integer login-platform codes the host passes in to enum constants and back, and gives
 * each platform a localized display name. getLoginType resolves codes, getValue returns them, and
 * getName looks up the text through TextHelper.
 */
package com.zenbevo.oinkey.enums;

import com.zenbevo.oinkey.R;
import com.zenbevo.util.TextHelper;

public enum LoginType
{
    // WARNING: DO NOT MODIFY THESE VALUES, callers pass them as integers
    FACEBOOK(2),
    IMMEDIATELY(3),
    GOOGLE(6),
    TWITTER(8),
    GAME_CENTER(9),
    APPLE(11),
    PHONE_NUMBER(103),
    NONE(-1);

    private int mValue;

    private LoginType(int value) {
        mValue = value;
    }

    /**
     * Unmatched codes fall through to NONE, e.g. 5 or 100 returns NONE; -1 also reaches NONE
     * through the final else.
     */
    public static LoginType getLoginType(int type){
        if(type == FACEBOOK.getValue()){
            return LoginType.FACEBOOK;
        } else if(type == GOOGLE.getValue()){
            return LoginType.GOOGLE;
        }else if(type == IMMEDIATELY.getValue()){
            return LoginType.IMMEDIATELY;
        }else if(type == TWITTER.getValue()){
            return LoginType.TWITTER;
        }
        else if(type == PHONE_NUMBER.getValue()){
            return LoginType.PHONE_NUMBER;
        }
        else if(type == GAME_CENTER.getValue()){
            return LoginType.GAME_CENTER;
        }else if(type == APPLE.getValue()){
            return LoginType.APPLE;
        } else
            return LoginType.NONE;
    }

    public final String getName()
    {
        // Each real platform gets a localized string; NONE hits default and returns the fixed,
        // unlocalized "unKnown".
        switch (this)
        {
            case GAME_CENTER:
                return TextHelper.getLocalizedString(R.string.GameCenterState);

            case IMMEDIATELY:
                return TextHelper.getLocalizedString(R.string.PlayNowState);

            case TWITTER:
                return TextHelper.getLocalizedString(R.string.TwitterState);

            case GOOGLE:
                return TextHelper.getLocalizedString(R.string.GoogleState);

            case FACEBOOK:
                return TextHelper.getLocalizedString(R.string.FacebookState);

            case PHONE_NUMBER:
                return TextHelper.getLocalizedString(R.string.PhoneNumberState);
            case APPLE:
                return TextHelper.getLocalizedString(R.string.AppleState);

            default:
                return "unKnown";
        }
    }

    public final int getValue(){
        return mValue;
    }
}
