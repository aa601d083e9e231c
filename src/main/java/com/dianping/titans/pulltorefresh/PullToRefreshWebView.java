/*
 * Puts a PullWebView inside the pull-to-refresh layout and allows a pull only while the page is
 * scrolled to its very top.
 */
package com.dianping.titans.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

/**
 * A web view that can be pulled down to refresh.
 */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

    public PullToRefreshWebView(Context context) {
        super(context);
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Override point for the web view; it runs during the base constructor, before this class's
     * field initializers.
     */
    protected WebView createWebView(Context context, AttributeSet attrs) {
        return new PullWebView(this, context, attrs);
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        // Set here because the base constructor calls this method and stores only the returned
        // view.
        refreshableView = createWebView(context, attrs);
        return refreshableView;
    }

    @Override
    protected boolean isReadyForPull() {
        // A pull is allowed only when the page is scrolled to its very top.
        return refreshableView.getScrollY() == 0;
    }

    public WebView getWebView() {
        return refreshableView;
    }
}
