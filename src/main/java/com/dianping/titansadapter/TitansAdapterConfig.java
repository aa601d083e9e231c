/*
 * Holds the adapter's process-wide state in static fields: the user-agent suffix, the TitansApi
 * implementation, the white-listed hosts and the checker that judges URLs against them. One of the
 * init methods must run first. It stores the agent and API, registers every JS handler name with
 * HandlerRegistry, and installs a default checker. Afterwards handlers read the API through
 * getApiHandler, and TitansWebFragment reads the user agent and calls isInWhiteList. Hosts may be
 * added at any time, because the default checker reads the set on every call.
 */
package com.dianping.titansadapter;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.dianping.titans.bridge.HandlerRegistry;
import com.dianping.titansadapter.handlers.BindJsHandler;
import com.dianping.titansadapter.handlers.ChooseImageJsHandler;
import com.dianping.titansadapter.handlers.CityInfoJsHandler;
import com.dianping.titansadapter.handlers.DownloadImageJsHandler;
import com.dianping.titansadapter.handlers.FingerprintJsHandler;
import com.dianping.titansadapter.handlers.GetUaJsHandler;
import com.dianping.titansadapter.handlers.JumpToSchemeJsHandler;
import com.dianping.titansadapter.handlers.LocationJsHandler;
import com.dianping.titansadapter.handlers.LoginJsHandler;
import com.dianping.titansadapter.handlers.LogoutJsHandler;
import com.dianping.titansadapter.handlers.PayJsHandler;
import com.dianping.titansadapter.handlers.PlayVoiceJsHandler;
import com.dianping.titansadapter.handlers.PreviewImageJsHandler;
import com.dianping.titansadapter.handlers.ShareJsHandler;
import com.dianping.titansadapter.handlers.UploadPhotoJsHandler;
import com.dianping.titansadapter.handlers.UserInfoJsHandler;

import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;

public class TitansAdapterConfig
{

    private static String userAgent = "";

    /**
     * Entries are stored as given. The default checker lowercases only the URL's host, so entries
     * are compared exactly against a lowercase host.
     */
    private static HashSet<String> whiteListHosts = new HashSet<>();

    /**
     * Null until an init method or setWhiteListChecker sets it. While it is null, isInWhiteList
     * answers false for every URL.
     */
    private static WhiteListChecker whiteListChecker;

    /**
     * 将Titans API 的实现注册到内部，同时向WebView的UserAgent里写入版本等客户端信息
     */
    @Deprecated
    public static void initWithUserAgent(String userAgent, TitansApi titansApi) {
        TitansAdapterConfig.userAgent = userAgent;
        apiHandler = titansApi;

        registerHandlers();

        // Each init call installs a new default checker, replacing any set earlier through
        // setWhiteListChecker. A custom checker therefore has to be set after init.
        whiteListChecker = new WhiteListChecker() {
            @Override
            public boolean accepts(String url) {

                if (TextUtils.isEmpty(url)) {
                    return false;
                }

                // js bridge calls are never in the white list
                if (url.startsWith("js://_") || url.startsWith("javascript:")) {
                    return false;
                }

                // Uri.parse gives no host for URLs without an authority, such as "about:blank", so
                // those fall through to false.
                String host = Uri.parse(url).getHost();
                if (!TextUtils.isEmpty(host)) {
                    host = host.toLowerCase(Locale.getDefault());

                    for (String whiteListHost : whiteListHosts) {
                        if (matchesHost(host, whiteListHost)) {
                            return true;
                        }
                    }
                }
                return false;
            }
        };
    }

    /**
     * 初始化
     *
     * @param appName    应用名
     * @param appVersion 版本名
     */
    public static void initWithAppInfo(String appName, String appVersion, String appChannel, TitansApi titansApi) {
        // For appName "demo", appVersion "2.1" and appChannel "beta" on Android 10, this yields
        // "KNB/1.0.0 android/10 demo/2.1/beta".
        initWithUserAgent("KNB/1.0.0 android/" + Build.VERSION.RELEASE + " " + appName + "/" + appVersion + '/' + appChannel, titansApi);
    }

    /**
     * 保存k-v型的共享数据
     *
     * @param context Android context
     * @param key     key
     * @param value   value
     */
    public static void putStorageValue(Context context, String key, String value) {
        // Writes to the private "jsbridge_storage" preferences. apply() updates memory at once and
        // writes to disk in the background.
        context.getSharedPreferences("jsbridge_storage", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * 获取配置的 User-Agent 字符串
     *
     * @return User-Agent 的完整字符串
     */
    public static String getUserAgent() {
        return userAgent;
    }

    @Deprecated
    public static void setWhiteListChecker(WhiteListChecker whiteListChecker) {
        TitansAdapterConfig.whiteListChecker = whiteListChecker;
    }

    public static TitansApi getApiHandler() {
        return apiHandler;
    }

    private static TitansApi apiHandler;

    public static void addWhiteListHost(String whiteListHost) {
        // Goes through getWhiteListHosts so a null set is recreated first. Adding a duplicate host
        // leaves the set unchanged.
        getWhiteListHosts().add(whiteListHost);
    }

    public static Collection<String> getWhiteListHosts() {
        if (whiteListHosts == null) {
            whiteListHosts = new HashSet<>();
        }
        return whiteListHosts;
    }

    /**
     * 批量注册所有支持的jsHandler
     */
    private static void registerHandlers() {
        // share
        HandlerRegistry.register("share", ShareJsHandler.class);
        // getUserInfo
        HandlerRegistry.register("getUserInfo", UserInfoJsHandler.class);
        // getLocation
        HandlerRegistry.register("getLocation", LocationJsHandler.class);
        // getFingerprint
        HandlerRegistry.register("getFingerprint", FingerprintJsHandler.class);
        // getUA
        HandlerRegistry.register("getUA", GetUaJsHandler.class);
        // getCityInfo
        HandlerRegistry.register("getCityInfo", CityInfoJsHandler.class);
        // previewImage
        HandlerRegistry.register("previewImage", PreviewImageJsHandler.class);
        // bind
        HandlerRegistry.register("bind", BindJsHandler.class);
        //chooseImage
        HandlerRegistry.register("chooseImage", ChooseImageJsHandler.class);
        //downloadImage
        HandlerRegistry.register("downloadImage", DownloadImageJsHandler.class);
        //logout
        HandlerRegistry.register("logout", LogoutJsHandler.class);
        //pay
        HandlerRegistry.register("pay", PayJsHandler.class);
        //playVoice
        HandlerRegistry.register("playVoice", PlayVoiceJsHandler.class);
        //uploadPhoto
        HandlerRegistry.register("uploadPhoto", UploadPhotoJsHandler.class);
        //login
        HandlerRegistry.register("login", LoginJsHandler.class);
        // jumpToScheme and getUA are answered by handlers in this package without TitansApi. Every
        // other name here forwards to the registered TitansApi.
        HandlerRegistry.register("jumpToScheme", JumpToSchemeJsHandler.class);
    }

    static boolean isInWhiteList(String url) {
        // Used by TitansWebFragment. Gives false when no checker is installed.
        return whiteListChecker != null && whiteListChecker.accepts(url);
    }

    private static boolean matchesHost(String host, String whiteListHost) {
        // Null or empty entries never match.
        if (TextUtils.isEmpty(whiteListHost)) {
            return false;
        }
        // A leading dot covers the domain and its subdomains. ".example.com" accepts
        // "a.example.com" via endsWith and "example.com" via substring(1).
        if (whiteListHost.startsWith(".")) {
            return host.endsWith(whiteListHost) || host.equals(whiteListHost.substring(1));
        }
        // Without a dot, an entry matches exactly or any subdomain. "example.com" accepts
        // "m.example.com" but not "badexample.com", because the suffix must start with a dot.
        return host.equals(whiteListHost) || host.endsWith("." + whiteListHost);
    }

    /**
     * Pluggable URL test. The default one rejects empty URLs, bridge calls and URLs whose host
     * matches no white-list entry.
     */
    public interface WhiteListChecker {

        /**
         * whether {@code url} is in the white list.
         *
         * @param url url
         * @return true if the url is accepted, otherwise false
         */
        boolean accepts(String url);
    }
}
