/*
 * Holds a mobile number and its international code together with the login and account type kept
 * by BaseLoginInfo. It is plain data with getters and setters and no checks.
 */
package com.meituan.epassport.modules.login.model;

public class RetrieveInfo extends BaseLoginInfo {
    private String mobile;
    private int intercode;

    public RetrieveInfo(){

    }

    public RetrieveInfo(String mobile, int intercode, CharSequence login, int accountRegType) {
        super(login, accountRegType);
        this.intercode = intercode;
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getIntercode() {
        return intercode;
    }

    public void setIntercode(int intercode) {
        this.intercode = intercode;
    }
}
