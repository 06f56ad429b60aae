/*
 * Text utilities: look up a string resource in the SDK's configured language, build a two-part
 * text with one color per part, and reformat a timestamp string.
 */
package com.zenbevo.util;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.zenbevo.api.oinkey.OinKeyApi;
import com.zenbevo.oinkey.enums.OinKeyLanguage;
import com.zenbevo.singletons.OinKeyConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TextHelper {
    public static String getLocalizedString(int id) {
        Locale locale = OinKeyLanguage.findLocaleByValue(OinKeyConfig.getInstance().getLanguage());
        // The context is localized to the configured language, so the lookup ignores the device
        // locale; a null context or a missing resource ID both give an empty string rather than an
        // exception.
        Context context = ContextResolver.createLocalizedContext(OinKeyApi.getContext(), locale);
        if (context == null) {
            return "";
        }
        try {
            return context.getString(id);
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    public static SpannableStringBuilder buildColoredText(String[] strings, @ColorRes int[] colors) {
        final Context context = OinKeyApi.getContext();
        if (context == null) {
            throw new IllegalArgumentException("context can not be null");
        }
        // colors must have exactly two entries; strings is read up to index 1 unless its first
        // entry ends the loop.
        if (2 != colors.length) {
            throw new IllegalArgumentException("Both must be the same length");
        }
        SpannableStringBuilder builder = null;
        // Only the first two parts are used; a missing or empty part ends the text
        for (int i = 0;i < 2 && strings[i] != null && !strings[i].equals("");i++) {
            if (i == 0) {
                builder = new SpannableStringBuilder(strings[i]);
                builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colors[i])), 0, strings[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                builder.append(strings[i]);
                // The second span starts where the first part ends, so each part keeps its own
                // color. Example: with parts "Hi " and "there", the first 3 characters get
                // colors[0] and the remaining 5 get colors[1].
                builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colors[i])), strings[0].length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Null when the first part is null or empty.
        return builder;
    }
    public static String formatTimestamp(String inputDate){
        if(inputDate == null){
            return "";
        }
        String outPutDate = "";
        // Input must end with the literal text +08:00, which is matched as text, not read as a
        // zone, so the time is taken in the device's default zone. Output uses the same zone, so
        // the result is the input without seconds and suffix. Unparseable input gives an empty
        // string.
        SimpleDateFormat df_input = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss '+08:00'");
        SimpleDateFormat df_output = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        Date date;
        try {
            date = df_input.parse(inputDate);
            outPutDate =  df_output.format(date);
        } catch (ParseException e) {
        }
        return outPutDate;
    }
}
