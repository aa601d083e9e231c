/*
 * Contract for an account service: exposes token, user id, profile and expiry, starts logins
 * reported through LoginListener, and notifies registered AccountListener objects of changes.
 */
package com.dianping.holy.framework.services.account;

import com.dianping.apache.http.a;

import java.util.List;

import org.json.JSONObject;

public interface AccountService {
    String getToken();

    int getUserId();

    JSONObject getProfile();

    int getExpiry();

    void login(LoginListener loginListener);

    void loginWithCookies(LoginListener loginListener, final List<a> cookies);

    void logout();

    void setAccountData(final AccountData accountData);

    void addAccountListener(final AccountListener accountListener);

    void removeAccountListener(final AccountListener accountListener);
}
