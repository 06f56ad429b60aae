/*
 * Holds one error report, built with all twelve fields. Setters can change vendorNumber,
 * gameNumber, mid, loginType and sdkVersion later. Platform, the two method names, description,
 * errorNumber and the device fields keep their constructed values. With no getters, the fields are
 * read only by reflection.
 */
package com.zenbevo.OinkeyReport;

/**
 * 错误日志. Gson writes the field names as the report's keys.
 */
public class ErrorSheet {
    private String vendorNumber;
    private String gameNumber;
    private String mid;
    private int platform;
    private int loginType;
    private String webMethod;
    private String localMethod;
    private String description;
    private int errorNumber;
    private String deviceName;
    private String deviceVersion;
    private String sdkVersion;

    /**
     * Arguments follow field order, with ints at platform, loginType and errorNumber; the nine
     * strings can be swapped without notice.
     */
    public ErrorSheet(String vendorNumber, String gameNumber, String mid, int platform, int loginType, String webMethod, String localMethod, String description, int errorNumber, String deviceName, String deviceVersion, String sdkVersion) {
        this.vendorNumber = vendorNumber;
        this.gameNumber = gameNumber;
        this.mid = mid;
        this.platform = platform;
        this.loginType = loginType;
        this.webMethod = webMethod;
        this.localMethod = localMethod;
        this.description = description;
        this.errorNumber = errorNumber;
        this.deviceName = deviceName;
        this.deviceVersion = deviceVersion;
        this.sdkVersion = sdkVersion;
    }

    public void setVendorNumber(String vendorNumber) {
        this.vendorNumber = vendorNumber;
    }

    public void setGameNumber(String gameNumber) {
        this.gameNumber = gameNumber;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    /**
     * Named setSDKVersion but writes sdkVersion, the field whose name Gson writes as the key.
     */
    public void setSDKVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }
}
