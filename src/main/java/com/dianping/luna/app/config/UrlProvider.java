/*
 * A fixed EnumMap filled once in a static block. getUrl returns null for a key that has no entry.
 */
package com.dianping.luna.app.config;

import java.util.EnumMap;

/**
 * Where the app's own web pages live.
 */
public class UrlProvider {

    private static final EnumMap<UrlKey, String> urls = new EnumMap<UrlKey, String>(UrlKey.class);

    static {
        urls.put(UrlKey.LOGIN_PAGE, "https://m.reviews.example/orderdish/m/login.page");
    }

    public static String getUrl(UrlKey key) {
        return urls.get(key);
    }
}
