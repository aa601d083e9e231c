/*
 * Shows a web page in a fragment: onCreateView builds a column of title bar, a 2dp progress line
 * and the web view; onViewCreated finds that web view, configures it, installs the clients, builds
 * the title bar and loads the first URL. Bridge calls arrive through callJsHandler, which creates
 * handlers via HandlerRegistry and keeps them. The kept handlers then receive activity results,
 * permission results and published data until onDestroy tears them down with the web view.
 * Subclasses supply the layout, icons, URL rewriting and the white list.
 */
package com.dianping.titans.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dianping.titans.bridge.HandlerRegistry;
import com.dianping.titans.bridge.JsHandlerContext;
import com.dianping.titans.bridge.handler.JsHandler;
import com.dianping.titans.bridge.handler.SubscribeHandler;
import com.dianping.titans.factory.TitansBaseChromeClient;
import com.dianping.titans.factory.TitansBaseWebViewClient;
import com.dianping.titans.pulltorefresh.PullToRefreshBase;
import com.dianping.titans.view.ViewUtils;
import com.dianping.titans.widget.BaseTitleBar;
import com.dianping.titans.widget.DefaultTitleBar;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A web page under a title bar, with a thin load progress line between them. The page's URL is
 * the argument "url"; the page reaches the app through the bridge (see BaseHandler).
 */
public abstract class TitansBaseFragment extends Fragment implements JsHandlerContext {

    /**
     * Current page URL, replaced on every loadUrl; callJsHandler checks this URL against the white
     * list.
     */
    protected String url;
    /**
     * When set, this fixed title wins over the page's own title.
     */
    protected String mTitle;
    protected WebView webView;
    protected TitansBaseChromeClient mNovaEfteWebChromeClient;

    private TitansBaseWebViewClient webViewClient;
    private BaseTitleBar titleBar;
    private ProgressBar progressBar;
    /**
     * Set by the page through setOnScroll; the scroll listener forwards positions only while it is
     * true.
     */
    private boolean onScroll;

    // the page's bridge calls, kept until the page goes: some wait for results or permissions
    private final List<JsHandler> handlers = new ArrayList<JsHandler>();

    public abstract boolean isDebug();

    public abstract void share();

    public abstract void ga();

    public abstract int getWebTimeout();

    public abstract boolean isInWhiteList(String url);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleArgments();
    }

    /**
     * Reads the page's URL. From a luna://web query it arrives encoded.
     */
    protected void handleArgments() {
        if (getArguments() != null) {
            url = getArguments().getString("url");
            // A value that already has a scheme is kept as is; one without is decoded, so "a%2Fb"
            // becomes "a/b".
            if (url != null && !url.contains("://")) {
                url = Uri.decode(url);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = createDefaultTitleBar();
        root.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        // Zero keeps the platform's default look for the progress line.
        if (getDefaultProgressDrawableResId() != 0) {
            progressBar.setProgressDrawable(ContextCompat.getDrawable(getContext(), getDefaultProgressDrawableResId()));
        }
        // Stays hidden until setLoadingProgress reports a value below 100.
        progressBar.setVisibility(View.GONE);
        root.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ViewUtils.dipToPx(getContext(), 2)));

        // Either way the web content is the root's last child, which getWebView relies on.
        View web = getWebLayoutId() != 0 ? inflater.inflate(getWebLayoutId(), root, false) : new WebView(getContext());
        root.addView(web, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = getWebView(view);
        // Settings and clients are installed before the first load so they apply to it.
        setupWebSettings(webView.getSettings());
        webViewClient = createWebViewClient();
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(createWebChromeClient());
        webView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (onScroll && webView != null) {
                    // The guards make the call harmless on pages that define no scroll handler;
                    // the argument is the current vertical scroll in pixels.
                    loadJs("javascript:window.DPApp && window.DPApp.onScroll && window.DPApp.onScroll("
                            + webView.getScrollY() + ")");
                }
            }
        });

        // processUrl may take the title from the URL, so the title bar comes after it
        String first = TextUtils.isEmpty(url) ? url : processUrl(url);
        // An empty URL is not processed, and loadUrl then ignores it.
        initTitleBar();
        loadUrl(first);
    }

    protected void setupWebSettings(WebSettings webSettings) {
        // JavaScript must be on for the bridge and for loadJs to work.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
    }

    protected TitansBaseChromeClient createWebChromeClient() {
        mNovaEfteWebChromeClient = new TitansBaseChromeClient(this);
        return mNovaEfteWebChromeClient;
    }

    protected TitansBaseWebViewClient createWebViewClient() {
        return new TitansBaseWebViewClient(this);
    }

    public int getWebLayoutId() {
        return 0;
    }

    /**
     * Without a layout of its own the page is a plain web view, the last view of the root.
     */
    public WebView getWebView(View view) {
        ViewGroup root = (ViewGroup) view;
        // The cast needs a WebView as the last child, so a custom layout whose root is not one
        // needs an override here.
        return (WebView) root.getChildAt(root.getChildCount() - 1);
    }

    public BaseTitleBar createDefaultTitleBar() {
        return new DefaultTitleBar(getContext());
    }

    @Override
    public BaseTitleBar getTitleBarHost() {
        return titleBar;
    }

    /**
     * The back button (LL) goes back in the page, or closes the screen on the first page.
     */
    protected void initTitleBar() {
        // Icons are registered under the keys the page names; the defaults return 0, which
        // iconDrawable treats as no icon.
        titleBar.putIcon("back", getDefaultBackIcon());
        titleBar.putIcon("custom_back", getDefaultCustomBackIcon());
        titleBar.putIcon("search", getDefaultSearchIcon());
        titleBar.putIcon("share", getDefaultShareIcon());
        titleBar.putIcon("close", getDefaultCloseIcon());
        View.OnClickListener back = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        };
        // The same listener serves as the bar's fallback back and as the LL button's action, so
        // performBack and a tap behave alike.
        titleBar.setBackListener(back);
        titleBar.setLLButton(null, "back", true, back);
        if (!TextUtils.isEmpty(mTitle)) {
            titleBar.setTitle(mTitle);
        }
    }

    public String processUrl(String url) {
        return url;
    }

    public void loadUrl(String url) {
        // Calls before the view exists or with an empty URL are ignored, and url keeps its old
        // value.
        if (webView == null || TextUtils.isEmpty(url)) {
            return;
        }
        // Recorded before loading, so white-list checks already see the new page.
        this.url = url;
        // The load goes through the web view client rather than straight to the web view.
        webViewClient.loadUrl(webView, url);
    }

    @Override
    public void loadJs(String js) {
        if (webView != null && !TextUtils.isEmpty(js)) {
            // A missing prefix is added: "f()" becomes "javascript:f()".
            webView.loadUrl(js.startsWith("javascript:") ? js : "javascript:" + js);
        }
    }

    /**
     * A bridge call of the page. Only pages in the white list reach the bridge.
     */
    public void callJsHandler(String callUrl) {
        // The check uses the current page's URL, not the call's URL.
        if (!isInWhiteList(url)) {
            return;
        }
        JsHandler handler = HandlerRegistry.createHandler(this, callUrl);
        // A null handler is not kept and gets no results or destroy call.
        if (handler != null) {
            handlers.add(handler);
        }
    }

    public void setLoadingProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
            // Example: 40 shows the line at 40; 100 or more hides it.
            progressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The page's own title shows only when the screen has none.
     */
    public void onReceivedTitle(String title) {
        if (titleBar != null && TextUtils.isEmpty(mTitle)) {
            titleBar.setTitle(title);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        if (webView != null) {
            webView.setBackgroundColor(color);
        }
    }

    @Override
    public void setOnScroll(boolean onScroll) {
        this.onScroll = onScroll;
    }

    @Override
    public void publish(JSONObject data) {
        for (JsHandler handler : handlers) {
            // Only subscribing handlers receive published data; every other kept handler is
            // skipped.
            if (handler instanceof SubscribeHandler) {
                ((SubscribeHandler) handler).publish(data);
            }
        }
    }

    /**
     * The pull-to-refresh view the web view sits in, or null when it has none.
     */
    public PullToRefreshBase getPullToRefreshView() {
        ViewParent parent = webView == null ? null : webView.getParent();
        // Null both before the view exists and when the web view's parent is not a pull layout.
        return parent instanceof PullToRefreshBase ? (PullToRefreshBase) parent : null;
    }

    public void setPullToRefreshEnabled(boolean enabled) {
        // Without a pull layout this does nothing.
        if (getPullToRefreshView() != null) {
            getPullToRefreshView().setPullToRefreshEnabled(enabled);
        }
    }

    public int getDefaultBackIcon() {
        return 0;
    }

    public int getDefaultCustomBackIcon() {
        return 0;
    }

    public int getDefaultSearchIcon() {
        return 0;
    }

    public int getDefaultShareIcon() {
        return 0;
    }

    public int getDefaultCloseIcon() {
        return 0;
    }

    public int getDefaultProgressDrawableResId() {
        return 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Loops over a copy so a handler may add new bridge calls during the callback without
        // breaking the loop.
        for (JsHandler handler : new ArrayList<JsHandler>(handlers)) {
            handler.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (JsHandler handler : new ArrayList<JsHandler>(handlers)) {
            handler.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onDestroy() {
        // Handlers are told first and the list is cleared; the web view goes after them.
        HandlerRegistry.removeListener(this);
        for (JsHandler handler : handlers) {
            handler.onDestroy();
        }
        handlers.clear();
        if (webView != null) {
            webView.destroy();
            // Nulling it turns later loads, scripts, scroll events and background calls into
            // no-ops.
            webView = null;
        }
        super.onDestroy();
    }
}
