/*
 * Parsed answer of the login SMS send, holding only its numeric result.
 */
package com.meituan.epassport.modules.login.model;

/**
 * Answer of /bizverify/sendMobileLoginSms: result 1 means the code was sent.
 */
public class SendSmsResult {

    private int result;

    public int getResult() {
        return result;
    }
}
