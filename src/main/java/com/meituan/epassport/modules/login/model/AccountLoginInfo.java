/*
 * Carries the account/password login form to the presenter, adding a password and a tenant key to
 * the login and part type it inherits.
 */
package com.meituan.epassport.modules.login.model;

/**
 * Account/password form: login and part type in BaseLoginInfo, password and tenant key here.
 */
public class AccountLoginInfo extends BaseLoginInfo {
    private CharSequence password;
    /**
     * BizLoginView sets this to "0" for non-ERP logins.
     */
    private CharSequence partKey;

    public CharSequence getPassword() {
        return password;
    }

    public void setPassword(CharSequence password) {
        this.password = password;
    }

    public CharSequence getPartKey() {
        return partKey;
    }

    public void setPartKey(CharSequence partKey) {
        this.partKey = partKey;
    }
}
