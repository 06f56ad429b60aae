package com.zenbevo.OinkeyReport;

import android.os.Build;

/**
 * Fluent builder for error reports, with no device-vendor field. Every setter returns this. Unset
 * fields keep their defaults, such as "0" for ids and 0 for errorNumber, so createErrorSheet never
 * fails for a missing field.
 */
public class ErrorSheetBuilder {
    /**
     * vendorNumber,游戏代码，必填 <br>
     * gameNumber,游戏编号，必填 <br>
     * mid,oinkey的用户mid，必填 <br>
     * platform,{@link Platform Platform}，必填 <br>
     * loginType,{@link LoginType LoginType}，必填 <br>
     * webMethod,web端函数名，必填 <br>
     * localMethod,local层函数名，必填 <br>
     * description,错误描述，选填 <br>
     * errorNumber,错误编号，必填 <br>
     * deviceName,设备类型，选填 <br>
     * deviceVersion,系统版本，选填 <br>
     * sdkVersion,SDK版本，选填 <br>
     */
    private String vendorNumber = "0";
    private String gameNumber = "0";
    private String mid = "0";
    private int platform = 1;
    private int loginType = 0;
    private String webMethod = "";
    private String localMethod = "";
    private String description = "";
    private int errorNumber = 0;
    /**
     * Initializers run per instance, so Build is read each time a builder is constructed.
     */
    private String deviceName = getDeviceName();
    private String deviceVersion = Build.VERSION.RELEASE;
    private String sdkVersion = "";

    /**
     * 设置 vendorNumber
     *
     * @param vendorNumber 游戏代码
     * @return ErrorSheetBuilder 错误日志生成器
     */
    public ErrorSheetBuilder setVendorNumber(String vendorNumber) {
        this.vendorNumber = vendorNumber;
        return this;
    }

    /**
     * 设置 gameNumber
     *
     * @param gameNumber 游戏编号
     * @return ErrorSheetBuilder 错误日志生成器
     */
    public ErrorSheetBuilder setGameNumber(String gameNumber) {
        this.gameNumber = gameNumber;
        return this;
    }

    /**
     * 设置 mid
     *
     * @param mid 用户mid
     * @return ErrorSheetBuilder 错误日志生成器
     */
    public ErrorSheetBuilder setMid(String mid) {
        this.mid = mid;
        return this;
    }

    /**
     * 设置 platform
     *
     * @param platform {@link Platform Platform}
     * @return ErrorSheetBuilder 错误日志生成器
     */
    public ErrorSheetBuilder setPlatform(int platform) {
        this.platform = platform;
        return this;
    }

    /**
     * 设置 loginType
     *
     * @param loginType {@link LoginType LoginType}
     * @return ErrorSheetBuilder 错误日志生成器
     */
    public ErrorSheetBuilder setLoginType(int loginType) {
        this.loginType = loginType;
        return this;
    }

    /**
     * 设置 webMethod
     *
     * @param webMethod web端函数名
     * @return ErrorSheetBuilder 错误日志生成器
     */
    public ErrorSheetBuilder setWebMethod(String webMethod) {
        this.webMethod = webMethod;
        return this;
    }

    /**
     * 设置 localMethod
     *
     * @param localMethod local层函数名
     * @return ErrorSheetBuilder 错误日志生成器
     */
    public ErrorSheetBuilder setLocalMethod(String localMethod) {
        this.localMethod = localMethod;
        return this;
    }

    /**
     * 设置 description
     *
     * @param description 错误描述
     * @return ErrorSheetBuilder 错误日志生成器
     */
    public ErrorSheetBuilder setDescription(String description) {
        this.description = description;
        return this;
    }

    /**
     * 设置 errorNumber
     *
     * @param errorNumber 错误编号
     * @return ErrorSheetBuilder 错误日志生成器
     */
    public ErrorSheetBuilder setErrorNumber(int errorNumber) {
        this.errorNumber = errorNumber;
        return this;
    }

    /**
     * 设置 deviceName
     *
     * @param deviceName 设备类型
     * @return ErrorSheetBuilder 错误日志生成器
     */
    public ErrorSheetBuilder setDeviceName(String deviceName) {
        this.deviceName = deviceName;
        return this;
    }

    /**
     * 设置 deviceVersion
     *
     * @param deviceVersion 系统版本
     * @return ErrorSheetBuilder 错误日志生成器
     */
    public ErrorSheetBuilder setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
        return this;
    }

    /**
     * 设置 sdkVersion
     *
     * @param sdkVersion 当前运行的SDK版本号
     * @return ErrorSheetBuilder 错误日志生成器
     */
    public ErrorSheetBuilder setSDKVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        return this;
    }

    /**
     * 创建Error日志
     *
     * @return ErrorSheet 返回Error类型的日志
     */
    public ErrorSheet createErrorSheet() {
        // The argument order must match the ErrorSheet constructor. Several neighbours share the
        // type String, so swapping two of them still compiles.
        return new ErrorSheet(vendorNumber, gameNumber, mid, platform, loginType, webMethod, localMethod, description, errorNumber, deviceName, deviceVersion, sdkVersion);
    }

    /**
     * Model names that already start with the maker are used alone. For example, maker "Xiaomi"
     * with model "Xiaomi Mi 9" gives "Xiaomi Mi 9", and otherwise the result is "Maker model".
     * startsWith is case-sensitive.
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
     * Null or empty gives "". If the first character is already upper case, the string is returned
     * unchanged.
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
