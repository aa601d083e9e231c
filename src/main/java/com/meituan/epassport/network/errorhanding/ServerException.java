/*
 * Carries a backend error code and message through the Rx error channel, along with the captcha
 * token and masked mobile that some failures attach. getErrorMsg and toastError choose the text
 * the user sees.
 */
package com.meituan.epassport.network.errorhanding;

import android.content.Context;

import com.meituan.epassport.R;
import com.meituan.epassport.util.ToastUtils;
import com.meituan.epassport.constants.AccountGlobal;

public class ServerException extends RuntimeException {

    //错误码
    public int code;
    //错误信息
    public String message;

    private String mCaptchaToken;
    private String maskMobile;

    /**
     * The message is stored only in the public field and is not passed to RuntimeException, so
     * Throwable.getMessage() returns null.
     */
    public ServerException(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMaskMobile() {
        return maskMobile;
    }

    public void setMaskMobile(String maskMobile) {
        this.maskMobile = maskMobile;
    }

    public String getCaptchaToken() {
        return mCaptchaToken;
    }

    public void setCaptchaToken(String captchaToken) {
        this.mCaptchaToken = captchaToken;
    }

    /**
     * 获得错误信息
     */
    public String getErrorMsg() {
        String errorMsg = message;
        // Code 1001 in ERP mode swaps the server text for a fixed message. Every other case
        // returns the server text unchanged.
        if (code == 1001 && AccountGlobal.INSTANCE.isERP()) {
            errorMsg = "商户编号、账号或密码错误";
        }
        return errorMsg;
    }

    /**
     * With a null context it returns an empty string and shows no toast. Otherwise it applies the
     * same 1001 ERP substitution, taken from a string resource, shows the result as a toast and
     * returns it.
     */
    public String toastError(Context context) {
        String errorMsg = "";
        if (context == null) {
            return errorMsg;
        }
        errorMsg = message;
        if (code == 1001 && AccountGlobal.INSTANCE.isERP()) {
            errorMsg = context.getString(R.string.biz_account_error_erp);
        }
        ToastUtils.showToast(context, errorMsg);
        return errorMsg;
    }
}
