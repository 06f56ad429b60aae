/*
 * Numbers the supported languages 1 to 5 and converts those numbers to enum constants or Java
 * locales. findLanguageByValue returns null for unknown numbers, while findLocaleByValue falls
 * back to the device's locale.
 */
package com.zenbevo.oinkey.enums;

import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public enum OinKeyLanguage
{
    TRADITIONAL_CHINESE(1),
    SIMPLIFIED_CHINESE(2),
    ENGLISH(3),
    JAPANESE(4),
    VIETNAMESE(5);


    private int mValue;

    private OinKeyLanguage(int value) {
        mValue = value;
    }

    public final int getValue(){
        return mValue;
    }

    /**
     * Linear search over values(); e.g. 4 gives JAPANESE and 0 gives null, so callers must check
     * the result.
     */
    public static OinKeyLanguage findLanguageByValue(int value){
        for(OinKeyLanguage language : values()){
            if(language.mValue == value){
                return language;
            }
        }
        return null;
    }

    // unknown values fall back to the system locale
    public static Locale findLocaleByValue(int value){
        if(value == ENGLISH.getValue()) {
            return Locale.ENGLISH;
        } else if (value == TRADITIONAL_CHINESE.getValue()) {
            return Locale.TRADITIONAL_CHINESE;
        } else if(value == JAPANESE.getValue()){
            return Locale.JAPAN;
        } else if (value == VIETNAMESE.getValue()) {
            // The Locale constructor lowercases the language, so this yields vi_VN.
            return new Locale("VI", "VN");
        }else if (value == SIMPLIFIED_CHINESE.getValue()){
            return Locale.SIMPLIFIED_CHINESE;
        } else {

            // From Android N on, the first entry of the user's locale list is used; earlier
            // versions use the JVM default locale.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return LocaleList.getDefault().get(0);
            } else {
                return Locale.getDefault();
            }
        }
    }
}
