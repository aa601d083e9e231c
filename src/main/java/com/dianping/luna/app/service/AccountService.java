/*
 * Extends the base account service with a listener list that is told of account and profile
 * changes, and reads the stored profile as a UserProfile. onAccountChanged first tells a pending
 * login listener once a token exists, then every account listener; onProfileChanged tells only the
 * account listeners. Most methods start with a guard that hands the call to PatchProxy when the
 * static changeQuickRedirect is set and supports it, skipping the body. LoginUrls holds fixed
 * route strings for the login screens.
 */
package com.dianping.luna.app.service;

import android.content.Context;

import com.dianping.apache.http.NameValuePair;
import com.dianping.holy.framework.services.ServiceLocator;
import com.dianping.holy.framework.services.account.AccountListener;
import com.dianping.holy.framework.services.account.LoginListener;
import com.dianping.holybase.service.account.BaseAccountService;
import com.dianping.luna.app.model.UserProfile;
import com.google.gson.Gson;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AccountService extends BaseAccountService {
    public static ChangeQuickRedirect changeQuickRedirect;
    private LoginUrls loginUrls = new LoginUrls();
    /**
     * Notification follows registration order. add accepts the same listener twice, so it is then
     * called twice, and remove drops one occurrence. Listeners must not add or remove during a
     * notification, or the for-each loop throws ConcurrentModificationException.
     */
    private final ArrayList<AccountListener> accountListeners = new ArrayList<AccountListener>();
    private LoginListener loginListener;

    public AccountService(Context context) {
        super(context);
    }

    @Override
    protected void onAccountChanged() {
        // When a patch claims this call it runs instead, and the body is skipped.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 715)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 715);
            return;
        }
        // a pending login listener is told once, after a token exists
        if (loginListener != null && getToken() != null) {
            loginListener.onLoginSuccess(this);
            // Cleared so a later account change does not report login success a second time.
            loginListener = null;
        }
        for (AccountListener accountListener : accountListeners) {
            accountListener.onAccountChanged(this);
        }
    }

    @Override
    protected void onProfileChanged() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 716)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 716);
            return;
        }
        for (AccountListener accountListener : accountListeners) {
            accountListener.onProfileChanged(this);
        }
    }

    @Override
    public void addAccountListener(AccountListener accountListener) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{accountListener}, this, changeQuickRedirect, false, 717)) {
            PatchProxy.accessDispatchVoid(new Object[]{accountListener}, this, changeQuickRedirect, false, 717);
            return;
        }
        // Null listeners are dropped so the notify loops never call through a null entry.
        if (accountListener != null)
            this.accountListeners.add(accountListener);
    }

    @Override
    public void removeAccountListener(AccountListener accountListener) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{accountListener}, this, changeQuickRedirect, false, 718)) {
            PatchProxy.accessDispatchVoid(new Object[]{accountListener}, this, changeQuickRedirect, false, 718);
            return;
        }
        if (accountListener != null)
            this.accountListeners.remove(accountListener);
    }


    @Override
    public void login(LoginListener loginListener, List<NameValuePair> list) {
        return;
    }

    @Override
    public void login(LoginListener loginListener) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{loginListener}, this, changeQuickRedirect, false, 719)) {
            PatchProxy.accessDispatchVoid(new Object[]{loginListener}, this, changeQuickRedirect, false, 719);
            return;
        }
        // Forwards with a null parameter list.
        login(loginListener, null);
    }

    public int getUserId() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 721)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 721)).intValue();
        }

        // Returns the current shop id from the profile, or 0 when no profile is stored; on the
        // success path the profile JSON is parsed twice, once per getUserProfile call.
        if (getUserProfile() != null)
            return getUserProfile().getCurShopId();
        else
            return 0;
    }

    public UserProfile getUserProfile() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 722)) {
            return (UserProfile) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 722);
        }

        // Reads the profile from the account service held by ServiceLocator, not from this
        // instance's fields, and builds a fresh UserProfile with Gson on every call; the result is
        // null when no profile is stored.
        JSONObject profileObject = ServiceLocator.getInstance().getAccountService().getProfile();
        UserProfile userProfile = null;
        if (profileObject != null) {
            userProfile = new Gson().fromJson(profileObject.toString(), UserProfile.class);
        }
        return userProfile;
    }


    /**
     * Plain string routes; registerWebUrl carries a web address as the url query parameter of a
     * luna route.
     */
    public class LoginUrls {

        public String loginUrl = "luna://login";

        public String fastLoginUrl = "luna://fastlogin";

        public String loginWebUrl = "luna://loginweb";

        public String signupUrl = "luna://signup";

        public String mobileLoginUrl = "http://mobile.example/login/app";

        public String registerWebUrl = "luna://web.example/loginweb?url=http://mobile.example/reg/mobile/app";
    }

}
