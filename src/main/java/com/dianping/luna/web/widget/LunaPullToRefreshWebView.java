/*
 * Supplies a pull-to-refresh container whose inner scrolling view is a LunaWebView rather than the
 * parent's default web view. Both factory hooks end in createWebView, which builds the view,
 * stores it in the inherited refreshableView field and returns that same instance.
 */
package com.dianping.luna.web.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import com.dianping.titans.pulltorefresh.PullToRefreshWebView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class LunaPullToRefreshWebView extends PullToRefreshWebView {
    public static ChangeQuickRedirect patchRedirect;

    public LunaPullToRefreshWebView(Context context) {
        super(context);
    }

    public LunaPullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected WebView createWebView(Context context, AttributeSet attrs) {
        // When a patch redirect is installed and PatchProxy reports support for this call, its
        // dispatched result replaces the body below.
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{context, attrs}, this, patchRedirect, false, 2470)) {
            return (WebView) PatchProxy.accessDispatch(new Object[]{context, attrs}, this, patchRedirect, false, 2470);
        } else {
            this.refreshableView = new LunaWebView(this, context, attrs);
            return this.refreshableView;
        }
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        return this.createWebView(context, attrs);
    }
}
