package com.zenbevo.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives contexts whose resources resolve in a chosen language instead of the device's.
 */
public final class ContextResolver {
    /**
     * For an activity's attachBaseContext: the base context with the locale applied.
     */
    public static ContextWrapper wrap(Context context, Locale locale) {
        return new ContextWrapper(createLocalizedContext(context, locale));
    }

    /**
     * Returns null for a null context.
     */
    public static Context createLocalizedContext(Context context, Locale locale) {
        if (context == null) {
            return null;
        }
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
