/*
 * Parsed result code shared by the password module's SMS, bind and reset calls.
 */
package com.meituan.epassport.modules.password.model;

/**
 * Answer of the SMS send/verify, bind and reset calls: result 1 means done.
 */
public class PhoneResult {

    public int result;

    public int getResult() {
        return result;
    }
}
