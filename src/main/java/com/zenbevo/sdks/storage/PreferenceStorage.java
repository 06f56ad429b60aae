package com.zenbevo.sdks.storage;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * The SDK's saved settings, in one preference file shared by all callers.
 */
public final class PreferenceStorage {
    private final SharedPreferenceAdapter adapter;

    PreferenceStorage(SharedPreferenceAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * A storage over the context's application preferences; every instance reads the same file.
     */
    public static PreferenceStorage getInstance(@NonNull Context context) {
        return new PreferenceProvider().createStorage(context);
    }

    public final void putString(String key, String value) {
        adapter.edit().putString(key, value).apply();
    }

    public final String getString(String key, String defValue) {
        return adapter.get().getString(key, defValue);
    }

    public final void putInt(String key, int value) {
        adapter.edit().putInt(key, value).apply();
    }

    public final int getInt(String key, int defValue) {
        return adapter.get().getInt(key, defValue);
    }

    public final void putLong(String key, long value) {
        adapter.edit().putLong(key, value).apply();
    }

    /**
     * 0 when nothing is saved.
     */
    public final long getLong(String key) {
        return adapter.get().getLong(key, 0L);
    }

    public final void putBoolean(String key, boolean value) {
        adapter.edit().putBoolean(key, value).apply();
    }

    /**
     * false when nothing is saved.
     */
    public final boolean getBoolean(String key) {
        return adapter.get().getBoolean(key, false);
    }

    public final void remove(String key) {
        adapter.edit().remove(key).apply();
    }
}
