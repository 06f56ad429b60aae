/*
 * Holds one crash report. The constructor fills all eleven fields, and with no setters or getters
 * they never change afterwards. The values can be read only by reflection, as Gson does.
 */
package com.zenbevo.OinkeyReport;

/**
 * 崩溃日志. Gson writes the field names as the report's keys.
 */
public class CrashSheet {
    private String vendorNumber;
    private String gameNumber;
    private String mid;
    private int platform;
    private int loginType;
    private String description;
    private String descriptionContent;
    private String deviceName;
    private String deviceVersion;
    private String deviceVender;
    private String sdkVersion;

    /**
     * Arguments follow field order, and platform and loginType are the only ints, so swapping two
     * of the nine string arguments compiles without notice.
     */
    public CrashSheet(String vendorNumber, String gameNumber, String mid, int platform, int loginType, String description, String descriptionContent, String deviceName, String deviceVersion, String deviceVender, String sdkVersion) {
        this.vendorNumber = vendorNumber;
        this.gameNumber = gameNumber;
        this.mid = mid;
        this.platform = platform;
        this.loginType = loginType;
        this.description = description;
        this.descriptionContent = descriptionContent;
        this.deviceName = deviceName;
        this.deviceVersion = deviceVersion;
        this.deviceVender = deviceVender;
        this.sdkVersion = sdkVersion;
    }
}
