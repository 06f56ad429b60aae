package com.zenbevo.api.oinkey.types;

/**
 * Cloud profile, phone-code and platform endpoints of the cloud source.
 */
public enum CloudType {
    GET_PROFILE("GetProfile"),
    GET_PROFILES("GetProfiles"),
    UPLOAD_PROFILE("UploadProfile"),
    GET_CODE("GetCode"),
    GET_PLATFORM_DATA("GetPlatformData");

    private final String api;

    CloudType(String api) {
        this.api = api;
    }

    public String getApi() {
        return api;
    }
}
