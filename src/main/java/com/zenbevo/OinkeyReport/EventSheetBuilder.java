package com.zenbevo.OinkeyReport;

import android.os.Build;

/**
 * Fluent builder for event reports in which every setter, including the retry, failCode and
 * serverUrl ones, returns this. Although the field notes mark deviceName, deviceVersion and
 * sdkVersion as required, only the device name and version are prefilled from Build. sdkVersion
 * stays "" until it is set.
 */
public class EventSheetBuilder {
    /**
     * vendorNumber,游戏代码，必填 <br>
     * gameNumber,游戏编号，必填 <br>
     * mid,oinkey的用户mid，必填 <br>
     * mkey,mkey，必填 <br>
     * platform,{@link Platform Platform}，必填 <br>
     * loginType,{@link LoginType LoginType}，必填 <br>
     * method,跳转的接口方法，可为空 <br>
     * eventNumber,事件编号，必填 <br>
     * eventMethod,事件方法，必填 <br>
     * description,事件描述，可为空 <br>
     * deviceName,设备类型，必填 <br>
     * deviceVersion,系统版本，必填 <br>
     * sdkVersion,SDK版本，必填 <br>
     * retryStatus,重试状态，选填 <br>
     * failCode,失败代码，选填 <br>
     * serverUrl,请求的接口地址，非oinkey相关接口，选填 <br>
     */
    private String vendorNumber = "0";
    private String gameNumber = "0";
    private String mid = "0";
    /**
     * mkey defaults to "0" like the other ids, so an unset value is sent as "0", not omitted.
     */
    private String mkey = "0";
    private int platform = 1;
    private int loginType = 0;
    private String method = "";
    private int eventNumber = 0;
    private String eventMethod = "";
    private String description = "";
    private String deviceName = getDeviceName();
    private String deviceVersion = Build.VERSION.RELEASE;
    private String sdkVersion = "";
    /**
     * retryStatus false and failCode 0 are sent even when no retry or failure happened, because
     * nothing marks them as unset.
     */
    private boolean retryStatus = false;
    private int failCode = 0;
    private String serverUrl = "";

    /**
     * 设置 vendorNumber
     *
     * @param vendorNumber 游戏代码
     * @return EventSheetBuilder 事件日志生成器
     */
    public EventSheetBuilder setVendorNumber(String vendorNumber) {
        this.vendorNumber = vendorNumber;
        return this;
    }

    /**
     * 设置 gameNumber
     *
     * @param gameNumber 游戏编号
     * @return EventSheetBuilder 事件日志生成器
     */
    public EventSheetBuilder setGameNumber(String gameNumber) {
        this.gameNumber = gameNumber;
        return this;
    }

    /**
     * 设置 mid
     *
     * @param mid 用户mid
     * @return EventSheetBuilder 事件日志生成器
     */
    public EventSheetBuilder setMid(String mid) {
        this.mid = mid;
        return this;
    }

    /**
     * 设置 mkey
     *
     * @param mkey mkey
     * @return EventSheetBuilder 事件日志生成器
     */
    public EventSheetBuilder setMkey(String mkey) {
        this.mkey = mkey;
        return this;
    }

    /**
     * 设置 platform
     *
     * @param platform {@link Platform Platform}
     * @return EventSheetBuilder 事件日志生成器
     */
    public EventSheetBuilder setPlatform(int platform) {
        this.platform = platform;
        return this;
    }

    /**
     * 设置 loginType
     *
     * @param loginType {@link LoginType LoginType}
     * @return EventSheetBuilder 事件日志生成器
     */
    public EventSheetBuilder setLoginType(int loginType) {
        this.loginType = loginType;
        return this;
    }

    /**
     * 设置 method
     *
     * @param method 跳转的接口方法
     * @return EventSheetBuilder 事件日志生成器
     */
    public EventSheetBuilder setMethod(String method) {
        this.method = method;
        return this;
    }

    /**
     * 设置 eventNumber
     *
     * @param eventNumber 事件编号
     * @return EventSheetBuilder 事件日志生成器
     */
    public EventSheetBuilder setEventNumber(int eventNumber) {
        this.eventNumber = eventNumber;
        return this;
    }

    /**
     * 设置 eventMethod
     *
     * @param eventMethod 事件方法
     * @return EventSheetBuilder 事件日志生成器
     */
    public EventSheetBuilder setEventMethod(String eventMethod) {
        this.eventMethod = eventMethod;
        return this;
    }

    /**
     * 设置 description
     *
     * @param description 事件描述
     * @return EventSheetBuilder 事件日志生成器
     */
    public EventSheetBuilder setDescription(String description) {
        this.description = description;
        return this;
    }

    /**
     * 设置 deviceName
     *
     * @param deviceName 设备类型
     * @return EventSheetBuilder 事件日志生成器
     */
    public EventSheetBuilder setDeviceName(String deviceName) {
        this.deviceName = deviceName;
        return this;
    }

    /**
     * 设置 deviceVersion
     *
     * @param deviceVersion 系统版本
     * @return EventSheetBuilder 事件日志生成器
     */
    public EventSheetBuilder setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
        return this;
    }

    /**
     * 设置 sdkVersion
     *
     * @param sdkVersion 当前运行的SDK版本号
     * @return EventSheetBuilder 事件日志生成器
     */
    public EventSheetBuilder setSDKVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        return this;
    }

    /**
     * 设置 retryStatus
     *
     * @param retryStatus 重试状态
     */
    public EventSheetBuilder setRetryStatus(boolean retryStatus) {
        this.retryStatus = retryStatus;
        return this;
    }

    /**
     * 设置 failCode
     *
     * @param failCode 失败代码
     */
    public EventSheetBuilder setFailCode(int failCode) {
        this.failCode = failCode;
        return this;
    }

    /**
     * 设置 serverUrl
     *
     * @param serverUrl 请求的接口地址
     */
    public EventSheetBuilder setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
        return this;
    }

    /**
     * 创建事件日志
     *
     * @return EventSheet 返回事件日志
     */
    public EventSheet createEventSheet() {
        // The argument order must match the EventSheet constructor. Many adjacent parameters are
        // Strings or ints, so a swap compiles silently.
        return new EventSheet(vendorNumber, gameNumber, mid, mkey, platform, loginType, method, eventNumber, eventMethod, description, deviceName, deviceVersion, sdkVersion, retryStatus, failCode, serverUrl);
    }

    /**
     * Maker "motorola" with model "moto g" gives "Motorola moto g", because the model does not
     * start with the maker. The comparison is case-sensitive.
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
     * Null or empty gives "". Only the first character is upper-cased, for example "htc" becomes
     * "Htc".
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
