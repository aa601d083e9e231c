/*
 * A mutable bean of account settings, filled by EPassportManager.init and read through
 * AccountGlobal. A null bizServicePhone means no service phone, and a partType of 1 marks the ERP
 * case.
 */
package com.meituan.epassport.constants;

/**
 * 初始化账号参数
 */

public class AccountParams {
    private String appKey;
    private String appSecret;
    private String platform;
    private String appVersion;
    /**
     * Starts as an empty string, unlike the null default of the other String fields;
     * EPassportManager.init does not set it, and the same holds for phoneNum.
     */
    private String interCode = "";
    private String phoneNum = "";
    private int bgSource;
    /**
     * AccountGlobal.isERP and EPassportManager.init both compare this field with 1.
     */
    private int partType;
    /**
     * Null means no service phone; any non-null value, even an empty one, makes
     * AccountGlobal.isServicePhone true.
     */
    private String bizServicePhone;

    public int getPartType() {
        return partType;
    }

    public void setPartType(int partType) {
        this.partType = partType;
    }

    public int getBgSource() {
        return bgSource;
    }

    public void setBgSource(int bgSource) {
        this.bgSource = bgSource;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getInterCode() {
        return interCode;
    }

    public void setInterCode(String interCode) {
        this.interCode = interCode;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getBizServicePhone() {
        return bizServicePhone;
    }

    public void setBizServicePhone(String bizServicePhone) {
        this.bizServicePhone = bizServicePhone;
    }
}
