/*
 * Holds no state; each call goes straight through with its four arguments in the same order.
 */
package com.dianping.atlas.judas;

/**
 * Page view entry used by pages that only report their own view. Same as GAHelper.trackPage.
 */
public class PageViewTracker {

    public static void trackPageView(String pageId, String pageName, GAParams globalParams, boolean alwaysReport) {
        GAHelper.trackPage(pageId, pageName, globalParams, alwaysReport);
    }
}
