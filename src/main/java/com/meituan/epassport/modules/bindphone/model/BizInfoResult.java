/*
 * Gson fills these fields from the response; absent ones stay 0 or null.
 */
package com.meituan.epassport.modules.bindphone.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of /bizapi/bizinfo: whether the logged-in account has a phone bound, and which.
 */
public class BizInfoResult {

    /**
     * 1 when a phone is bound.
     */
    @SerializedName("bindmobile")
    private int bindMobile;

    /**
     * Read from the JSON field with the same name, as is phone.
     */
    private int intercode;

    private String phone;

    public int getBindMobile() {
        return bindMobile;
    }

    public int getIntercode() {
        return intercode;
    }

    public String getPhone() {
        return phone;
    }
}
