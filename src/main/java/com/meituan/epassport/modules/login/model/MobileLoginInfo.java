/*
 * Holds the fields of an SMS-code mobile login: the mobile number, its international code and the
 * SMS code, on top of the login and account type kept by BaseLoginInfo. It offers plain getters
 * and setters only, with no checks on the values.
 */
package com.meituan.epassport.modules.login.model;

public class MobileLoginInfo extends BaseLoginInfo {
    private int interCode;
    private CharSequence smsCode;
    private CharSequence mobile;


    public MobileLoginInfo() {
    }

    /**
     * The login and account registration type go to BaseLoginInfo first, then the three mobile
     * fields are set here.
     */
    public MobileLoginInfo(CharSequence mobile, int interCode, CharSequence smsCode, CharSequence login, int accountRegType) {
        super(login, accountRegType);
        this.interCode = interCode;
        this.mobile = mobile;
        this.smsCode = smsCode;
    }

    public int getInterCode() {
        return interCode;
    }

    public void setInterCode(int interCode) {
        this.interCode = interCode;
    }

    public CharSequence getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(CharSequence smsCode) {
        this.smsCode = smsCode;
    }

    public CharSequence getMobile() {
        return mobile;
    }

    public void setMobile(CharSequence mobile) {
        this.mobile = mobile;
    }
}
