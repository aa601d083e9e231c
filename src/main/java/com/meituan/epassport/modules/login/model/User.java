/*
 * Carries the account data that the login call returns; the LoginPresenter hands it to the view on
 * success. Gson maps the snake-case JSON keys onto the camel-case fields through SerializedName.
 * Serializable lets the object be stored or passed as one value.
 */
package com.meituan.epassport.modules.login.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class User implements Serializable {
    /**
     * Each SerializedName gives the exact JSON key Gson reads and writes for the field below it,
     * so renaming a field does not change the wire format.
     */
    @SerializedName("bizacctid")
    private int bizAcctId;

    @SerializedName("part_type")
    private int partType;

    @SerializedName("part_key")
    private String partKey;

    @SerializedName("bizlogintoken")
    private String bizLoginToken;

    /**
     * Has no SerializedName, so Gson matches it by the field name "login" as it is.
     */
    private String login;

    /**
     * Kept as the raw int from the JSON; isWeakPassword() turns it into a boolean.
     */
    @SerializedName("isweakpassword")
    private int isWeakPassword;

    public User(int bizAcctId, int partType, String partKey, String bizLoginToken, String login, int isWeakPassword) {
        this.bizAcctId = bizAcctId;
        this.partType = partType;
        this.partKey = partKey;
        this.bizLoginToken = bizLoginToken;
        this.login = login;
        this.isWeakPassword = isWeakPassword;
    }

    public int getBizAcctId() {
        return bizAcctId;
    }

    public void setBizAcctId(int bizAcctId) {
        this.bizAcctId = bizAcctId;
    }

    public String getPartKey() {
        return partKey;
    }

    public void setPartKey(String partKey) {
        this.partKey = partKey;
    }

    public int getPartType() {
        return partType;
    }

    public void setPartType(int partType) {
        this.partType = partType;
    }

    public String getBizLoginToken() {
        return bizLoginToken;
    }

    public void setBizLoginToken(String bizLoginToken) {
        this.bizLoginToken = bizLoginToken;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public int getIsWeakPassword() {
        return isWeakPassword;
    }

    public void setIsWeakPassword(int isWeakPassword) {
        this.isWeakPassword = isWeakPassword;
    }

    /**
     * Only the value 1 counts as weak, so 0, 2 or any other number gives false.
     */
    public boolean isWeakPassword() {
        return isWeakPassword == 1;
    }
}
