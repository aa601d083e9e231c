/*
 * Routes every non-script load through two hooks: filterUrl rewrites the URL and buildHeaders
 * supplies the headers. Both default to pass-through, so subclasses override them to change what
 * is requested.
 */
package com.dianping.titans.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

/**
 * The web view inside a PullToRefreshWebView. Every page it loads goes through filterUrl first and
 * carries the headers of buildHeaders; scripts ("javascript:...") run as given.
 */
public class PullWebView extends WebView {

    public PullWebView(PullToRefreshWebView view, Context context, AttributeSet attrs) {
        // The pull view's attributes (its id among them) stay with the pull view.
        super(context);
    }

    public String filterUrl(String url) {
        return url;
    }

    public Map<String, String> buildHeaders(Map<String, String> map) {
        // A null map becomes an empty one, because the two-argument platform load receives this
        // result as its header map.
        return map == null ? new HashMap<String, String>() : map;
    }

    @Override
    public void loadUrl(String url) {
        // Scripts skip filterUrl and buildHeaders so they run unchanged in the current page.
        if (url != null && url.startsWith("javascript:")) {
            super.loadUrl(url);
        } else {
            // A null URL also takes this path, so it reaches filterUrl.
            loadUrl(url, new HashMap<String, String>());
        }
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // Both overloads end here for page loads, so overriding the hooks covers every load.
        super.loadUrl(filterUrl(url), buildHeaders(additionalHttpHeaders));
    }
}
