/*
 * Holds the login name and integer account type that every login form shares; subclasses add their
 * own credentials.
 */
package com.meituan.epassport.modules.login.model;

/**
 * Login name and account type shared by the login forms. The constructor calls the type
 * accountRegType; it is sent as part_type.
 */
public class BaseLoginInfo {
    private CharSequence login;
    /**
     * BizLoginView sets 1 for ERP accounts and 0 otherwise.
     */
    private int partType;

    /**
     * Leaves login null and partType 0 until the setters run.
     */
    public BaseLoginInfo() {
    }

    public BaseLoginInfo(CharSequence login, int accountRegType) {
        this.login = login;
        this.partType = accountRegType;
    }

    public CharSequence getLogin() {
        return login;
    }

    public void setLogin(CharSequence login) {
        this.login = login;
    }

    public int getPartType() {
        return partType;
    }

    public void setPartType(int partType) {
        this.partType = partType;
    }
}
