/*
 * Forwards the web view's progress and page title to the hosting fragment, after the base client
 * has done its own handling.
 */
package com.dianping.titans.factory;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dianping.titans.ui.TitansBaseFragment;

/**
 * Shows the page's load progress and, when the screen has no title of its own, the page's title.
 */
public class TitansBaseChromeClient extends WebChromeClient {

    protected final TitansBaseFragment host;

    public TitansBaseChromeClient(TitansBaseFragment host) {
        this.host = host;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // newProgress runs from 0 to 100, the same scale TitansBaseWebViewClient uses when it
        // forces 0 and 100 at a page's start and end.
        host.setLoadingProgress(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        host.onReceivedTitle(title);
    }
}
