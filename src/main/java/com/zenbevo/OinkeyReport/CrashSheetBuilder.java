package com.zenbevo.OinkeyReport;

import android.os.Build;

/**
 * Fluent builder in which each setter returns this so calls chain. Id fields start as "0",
 * platform as 1 and loginType as 0, so a sheet is built even when required fields were never set.
 */
public class CrashSheetBuilder {
    /**
     * vendorNumber,游戏代码，必填 <br>
     * gameNumber,游戏编号，必填 <br>
     * mid,oinkey的用户mid，必填 <br>
     * platform,{@link Platform Platform}，必填 <br>
     * loginType,{@link LoginType LoginType}，必填 <br>
     * description,错误描述，选填 <br>
     * descriptionContent,崩溃描述，必填 <br>
     * deviceName,设备类型，选填 <br>
     * deviceVersion,系统版本，选填 <br>
     * deviceVender,设备厂商，选填 <br>
     * sdkVersion,SDK版本，选填 <br>
     */
    private String vendorNumber = "0";
    private String gameNumber = "0";
    private String mid = "0";
    private int platform = 1;
    private int loginType = 0;
    private String description = "";
    private String descriptionContent = "";
    /**
     * Field initializers run once per builder, so the device name is read from Build when the
     * builder is constructed.
     */
    private String deviceName = getDeviceName();
    private String deviceVersion = Build.VERSION.RELEASE;
    /**
     * This comes from Build.PRODUCT, not Build.MANUFACTURER, which is what deviceName uses.
     */
    private String deviceVender = android.os.Build.PRODUCT;
    private String sdkVersion = "";

    /**
     * 设置 vendorNumber
     *
     * @param vendorNumber 游戏代码
     * @return CrashSheetBuilder Crash日志生成器
     */
    public CrashSheetBuilder setVendorNumber(String vendorNumber) {
        this.vendorNumber = vendorNumber;
        return this;
    }

    /**
     * 设置 gameNumber
     *
     * @param gameNumber 游戏编号
     * @return CrashSheetBuilder Crash日志生成器
     */
    public CrashSheetBuilder setGameNumber(String gameNumber) {
        this.gameNumber = gameNumber;
        return this;
    }

    /**
     * 设置 mid
     *
     * @param mid 用户mid
     * @return CrashSheetBuilder Crash日志生成器
     */
    public CrashSheetBuilder setMid(String mid) {
        this.mid = mid;
        return this;
    }

    /**
     * 设置 platform
     *
     * @param platform {@link Platform Platform}
     * @return CrashSheetBuilder Crash日志生成器
     */
    public CrashSheetBuilder setPlatform(int platform) {
        this.platform = platform;
        return this;
    }

    /**
     * 设置 loginType
     *
     * @param loginType {@link LoginType LoginType}
     * @return CrashSheetBuilder Crash日志生成器
     */
    public CrashSheetBuilder setLoginType(int loginType) {
        this.loginType = loginType;
        return this;
    }

    /**
     * 设置 description
     *
     * @param description 错误描述
     * @return CrashSheetBuilder Crash日志生成器
     */
    public CrashSheetBuilder setDescription(String description) {
        this.description = description;
        return this;
    }

    /**
     * 设置 descriptionContent
     *
     * @param descriptionContent 崩溃描述
     * @return CrashSheetBuilder Crash日志生成器
     */
    public CrashSheetBuilder setDescriptionContent(String descriptionContent) {
        this.descriptionContent = descriptionContent;
        return this;
    }

    /**
     * 设置 deviceName
     *
     * @param deviceName 设备类型
     * @return CrashSheetBuilder Crash日志生成器
     */
    public CrashSheetBuilder setDeviceName(String deviceName) {
        this.deviceName = deviceName;
        return this;
    }

    /**
     * 设置 deviceVersion
     *
     * @param deviceVersion 系统版本
     * @return CrashSheetBuilder Crash日志生成器
     */
    public CrashSheetBuilder setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
        return this;
    }

    /**
     * 设置 deviceVender
     *
     * @param deviceVender 设备厂商
     * @return CrashSheetBuilder Crash日志生成器
     */
    public CrashSheetBuilder setDeviceVender(String deviceVender) {
        this.deviceVender = deviceVender;
        return this;
    }

    /**
     * 设置 sdkVersion
     *
     * @param sdkVersion 当前运行的SDK版本号
     * @return CrashSheetBuilder Crash日志生成器
     */
    public CrashSheetBuilder setSDKVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        return this;
    }

    /**
     * 创建Crash日志
     *
     * @return CrashSheet 返回Crash类型的日志
     */
    public CrashSheet createCrashSheet() {
        // Values are passed exactly as held. A setter given null keeps null, and no default is
        // restored here.
        return new CrashSheet(vendorNumber, gameNumber, mid, platform, loginType, description, descriptionContent, deviceName, deviceVersion, deviceVender, sdkVersion);
    }

    /**
     * Avoids printing the maker twice. Maker "Google" with model "Google Pixel" gives "Google
     * Pixel", while maker "lge" with model "Nexus 5" gives "Lge Nexus 5". The match is
     * case-sensitive, so maker "samsung" with model "Samsung X" gives "Samsung Samsung X".
     */
    private String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Null or empty input gives "". Only the first character changes, so "lge" becomes "Lge" and
     * the rest is untouched.
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }
}
