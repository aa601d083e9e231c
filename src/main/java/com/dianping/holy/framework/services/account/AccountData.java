/*
 * Plain holder for an account token, profile JSON and expiry, as accepted by setAccountData.
 */
package com.dianping.holy.framework.services.account;

import org.json.JSONObject;

public class AccountData {
    public String token;
    public JSONObject profile;
    public int expiry;
}
