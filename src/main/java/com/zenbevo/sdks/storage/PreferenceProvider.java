/*
 * Creates a PreferenceStorage backed by private SharedPreferences of the application context. It
 * uses the configured file name, or a fixed default when none is set.
 */
package com.zenbevo.sdks.storage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

/**
 * 内部生成Preference的工具类
 */
public final class PreferenceProvider {
    private String preferenceName; // 本地文件名(非必填)

    /**
     * The same name gives the same SharedPreferences file, so storages created with the default
     * name share their data.
     */
    final PreferenceStorage createStorage(@NonNull Context appContext){
        final String name;
        if (!TextUtils.isEmpty(preferenceName)) {
            name = preferenceName;
        } else {
            name = "OIN_KEY_PREFERENCE_NAME";
        }
        // 本地文件名一定会有值
        final SharedPreferenceAdapter adapter = new SharedPreferenceAdapter(
                                    appContext.getApplicationContext()
                                            .getSharedPreferences(name, Context.MODE_PRIVATE));
        return new PreferenceStorage(adapter);
    }
}
