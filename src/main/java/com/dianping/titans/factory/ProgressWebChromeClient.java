/*
 * On every progress update, lets the base client handle it first and then calls
 * showProgress(false) on the host's title bar.
 */
package com.dianping.titans.factory;

import android.webkit.WebView;

import com.dianping.titans.ui.TitansBaseFragment;

public class ProgressWebChromeClient extends TitansBaseChromeClient {

    public ProgressWebChromeClient(TitansBaseFragment host) {
        super(host);
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        super.onProgressChanged(webView, progress);
        host.getTitleBarHost().showProgress(false);
    }

}
