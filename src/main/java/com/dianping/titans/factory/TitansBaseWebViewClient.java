/*
 * Decides for each navigation whether the bridge, the web view or another app takes it, tracks one
 * load at a time in loading to drive the host's progress, and serves requests from CacheRegistry
 * when it has an entry. Subclasses change the headers sent with every page load by overriding
 * getHeaders.
 */
package com.dianping.titans.factory;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dianping.titans.cache.CacheRegistry;
import com.dianping.titans.cache.CacheResponse;
import com.dianping.titans.ui.TitansBaseFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes what a page opens: bridge calls (js://_) to their handlers, web pages back into the view
 * with the headers of getHeaders, anything else to the app that handles it. Requests a cache
 * provider knows are answered from it.
 */
public class TitansBaseWebViewClient extends WebViewClient {

    protected final TitansBaseFragment host;

    /**
     * A page load is under way; its finish completes the progress.
     */
    protected boolean loading;

    public TitansBaseWebViewClient(TitansBaseFragment host) {
        this.host = host;
    }

    /**
     * Headers sent with every page this client loads.
     */
    protected Map<String, String> getHeaders() {
        // Returns a fresh empty map on every call, so each load gets its own headers.
        return new HashMap<String, String>();
    }

    public void loadUrl(WebView view, String url) {
        view.loadUrl(url, getHeaders());
    }

    /**
     * Opens url in the app that handles it; false when none does.
     */
    protected boolean openExternal(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            host.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("js://_")) {
            host.callJsHandler(url);
            return true;
        }
        // Web pages are loaded again through loadUrl so they carry getHeaders; returning true
        // stops the web view's own load. The prefixes are case-sensitive, so other spellings go to
        // openExternal.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            loadUrl(view, url);
            return true;
        }
        if (url.startsWith("javascript:") || url.startsWith("about:")) {
            // false lets the web view handle these itself.
            return false;
        }
        // When no app takes the URL, false hands it back to the web view.
        return openExternal(url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        loading = true;
        host.setLoadingProgress(0);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Only the first finish after a start reports 100, so a finish arriving after an error, or
        // a second finish, does not repeat it.
        if (loading) {
            loading = false;
            host.setLoadingProgress(100);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        loading = false;
        host.setLoadingProgress(100);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        CacheResponse cached = CacheRegistry.lookup(view.getContext(), request.getUrl().toString(), request.getMethod());
        if (cached != null) {
            // The cached stream is served as UTF-8 whatever its real encoding; a miss falls
            // through to the web view's own loading.
            return new WebResourceResponse(cached.mimeType, "UTF-8", cached.stream);
        }
        return super.shouldInterceptRequest(view, request);
    }
}
