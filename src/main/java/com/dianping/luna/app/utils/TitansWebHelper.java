/*
 * Connects the Titans web container to app state. initTitans passes app info to the adapter and
 * installs a URL whitelist check backed by isTrustedUrl. It then registers the local resource
 * cache and the JS bridge handlers, schedules a cookie sync on the main thread, and hooks account
 * and location listeners. Those listeners and syncUserCookies collect values into a name-to-value
 * map and pass it to setCookies, which writes each entry for every domain in cookieDomains and
 * then syncs. Every method first checks the static patchRedirect and, when it reports support for
 * that method's index, forwards the call there instead of running its body. Each call to
 * initTitans registers new listener instances.
 */
package com.dianping.luna.app.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.dianping.archive.DPObject;
import com.dianping.holy.framework.services.ServiceLocator;
import com.dianping.holy.framework.services.account.AccountListener;
import com.dianping.holy.framework.services.account.AccountService;
import com.dianping.holy.framework.services.location.LocationListener;
import com.dianping.holy.framework.services.location.LocationService;
import com.dianping.holybase.app.HolyApplication;
import com.dianping.holybase.util.network.NetworkUtils;
import com.dianping.holybase.service.locationservice.model.Location;
import com.dianping.holybase.util.DeviceInfo2;
import com.dianping.holybase.util.UnionIdManager;
import com.dianping.luna.app.service.UpdateInfo;
import com.dianping.luna.web.handler.AlertDialogHandler;
import com.dianping.luna.web.handler.ArgusLogHandler;
import com.dianping.luna.web.handler.ConfirmDialogHandler;
import com.dianping.luna.web.handler.DatePickerHandler;
import com.dianping.luna.web.handler.JudasEventHandler;
import com.dianping.luna.web.handler.LocalResourceCache;
import com.dianping.luna.web.handler.OpenAppHandler;
import com.dianping.luna.web.handler.PromptDialogHandler;
import com.dianping.titans.bridge.HandlerRegistry;
import com.dianping.titans.bridge.handler.AppVersionHandler;
import com.dianping.titans.bridge.handler.DeviceInfoHandler;
import com.dianping.titans.bridge.handler.SetPullDownHandler;
import com.dianping.titans.bridge.handler.StopPullDownHandler;
import com.dianping.titans.cache.CacheRegistry;
import com.dianping.titansadapter.TitansAdapterConfig;
import com.dianping.titansadapter.TitansApi;
import com.dianping.util.LogUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class TitansWebHelper {
    // Robust 热修复补丁入口
    public static ChangeQuickRedirect patchRedirect;

    private static final String TAG = TitansWebHelper.class.getSimpleName();

    /**
     * Fallback suffix list for isTrustedUrl. It is consulted only when UpdateInfo.updateTip is
     * empty, cannot be parsed as a JSON array, or is an empty array. Each entry begins with a dot,
     * so a host matches only when it ends with that dotted suffix.
     */
    private static final String[] trustedDomains = new String[]{".reviews.example", ".corp.example", ".group.example", ".staging.example", ".files.example", ".testenv.example"};

    /**
     * Every cookie written by setCookies is set once per entry here, so a map of five keys leads
     * to 5 x 7 = 35 setCookie calls.
     */
    private static final String[] cookieDomains = new String[]{".staging.example", ".reviews.example", ".testenv.example", ".group.example", ".movies.example",
            ".corp.example", ".intranet.example"};

    /**
     * Returns true when the lowercased host of the URL ends with an allowed suffix. Suffixes come
     * from UpdateInfo.updateTip when it holds a non-empty JSON array, and from trustedDomains
     * otherwise. Any exception, including the NullPointerException from a null url, is printed and
     * yields false.
     */
    public static boolean isTrustedUrl(String url) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{url}, null, patchRedirect, true, 452)) {
            return (boolean) PatchProxy.accessDispatch(new Object[]{url}, null, patchRedirect, true, 452);
        }
        try {
            // Script pseudo-URLs are rejected before parsing, because they carry no host to check.
            if (url.startsWith("js://_") || url.startsWith("javascript:")) {
                return false;
            }

            Uri uri = Uri.parse(url);
            String host = uri.getHost();

            // A URL without a host, such as a relative path or about:blank, skips every check and
            // returns false.
            if(!TextUtils.isEmpty(host)) {
                host = host.toLowerCase(Locale.getDefault());

                boolean useDefault = true;
                // Once a non-empty array has been parsed, trustedDomains is not consulted even
                // when no entry matches. For example, a one-entry array whose suffix the host
                // lacks makes the method return false, even for a host under a trustedDomains
                // suffix.
                if (!TextUtils.isEmpty(UpdateInfo.updateTip)) {
                    try {
                        JSONArray jsonArray = new JSONArray(UpdateInfo.updateTip);
                        if (jsonArray.length() != 0) {
                            useDefault = false;

                            for (int i = 0; i < jsonArray.length();i++) {
                                String domain = jsonArray.optString(i);
                                // Empty entries are skipped. Every string ends with the empty
                                // string, so an empty entry would otherwise accept any host.
                                if(!TextUtils.isEmpty(domain)){
                                    if(host.endsWith(domain)){
                                        return true;
                                    }
                                }
                            }
                        } else {
                            useDefault = true;
                        }
                    } catch (JSONException e) {
                        // A malformed tip falls back to the built-in list rather than rejecting
                        // every URL.
                        useDefault = true;
                    }
                }

                if (useDefault){
                    for (String domain : trustedDomains) {
                        if (host.endsWith(domain)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Saves klass under the key contextId in the adapter's storage, delegating entirely to
     * TitansAdapterConfig.
     */
    public static void bindWebContext(Context context, String contextId, String klass) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{context, contextId, klass}, null, patchRedirect, true, 453)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, contextId, klass}, null, patchRedirect, true, 453);
            return;
        }
        TitansAdapterConfig.putStorageValue(context, contextId, klass);
    }


    /**
     * Maps the bridge method names that page scripts call to the handler classes that serve them.
     * initTitans calls this after the whitelist checker and the caches are set up.
     */
    public static void registerJsHandlers() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], null, patchRedirect, true, 455)) {
            PatchProxy.accessDispatchVoid(new Object[0], null, patchRedirect, true, 455);
            return;
        }
        HandlerRegistry.register("getdevice",DeviceInfoHandler.class);
        HandlerRegistry.register("version", AppVersionHandler.class);
        HandlerRegistry.register("jumpToScheme", OpenAppHandler.class);
        HandlerRegistry.register("setPullDown", SetPullDownHandler.class);
        HandlerRegistry.register("stopPullDown", StopPullDownHandler.class);
        HandlerRegistry.register("alert", AlertDialogHandler.class);
        HandlerRegistry.register("confirm", ConfirmDialogHandler.class);
        HandlerRegistry.register("prompt", PromptDialogHandler.class);
        HandlerRegistry.register("datePicker", DatePickerHandler.class);
        HandlerRegistry.register("judasEvent", JudasEventHandler.class);
        HandlerRegistry.register("argusLog", ArgusLogHandler.class);
    }

    /**
     * Registers extra name-to-handler pairs on top of the built-in set. A null or empty map does
     * nothing, and an entry with an empty name or a null class is skipped without stopping the
     * loop.
     */
    public static void registerJsHandlerMap(HashMap<String, Class> jsHandlersMap) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{jsHandlersMap}, null, patchRedirect, true, 456)) {
            PatchProxy.accessDispatchVoid(new Object[]{jsHandlersMap}, null, patchRedirect, true, 456);
            return;
        }
        if (jsHandlersMap != null && jsHandlersMap.size() > 0) {
            for (Map.Entry<String, Class> entry : jsHandlersMap.entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey())) {
                    if (entry.getValue() != null) {
                        HandlerRegistry.register(entry.getKey(), entry.getValue());
                    }
                }
            }
        }
    }

    /**
     * Sets up the container in a fixed order: app info first, then the whitelist checker, caches,
     * bridge handlers, and finally cookie syncing and listeners. channel and titansApi go straight
     * to initWithAppInfo along with the package name and version name.
     */
    public static void initTitans(String channel, TitansApi titansApi) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{channel, titansApi}, null, patchRedirect, true, 457)) {
            PatchProxy.accessDispatchVoid(new Object[]{channel, titansApi}, null, patchRedirect, true, 457);
            return;
        }
        TitansAdapterConfig.initWithAppInfo(HolyApplication.instance().getPackageName(), DeviceInfo2.getVersionName(), channel, titansApi);
        // The checker calls isTrustedUrl on each URL, so a later change to updateTip affects later
        // checks without reinstalling the checker.
        TitansAdapterConfig.setWhiteListChecker(new TitansAdapterConfig.WhiteListChecker() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public boolean accepts(String url) {
                if (patchRedirect != null && PatchProxy.isSupport(new Object[]{url}, this, patchRedirect, false, 319)) {
                    return (boolean) PatchProxy.accessDispatch(new Object[]{url}, this, patchRedirect, false, 319);
                }
                return TitansWebHelper.isTrustedUrl(url);
            }
        });

        //注册上传图片的资源缓存
        CacheRegistry.register("localresource", new LocalResourceCache());
        CacheRegistry.prepareAll(HolyApplication.instance().getApplicationContext());

        TitansWebHelper.registerJsHandlers();

        //在UI线程中同步cookie
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void run() {
                if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 374)) {
                    PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 374);
                    return;
                }
                syncUserCookies();
            }
        });

        ServiceLocator.getInstance().getAccountService().addAccountListener(new AccountListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onAccountChanged(AccountService accountService) {
                if (patchRedirect != null && PatchProxy.isSupport(new Object[]{accountService}, this, patchRedirect, false, 326)) {
                    PatchProxy.accessDispatchVoid(new Object[]{accountService}, this, patchRedirect, false, 326);
                    return;
                }
                //删除本地存储的cookie
                if (accountService.getUserId() == 0) {
                    CookieManager.getInstance().removeAllCookie();
                }
                syncUserCookies();
            }

            @Override
            public void onProfileChanged(AccountService accountService) {
                if (patchRedirect != null && PatchProxy.isSupport(new Object[]{accountService}, this, patchRedirect, false, 327)) {
                    PatchProxy.accessDispatchVoid(new Object[]{accountService}, this, patchRedirect, false, 327);
                    return;
                }
                // Same handling as onAccountChanged, so a profile update also refreshes every
                // cookie value.
                if (accountService.getUserId() == 0) {
                    CookieManager.getInstance().removeAllCookie();
                }
                syncUserCookies();
            }
        });

        ServiceLocator.getInstance().getLocationService().addLocationListener(new LocationListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onLocationChanged(LocationService locationService) {
                if (patchRedirect != null && PatchProxy.isSupport(new Object[]{locationService}, this, patchRedirect, false, 415)) {
                    PatchProxy.accessDispatchVoid(new Object[]{locationService}, this, patchRedirect, false, 415);
                    return;
                }
                // Only latlng is rewritten here; the other cookies keep their last synced values.
                HashMap<String, String> cookieMap = new HashMap<String, String>();
                // latitude,longitude,timestamp
                if (ServiceLocator.getInstance().getLocationService().hasLocation()) {
                    DPObject location = ServiceLocator.getInstance().getLocationService().getLocation();
                    // Each coordinate goes through Location.COORDINATE_FORMAT, and the %d part is
                    // System.currentTimeMillis() at write time, so the value changes on every call
                    // even when the position does not.
                    cookieMap.put("latlng", String.format(Locale.getDefault(), "%s,%s,%d", Location.COORDINATE_FORMAT.format(location.getDouble("Lat")), Location.COORDINATE_FORMAT.format(location.getDouble("Lng")), System.currentTimeMillis()));
                } else {
                    // Without a fix the literal string null is written, which overwrites earlier
                    // coordinates instead of leaving them in place.
                    cookieMap.put("latlng", "null");
                }

                setCookies(cookieMap);
            }
        });
    }

    /**
     * Rebuilds the cookie set from the account, union id, location and network services and writes
     * it through setCookies. In logged-out state, dper and latlng are written as the literal null
     * so that stale values are overwritten. hbt_bapp_bsid is left out only when getUserToken
     * returns null, and hbt_bapp_shopId only when the id is 0. A key that is left out keeps
     * whatever value was last set for it.
     */
    public static void syncUserCookies() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], null, patchRedirect, true, 458)) {
            PatchProxy.accessDispatchVoid(new Object[0], null, patchRedirect, true, 458);
            return;
        }
        HashMap<String, String> cookieMap = new HashMap<String, String>();

        if (ServiceLocator.getInstance().getAccountService().getUserId() != 0) {
            cookieMap.put("dper", ServiceLocator.getInstance().getAccountService().getToken());
        } else {
            cookieMap.put("dper", "null");
        }

        // dper (when the user id is non-zero) and hbt_bapp_bsid both take their value from
        // getToken of the same account service.
        if (getUserToken() != null) {
            cookieMap.put("hbt_bapp_bsid", getUserToken());
        }

        // The app's account service keeps the current shop id as its user id. A shop id of 0
        // leaves the cookie unset.
        if (((com.dianping.luna.app.service.AccountService) ServiceLocator.getInstance().getAccountService()).getUserId() != 0) {
            cookieMap.put("hbt_bapp_shopId", ((com.dianping.luna.app.service.AccountService) ServiceLocator.getInstance().getAccountService()).getUserId() + "");
        }

        cookieMap.put("unionid", UnionIdManager.getInstance().getUnionId());

        // latitude,longitude,timestamp
        if (ServiceLocator.getInstance().getLocationService().hasLocation()) {
            DPObject location = ServiceLocator.getInstance().getLocationService().getLocation();
            cookieMap.put("latlng", String.format(Locale.getDefault(), "%s,%s,%d", Location.COORDINATE_FORMAT.format(location.getDouble("Lat")), Location.COORDINATE_FORMAT.format(location.getDouble("Lng")), System.currentTimeMillis()));
        } else {
            cookieMap.put("latlng", "null");
        }

        // The network type string is lowercased before it is written.
        cookieMap.put("network", NetworkUtils.getNetworkType(HolyApplication.instance()).toLowerCase());

        setCookies(cookieMap);
    }

    /**
     * Writes each map entry as name=value for every domain in cookieDomains, then calls sync once
     * after all writes. For example, dper with value abc becomes "dper=abc;HttpOnly", while
     * network with value wifi becomes "network=wifi".
     */
    public static void setCookies(HashMap<String, String> cookieMap) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{cookieMap}, null, patchRedirect, true, 459)) {
            PatchProxy.accessDispatchVoid(new Object[]{cookieMap}, null, patchRedirect, true, 459);
            return;
        }
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(HolyApplication.instance());
        if (cookieSyncManager != null) {
            for (String cookieDomain : cookieDomains) {
                for (String key : cookieMap.keySet()) {
                    // dper 与 hbt_bapp_bsid 以 HttpOnly 方式写入
                    if ("dper".equals(key) || "hbt_bapp_bsid".equals(key)) {
                        CookieManager.getInstance().setCookie(cookieDomain, String.format("%s=%s;HttpOnly", key, cookieMap.get(key)));
                    } else {
                        CookieManager.getInstance().setCookie(cookieDomain, String.format("%s=%s", key, cookieMap.get(key)));
                    }
                    // Only the key is logged, not the value, so token values do not reach the log.
                    LogUtils.d(TAG, String.format("set cookie:%s", key));
                }
            }
            cookieSyncManager.sync();
        }
    }

    /**
     * Returns the account service's token, or null when the locator has no account service. For a
     * logged-out user it returns whatever getToken gives at that time.
     */
    public static String getUserToken(){
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], null, patchRedirect, true, 460)) {
            return (String)PatchProxy.accessDispatch(new Object[0], null, patchRedirect, true, 460);
        }
        if (ServiceLocator.getInstance().getAccountService() != null) {
            return ServiceLocator.getInstance().getAccountService().getToken();
        }
        return null;
    }
}
