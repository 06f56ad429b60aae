package com.zenbevo.sdks.storage;

import android.content.SharedPreferences;

/**
 * Reads and writes one SharedPreferences file; every write is applied at once.
 */
final class SharedPreferenceAdapter {
    private final SharedPreferences preferences;

    SharedPreferenceAdapter(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    final SharedPreferences.Editor edit() {
        return preferences.edit();
    }

    final SharedPreferences get() {
        return preferences;
    }
}
