package com.zenbevo.singletons;

import com.zenbevo.api.oinkey.OinKeyApi;
import com.zenbevo.sdks.storage.PreferenceStorage;

/**
 * The device UUID that analytics send; it is saved, so it stays the same across runs.
 */
public class DeviceInfoHolder {
    private static volatile DeviceInfoHolder instance;

    private String uuid;

    public static synchronized DeviceInfoHolder getInstance() {
        if (instance == null) {
            instance = new DeviceInfoHolder();
        }
        return instance;
    }

    private DeviceInfoHolder() {}

    public final String getUuid() {
        if (uuid == null) {
            uuid = getSavedToken();
        }
        return uuid;
    }

    public final void setUuid(String uuid) {
        this.uuid = uuid;
        PreferenceStorage.getInstance(OinKeyApi.getContext()).putString("KEY_DEVICE_UUID", uuid);
    }

    /**
     * The saved UUID, or "" before one was made.
     */
    public final String getSavedToken() {
        return PreferenceStorage.getInstance(OinKeyApi.getContext()).getString("KEY_DEVICE_UUID", "");
    }
}
