/*
 * Holds one event report with sixteen fields, all set once by the constructor. There are no
 * setters or getters, so values reach the output only by reflection, as Gson does.
 */
package com.zenbevo.OinkeyReport;

/**
 * 事件日志. Gson writes the field names as the report's keys.
 */
public class EventSheet {
    private String vendorNumber;
    private String gameNumber;
    private String mid;
    private String mkey;
    private int platform;
    private int loginType;
    private String method;
    private int eventNumber;
    private String eventMethod;
    private String description;
    private String deviceName;
    private String deviceVersion;
    private String sdkVersion;
    private boolean retryStatus;
    private int failCode;
    private String serverUrl;

    /**
     * Arguments follow field order, with ints at platform, loginType, eventNumber and failCode and
     * the boolean at retryStatus; the eleven strings can be swapped without notice.
     */
    public EventSheet(String vendorNumber, String gameNumber, String mid, String mkey, int platform, int loginType, String method, int eventNumber, String eventMethod, String description, String deviceName, String deviceVersion, String sdkVersion, boolean retryStatus, int failCode, String serverUrl) {
        this.vendorNumber = vendorNumber;
        this.gameNumber = gameNumber;
        this.mid = mid;
        this.mkey = mkey;
        this.platform = platform;
        this.loginType = loginType;
        this.method = method;
        this.eventNumber = eventNumber;
        this.eventMethod = eventMethod;
        this.description = description;
        this.deviceName = deviceName;
        this.deviceVersion = deviceVersion;
        this.sdkVersion = sdkVersion;
        this.retryStatus = retryStatus;
        this.failCode = failCode;
        this.serverUrl = serverUrl;
    }
}
