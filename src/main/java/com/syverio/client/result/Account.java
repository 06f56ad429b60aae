package com.syverio.client.result;

import com.google.gson.annotations.SerializedName;

/**
 * Account Result<br>
 */
public class Account {
    /**
     * 用户登录类型
     */
    private int loginType;
    /**
     * 用户唯一标识
     */
    private String mid;
    /**
     * 用户名
     */
    @SerializedName(value = "no", alternate = "id")
    private String no;
    /**
     * 手机号码
     */
    private String phone;

    /**
     * Get LoginType
     */
    public int getLoginType() {
        // Plain holder: loginType is 0 and the strings are null until their setters run.
        return loginType;
    }

    /**
     * Get Mid
     */
    public String getMid() {
        return mid;
    }

    /**
     * Get No
     */
    public String getNo() {
        return no;
    }

    /**
     * Get Phone
     */
    public String getPhone() {
        return phone;
    }

    /**
     * Set LoginType
     */
    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    /**
     * Set Mid
     */
    public void setMid(String mid) {
        this.mid = mid;
    }

    /**
     * Set No
     */
    public void setNo(String no) {
        this.no = no;
    }

    /**
     * Set Phone
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }
}
