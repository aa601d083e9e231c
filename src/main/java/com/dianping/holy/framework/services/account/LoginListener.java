/*
 * Callback invoked with the account service once a login succeeds.
 */
package com.dianping.holy.framework.services.account;

public interface LoginListener {
    void onLoginSuccess(AccountService accountService);
}
