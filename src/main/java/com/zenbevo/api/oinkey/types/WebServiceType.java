package com.zenbevo.api.oinkey.types;

/**
 * Privacy version (privacy source) and analytics endpoints (web service source).
 */
public enum WebServiceType {
    GETPRIVACY("GetPrivacy"),
    ANALYSIS_SCREEN("AnalysisScreen"),
    ANALYSIS_ACTION("AnalysisAction"),
    ANALYSIS_EVENT("AnalysisEvent");

    private final String api;

    WebServiceType(String api) {
        this.api = api;
    }

    public String getApi() {
        return api;
    }
}
