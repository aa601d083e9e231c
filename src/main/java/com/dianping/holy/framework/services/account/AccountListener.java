/*
 * Callback for account or profile changes, receiving the service that changed.
 */
package com.dianping.holy.framework.services.account;

public interface AccountListener {
    void onAccountChanged(AccountService accountService);

    void onProfileChanged(AccountService accountService);
}
