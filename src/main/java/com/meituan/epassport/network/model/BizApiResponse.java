/*
 * Wraps every API answer as either data or an error; callers test isSuccess, then read the data or
 * the error's code, message, captcha token or masked mobile.
 */
package com.meituan.epassport.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of every PassportApi JSON answer: {"data": ...} on success, or
 * {"error": {"code", "message", "captcha_v_token", "maskmobile"}} on failure.
 * A response counts as a success when it carries no error.
 */
public class BizApiResponse<T> {

    private T data;

    private Error error;

    public boolean isSuccess() {
        // Only the absence of an error counts, so a response with neither data nor error is still
        // a success, with null data.
        return error == null;
    }

    public T getData() {
        return data;
    }

    public Error getError() {
        return error;
    }

    /**
     * 0 when the response carries no error.
     */
    public int getErrorCode() {
        // Lets callers switch on the code without checking for null first.
        return error == null ? 0 : error.getCode();
    }

    /**
     * The server's message, or defaultMsg when there is none.
     */
    public String getErrorMsg(String defaultMsg) {
        // Null and empty messages both fall back; for example, {"error":{"code":2002}} returns
        // defaultMsg.
        if (error == null || error.getMessage() == null || error.getMessage().length() == 0) {
            return defaultMsg;
        }
        return error.getMessage();
    }

    public static class Error {
        /**
         * Stays 0 when the error object has no code.
         */
        private int code;

        private String message;

        /**
         * Sent with the captcha codes 2001/2003/2004, and fetched back with /bizverify/captcha.
         */
        @SerializedName("captcha_v_token")
        private String captchaToken;

        /**
         * Sent with code 2002: the account's phone, masked, for the SMS verify screen.
         */
        @SerializedName("maskmobile")
        private String maskMobile;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public String getCaptchaToken() {
            return captchaToken;
        }

        public String getMaskMobile() {
            return maskMobile;
        }
    }
}
