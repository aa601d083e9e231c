/*
 * Account state lives only in the private preferences file and is read afresh by each getter, so
 * instances built over the same context see the same account. setAccountData writes token, expiry
 * and profile in one commit and only then calls the change hooks, so a hook that reads the getters
 * sees the new values. logout clears the whole file. Logging in is left to subclasses, which
 * loginWithCookies reaches through login.
 */
package com.dianping.holybase.service.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.dianping.apache.http.NameValuePair;
import com.dianping.apache.http.a;
import com.dianping.holy.framework.services.account.AccountData;
import com.dianping.holy.framework.services.account.AccountService;
import com.dianping.holy.framework.services.account.LoginListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the logged-in account (token, profile, expiry) in preferences, so a new start finds it.
 * setAccountData merges: a null token keeps the stored one, and the profile's keys are laid over
 * the stored profile. Subclasses hear of changes through onAccountChanged and onProfileChanged.
 */
public abstract class BaseAccountService implements AccountService {
    private static final String PREFS = "account";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_PROFILE = "profile";
    private static final String KEY_EXPIRY = "expiry";

    private final SharedPreferences prefs;

    public BaseAccountService(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public String getToken() {
        return prefs.getString(KEY_TOKEN, null);
    }

    @Override
    public JSONObject getProfile() {
        String profile = prefs.getString(KEY_PROFILE, null);
        // A missing stored profile reads as null, and so does one that fails to parse.
        if (profile == null) {
            return null;
        }
        try {
            return new JSONObject(profile);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public int getExpiry() {
        // Returns 0 when no expiry has been stored, as after logout.
        return prefs.getInt(KEY_EXPIRY, 0);
    }

    @Override
    public void setAccountData(AccountData accountData) {
        if (accountData == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        // A token equal to the stored one counts as unchanged, so onAccountChanged does not fire.
        boolean tokenChanged = accountData.token != null && !accountData.token.equals(getToken());
        if (tokenChanged) {
            editor.putString(KEY_TOKEN, accountData.token);
        }
        // Expiry is written on every call, even when nothing else changes, and a change to expiry
        // alone fires no hook.
        editor.putInt(KEY_EXPIRY, accountData.expiry);
        JSONObject profile = getProfile();
        boolean profileChanged = accountData.profile != null;
        if (profileChanged) {
            // Starting from an empty object also replaces a stored profile that could not be
            // parsed.
            if (profile == null) {
                profile = new JSONObject();
            }
            // Keys absent from the new profile keep their stored values: stored {name: A, city: 1}
            // merged with {name: B} becomes {name: B, city: 1}.
            Iterator<String> keys = accountData.profile.keys();
            try {
                while (keys.hasNext()) {
                    String key = keys.next();
                    profile.put(key, accountData.profile.get(key));
                }
            } catch (JSONException e) {
                // keys come from the object itself, so get() finds each of them
            }
            editor.putString(KEY_PROFILE, profile.toString());
        }
        editor.commit();
        if (tokenChanged) {
            onAccountChanged();
        }
        if (profileChanged) {
            onProfileChanged();
        }
    }

    @Override
    public void logout() {
        // Token, profile and expiry all go. Only onAccountChanged fires, not onProfileChanged.
        prefs.edit().clear().commit();
        onAccountChanged();
    }

    @Override
    public void loginWithCookies(LoginListener loginListener, List<a> cookies) {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        // Null cookies log in with an empty list, and entries that are not NameValuePair instances
        // are dropped.
        if (cookies != null) {
            for (a cookie : cookies) {
                if (cookie instanceof NameValuePair) {
                    list.add((NameValuePair) cookie);
                }
            }
        }
        login(loginListener, list);
    }

    public abstract void login(LoginListener loginListener, List<NameValuePair> list);

    protected void onAccountChanged() {
    }

    protected void onProfileChanged() {
    }
}
