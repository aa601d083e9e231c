/*
 * Rewrites outgoing requests so that each business's online host can be replaced by a beta, PPE or
 * other URL, and keeps that choice in DebugPrefs. The constructor parses domainconfig.json from
 * the assets into static state that every instance shares: DomainEntry objects in array order,
 * parallel arrays of business names and online URLs, and a map from online URL to entry. It then
 * applies stored overrides through loadConfig. switchDomain updates every entry and saves each
 * effective URL under its business name, so that loadConfig can restore it later.
 */
package com.dianping.holybase.debug;

import android.text.TextUtils;

import com.dianping.holybase.app.HolyApplication;
import com.dianping.holybase.debug.config.RequestRewriter;
import com.dianping.holybase.debug.domain.DomainEntry;
import com.dianping.nvnetwork.Request;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DomainInterceptor extends RequestInterceptor {


    /**
     * The instance is built during class initialization, so the first access to any static member
     * of this class runs the constructor and reads the asset.
     */
    private static RequestInterceptor instance = new DomainInterceptor();

    public static RequestInterceptor getInstance() {
        return instance;
    }

    /**
     * Entries follow JSON array order. loadConfig and pushDomainsToPrefs pair domainConfigs.get(i)
     * with bizNames[i], so they rely on exactly one entry per array element.
     */
    public static List<DomainEntry> domainConfigs;
    // extract from domainconfigs
    public static HashMap<String, DomainEntry> domainsByUrl;
    public static String[] bizNames;
    public static String[] onlineUrls;

    public DomainInterceptor() {
        domainConfigs = new ArrayList<DomainEntry>();
        domainsByUrl = new HashMap<String, DomainEntry>();
        try {
            InputStream inputStream = HolyApplication.instance().getAssets().open("domainconfig.json");
            int length = inputStream.available();
            byte[] bytes = new byte[length];
            inputStream.read(bytes);
            inputStream.close();
            String json = new String(bytes);
            JSONArray domainArray = new JSONArray(json);
            bizNames = new String[domainArray.length()];
            onlineUrls = new String[domainArray.length()];
            for (int i = 0; i < domainArray.length(); i++) {
                try {
                    JSONObject domainObj = (JSONObject) domainArray.get(i);
                    // optString returns "" for a missing key, so an element that lacks a type gets
                    // an empty URL for that type instead of an error.
                    bizNames[i] = domainObj.optString("bizName");
                    onlineUrls[i] = domainObj.optString(DomainType.ONLINE.toString());
                    LinkedHashMap<String, String> domains = new LinkedHashMap<String, String>();
                    domains.put(DomainType.ONLINE.toString(), domainObj.optString(DomainType.ONLINE.toString()));
                    domains.put(DomainType.BETA.toString(), domainObj.optString(DomainType.BETA.toString()));
                    domains.put(DomainType.PPE.toString(), domainObj.optString(DomainType.PPE.toString()));
                    DomainEntry domainEntry = new DomainEntry(domainObj.optString("bizName"), domains);
                    domainConfigs.add(domainEntry);
                    // The map is keyed by online URL. If two elements share an online URL, the
                    // later entry replaces the earlier one here, but both stay in domainConfigs.
                    domainsByUrl.put(domainObj.optString(DomainType.ONLINE.toString()), domainEntry);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // loadConfig runs only after a full parse. If the asset cannot be opened or is not a
            // JSON array, the exception skips this call. On first construction bizNames then stays
            // null, so loadConfig and pushDomainsToPrefs do nothing.
            loadConfig();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Request intercept(Request request) throws IOException {
        return RequestRewriter.rewriteRequest(DomainInterceptor.this, request, domainsByUrl);
    }

    public static void pushDomainsToPrefs() {
        if (bizNames != null && domainConfigs != null) {
            for (int i = 0; i < bizNames.length; i++) {
                DebugPrefs.putValue(bizNames[i], domainConfigs.get(i).getEffectiveUrl());
            }
        }
    }

    @Override
    public void loadConfig() {
        if (bizNames != null && domainConfigs != null) {
            for (int i = 0; i < bizNames.length; i++) {
                DomainEntry domainEntry = domainConfigs.get(i);
                // A stored "" means there is no override, so the entry keeps its current URL.
                String shortUrl = DebugPrefs.getValue(bizNames[i]);
                if (shortUrl != null && !TextUtils.isEmpty(shortUrl)) {
                    domainEntry.setOverrideUrl(shortUrl);
                }
            }
            // This can only turn debugEnabled on. A stored "false" leaves the current value
            // unchanged.
            if ("true".equals(DebugPrefs.getValue("isDebugDomain"))) {
                debugEnabled = true;
            }
        }
    }


    @Override
    public void switchDomain(DomainType domainType) {
        if (domainConfigs != null) {
            for (int i = 0; i < domainConfigs.size(); i++) {
                DomainEntry domainEntry = domainConfigs.get(i);
                // The constructor stores only ONLINE, BETA and PPE keys in each map, so with those
                // maps a MOCK lookup passes null.
                domainEntry.setOverrideUrl(domainEntry.getDomains().get(domainType.toString()));
            }

            // Any type other than ONLINE, MOCK included, turns debug mode on and persists the
            // flag.
            if (domainType != DomainType.ONLINE) {
                debugEnabled = true;
                DebugPrefs.putValue("isDebugDomain", "true");
            } else {
                debugEnabled = false;
                DebugPrefs.putValue("isDebugDomain", "false");
            }
            pushDomainsToPrefs();
        }
    }

    @Override
    public void addOffset(int ms) {
        // Adds to the existing offset. int addition wraps on overflow, and a negative ms lowers
        // the offset.
        offset += ms;
    }

    @Override
    public void resetDomains() {
        if (domainConfigs != null) {
            for (int i = 0; i < domainConfigs.size(); i++) {
                DomainEntry domainEntry = domainConfigs.get(i);
                domainEntry.updateMockDomain();
            }
        }
    }


}
