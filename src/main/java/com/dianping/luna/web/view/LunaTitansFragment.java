/*
 * Hosts a Titans web page inside the Luna app, supplying its own chrome client, web view client,
 * title bar styling and pull-to-refresh layout on top of TitansWebFragment. processUrl appends a
 * utm value, optionally appends agent/version/token placeholders and reads a page title. loadUrl
 * replaces '*' or '!' placeholders on trusted URLs with real values before passing the URL to the
 * base class. Arguments from newInstance decide whether the back button shows and whether showing
 * the fragment again reloads it. Account and profile changes reload the page at once when it is
 * visible, or set a flag that onResume or onHiddenChanged acts on later.
 */
package com.dianping.luna.web.view;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.dianping.holy.framework.services.ServiceLocator;
import com.dianping.holy.framework.services.account.AccountListener;
import com.dianping.holy.framework.services.account.AccountService;
import com.dianping.holybase.app.HolyActivity;
import com.dianping.holybase.util.DeviceInfo2;
import com.dianping.holybase.util.UnionIdManager;
import com.dianping.luna.R;
import com.dianping.luna.app.utils.TitansWebHelper;
import com.dianping.luna.app.view.FragmentLifecycle;
import com.dianping.luna.web.LunaChromeClient;
import com.dianping.luna.web.LunaWebViewClient;
import com.dianping.titans.factory.TitansBaseChromeClient;
import com.dianping.titans.factory.TitansBaseWebViewClient;
import com.dianping.titans.pulltorefresh.PullToRefreshWebView;
import com.dianping.titans.widget.BaseTitleBar;
import com.dianping.titans.widget.DefaultTitleBar;
import com.dianping.titansadapter.TitansWebFragment;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Most methods first check changeQuickRedirect; when it is set and PatchProxy reports support, the
 * call returns PatchProxy's dispatched result and skips the method's own body.
 */
public class LunaTitansFragment extends TitansWebFragment implements AccountListener, FragmentLifecycle {

    /**
     * Keys whose values may be written as placeholders in a URL; processParam also uses this list
     * to reject matches whose key is not one of them.
     */
    private static final List<String> PARAM_KEYS = new ArrayList<>();
    /**
     * Built once in the static block below from PARAM_KEYS, giving
     * (\?|&|#)(agent|version|token)=(\*|!), which matches a key right after '?', '&' or '#' whose
     * whole value starts with '*' or '!'.
     */
    private static Pattern sParamPattern;

    static {
        PARAM_KEYS.add("agent");
        PARAM_KEYS.add("version");
        PARAM_KEYS.add("token");

        // The alternation is built from the list so that adding a key to PARAM_KEYS before this
        // point also extends the pattern.
        StringBuilder sb = new StringBuilder();
        sb.append("(\\?|&|#)(");
        int size = PARAM_KEYS.size();
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                sb.append("|");
            }
            sb.append(PARAM_KEYS.get(i));
        }
        sParamPattern = Pattern.compile(sb.append(")=(\\*|!)").toString());
    }

    /**
     * Public and set by callers; processUrl only adds the default placeholders when this is true
     * and the URL is trusted.
     */
    public boolean mIsFromPush;//判断是否从推送中排队出来，如果是，需要增加参数

    /**
     * Same as newInstance(url, true), so the back button is shown.
     */
    public static LunaTitansFragment newInstance(String url) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{url}, null, changeQuickRedirect, true, 2480)) {
            return (LunaTitansFragment) PatchProxy.accessDispatch(new Object[]{url}, null, changeQuickRedirect, true, 2480);
        } else {
            return newInstance(url, true);
        }
    }

    /**
     * Stores the URL under "url" and the flag under "showback"; handleArgments reads "showback"
     * back into isShowBack.
     */
    public static LunaTitansFragment newInstance(String url, boolean showBack) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{url, new Boolean(showBack)}, null, changeQuickRedirect, true, 2481)) {
            return (LunaTitansFragment) PatchProxy.accessDispatch(new Object[]{url, new Boolean(showBack)}, null, changeQuickRedirect, true, 2481);
        } else {
            LunaTitansFragment fragment = new LunaTitansFragment();
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putBoolean("showback", showBack);
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    /**
     * Creates any Fragment subclass by reflection using its no-argument constructor and gives it
     * the same "url"/"showback" arguments. If instantiation throws, the stack trace is printed and
     * null is returned, so callers must handle a null result.
     */
    public static Fragment newInstance(Class fragmentClass, String url, boolean showBack) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{fragmentClass, url, new Boolean(showBack)}, null, changeQuickRedirect, true, 2482)) {
            return (Fragment) PatchProxy.accessDispatch(new Object[]{fragmentClass, url, new Boolean(showBack)}, null, changeQuickRedirect, true, 2482);
        } else {
            Fragment fragment = null;
            try {
                fragment = (Fragment) fragmentClass.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (fragment != null) {
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putBoolean("showback", showBack);
                fragment.setArguments(bundle);
            }
            return fragment;
        }
    }

    /**
     * Keeps the created LunaChromeClient in the base class's mNovaEfteWebChromeClient field as
     * well as returning it.
     */
    @Override
    protected TitansBaseChromeClient createWebChromeClient() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2483)) {
            return (TitansBaseChromeClient) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2483);
        } else {
            mNovaEfteWebChromeClient = new LunaChromeClient(this);
            return mNovaEfteWebChromeClient;
        }
    }

    @Override
    protected TitansBaseWebViewClient createWebViewClient() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2484)) {
            return (TitansBaseWebViewClient) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2484);
        } else {
            return new LunaWebViewClient(this);
        }
    }

    public static boolean hasRequestParam(String url) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{url}, null, changeQuickRedirect, true, 2485)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{url}, null, changeQuickRedirect, true, 2485);
        } else {
            boolean ret = false;
            if (TitansWebHelper.isTrustedUrl(url)) {
                Matcher matcher = sParamPattern.matcher(url);
                ret = matcher.find();
            }
            return ret;

        }
    }

    /**
     * Read from the "tabrefresh" argument (default false); when true, every time the fragment is
     * shown again through onHiddenChanged the page reloads.
     */
    private boolean tabRefresh;

    /**
     * Runs the base handling first, then reads "showback" (default true) and "tabrefresh" (default
     * false); without arguments both fields keep their initial values.
     */
    @Override
    protected void handleArgments() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2486)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2486);
        } else {
            super.handleArgments();
            if (getArguments() != null) {
                isShowBack = getArguments().getBoolean("showback", true);
                tabRefresh = getArguments().getBoolean("tabrefresh", false);
            }
        }
    }

    private boolean isShowBack = true; // 显示返回按钮

    /**
     * Passes empty strings to setLLButton on the title bar host; it is called only from
     * initTitleBar when isShowBack is false.
     */
    private void hideBackButton() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2487)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2487);
        } else {
            getTitleBarHost().setLLButton("", "", true, null);
        }
    }

    /**
     * Colours the title bar buttons, looks up the pull-to-refresh container and registers for
     * account events; onDestroy removes the same listener.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, 2488)) {
            PatchProxy.accessDispatchVoid(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, 2488);
        } else {
            super.onViewCreated(view, savedInstanceState);
            initTitleBarColor();
            try {
                // A lookup or cast failure here is only logged, leaving mPullTORefreshWebView
                // null; setBackgroundColor checks for that.
                mPullTORefreshWebView = (PullToRefreshWebView) view.findViewById(R.id.layout_webview);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ServiceLocator.getInstance().getAccountService().addAccountListener(this);
        }
    }

    /**
     * Luna 内默认标题栏颜色为蓝色
     */
    private void initTitleBarColor() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2489)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2489);
        } else {
            getTitleBarHost().buttonRR.setTextColor(getResources().getColor(R.color.blue));
            getTitleBarHost().buttonRL.setTextColor(getResources().getColor(R.color.blue));
            getTitleBarHost().buttonLL.setTextColor(getResources().getColor(R.color.blue));
            getTitleBarHost().buttonLR.setTextColor(getResources().getColor(R.color.blue));
        }
    }

    @Override
    public void onDestroy() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2490)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2490);
        } else {
            ServiceLocator.getInstance().getAccountService().removeAccountListener(this);
            super.onDestroy();
        }
    }

    /**
     * The title bar gets a white background, and initTitleBarColor makes its four buttons blue.
     */
    @Override
    public BaseTitleBar createDefaultTitleBar() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2491)) {
            return (BaseTitleBar) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2491);
        } else {
            DefaultTitleBar bar = new DefaultTitleBar(getContext());
            bar.setBackgroundColor(getResources().getColor(R.color.white));
            return bar;
        }
    }

    /**
     * The back button is hidden only after the base title bar setup has run, so the base setup
     * cannot bring it back.
     */
    @Override
    protected void initTitleBar() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2492)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2492);
        } else {
            super.initTitleBar();
            if (!isShowBack) {
                hideBackButton();
            }
        }
    }

    /**
     * Changes the base url field without loading or processing it.
     */
    public void setUrlOnly(String url) {
        this.url = url;
    }

    @Override
    public String processUrl(String url) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{url}, this, changeQuickRedirect, false, 2493)) {
            return (String) PatchProxy.accessDispatch(new Object[]{url}, this, changeQuickRedirect, false, 2493);
        } else {
            if (url.startsWith("http")) {
                String utm = utm();
                // No utm is added when the URL already contains the text "utm=" anywhere or when
                // no utm value was found.
                if (!url.contains("utm=") && !TextUtils.isEmpty(utm)) {
                    Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
                    url = uriBuilder.appendQueryParameter("utm", utm).build().toString();
                }
                if (TitansWebHelper.isTrustedUrl(url) && mIsFromPush) {
                    url = addDefaultParams(url);
                }
                // The page's own title query parameter is tried first, then the "title" parameter
                // of the activity's launch URI; mTitle may end up null.
                mTitle = Uri.parse(url).getQueryParameter("title");
                if (TextUtils.isEmpty(mTitle) && getActivity() != null
                        && getActivity().getIntent().getData() != null) {
                    mTitle = getActivity().getIntent().getData().getQueryParameter("title");
                }
            }
            return url;
        }
    }

    /**
     * Appends token, agent and version with the placeholder value '*' unless the URL already
     * contains the text "key=". These placeholders have the form sParamPattern matches, so loadUrl
     * later substitutes them. Untrusted URLs come back untouched.
     */
    public String addDefaultParams(String url) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{url}, this, changeQuickRedirect, false, 2494)) {
            return (String) PatchProxy.accessDispatch(new Object[]{url}, this, changeQuickRedirect, false, 2494);
        } else {
            if (!TitansWebHelper.isTrustedUrl(url)) {
                return url;
            }
            Uri.Builder buidler = Uri.parse(url).buildUpon();
            if (!url.contains("token=")) {
                buidler.appendQueryParameter("token", "*");
            }
            if (!url.contains("agent=")) {
                buidler.appendQueryParameter("agent", "*");
            }
            if (!url.contains("version=")) {
                buidler.appendQueryParameter("version", "*");
            }
            return buidler.build().toString();
        }
    }

    /**
     * Searches in order: the launch URI's "_utm" parameter, its "utm_" parameter, then the "utm"
     * argument. Any exception on the way makes the result empty, and the result is never null.
     */
    private String utm() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2495)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2495);
        } else {
            String utm = "";
            try {
                utm = getActivity().getIntent().getData().getQueryParameter("_utm");
                if (utm == null) {
                    utm = getActivity().getIntent().getData().getQueryParameter("utm_");
                }
                if (utm == null) {
                    utm = getArguments().getString("utm");
                }
                if (utm == null) {
                    utm = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
                utm = "";
            }

            return utm;
        }
    }

    /**
     * Does nothing without an attached activity or with an empty URL. Only URLs that
     * hasRequestParam flags are rewritten by processParam; all others go to the base loadUrl
     * unchanged.
     */
    @Override
    public void loadUrl(String url) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{url}, this, changeQuickRedirect, false, 2496)) {
            PatchProxy.accessDispatchVoid(new Object[]{url}, this, changeQuickRedirect, false, 2496);
        } else {
            if (getActivity() == null || TextUtils.isEmpty(url)) {
                return;
            }
            if (hasRequestParam(url)) {
                String processedUrl = processParam(url);
                if (processedUrl != null) {
                    super.loadUrl(processedUrl);
                }
            } else {
                super.loadUrl(url);
            }
        }
    }

    /**
     * Splits at the first '?' and rewrites only the query part. A URL with no '?' comes back
     * unchanged, even when a placeholder follows a '#'.
     */
    private String processParam(String url) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{url}, this, changeQuickRedirect, false, 2497)) {
            return (String) PatchProxy.accessDispatch(new Object[]{url}, this, changeQuickRedirect, false, 2497);
        } else {
            int index = url.indexOf('?');
            if (index < 0) {
                return url;
            }

            // base keeps the '?', so base + param rebuilds the full URL.
            String base = url.substring(0, index + 1);
            String param = url.substring(index + 1);

            // Matching runs on the whole URL while replacement acts only on param; a match found
            // before the '?' therefore leaves param unchanged.
            Matcher matcher = sParamPattern.matcher(url);
            while (matcher.find()) {
                String matchedParam = matcher.group();
                // Removes the leading '?', '&' or '#' so that matchedParam is exactly "key=*" or
                // "key=!".
                matchedParam = matchedParam.substring(1);

                // For example "version=!" splits into ["version", "!"]. String.replace then swaps
                // every copy of "version=!" in param for "version=" plus the app's version name.
                String[] arr = matchedParam.split("=");
                if (arr.length > 1 && PARAM_KEYS.contains(arr[0])) {
                    if ("*".equals(arr[1]) || "!".equals(arr[1])) {
                        if ("agent".equals(arr[0])) {
                            param = param.replace(matchedParam, arr[0] + "=" + "android");
                        }
                        if ("version".equals(arr[0])) {
                            param = param.replace(matchedParam, arr[0] + "=" + DeviceInfo2.getVersionName());
                        }
                        if ("sessionid".equals(arr[0])) {
                            param = param.replace(matchedParam, arr[0] + "=" + DeviceInfo2.getSessionId());
                        }
                        if ("deviceid".equals(arr[0])) {
                            param = param.replace(matchedParam, arr[0] + "=" + DeviceInfo2.getDeviceId());
                        }
                        if ("uuid".equals(arr[0])) {
                            param = param.replace(matchedParam, arr[0] + "=" + DeviceInfo2.getUuid());
                        }
                        if ("unionid".equals(arr[0])) {
                            param = param.replace(matchedParam, arr[0] + "=" + UnionIdManager.getInstance().getUnionId());
                        }
                        if ("token".equals(arr[0])) {
                            // Requires the hosting activity to be a HolyActivity; any other
                            // activity makes this cast throw.
                            HolyActivity holyActivity = (HolyActivity) getActivity();
                            String token = holyActivity.accountService().getToken();
                            // '*' always substitutes, using an empty value when there is no token,
                            // so "token=*" becomes "token=". '!' substitutes only when a token
                            // exists; otherwise "token=!" stays in the URL.
                            if ("*".equals(arr[1])) {
                                param = param.replace(matchedParam, arr[0] + "=" + (token == null ? "" : token));
                            } else if ("!".equals(arr[1]) && token != null) {
                                param = param.replace(matchedParam, arr[0] + "=" + token);
                            }
                        }
                    }
                }
            }
            return base + param;
        }
    }

    @Override
    public boolean isDebug() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2498)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2498);
        } else {
            return DeviceInfo2.isDebug();
        }
    }

    /**
     * Expects R.id.layout_webview in the inflated layout to be a PullToRefreshWebView, and returns
     * the WebView inside it.
     */
    @Override
    public WebView getWebView(View view) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 2499)) {
            return (WebView) PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 2499);
        } else {
            return ((PullToRefreshWebView) view.findViewById(R.id.layout_webview)).getWebView();
        }
    }

    @Override
    public int getWebLayoutId() {
        return R.layout.fragment_webview;
    }

    /**
     * Applies the colour to the pull-to-refresh container too, when onViewCreated found one.
     */
    @Override
    public void setBackgroundColor(int color) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(color)}, this, changeQuickRedirect, false, 2500)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(color)}, this, changeQuickRedirect, false, 2500);
        } else {
            super.setBackgroundColor(color);
            if (mPullTORefreshWebView != null) {
                mPullTORefreshWebView.setBackgroundColor(color);
            }
        }
    }

    private PullToRefreshWebView mPullTORefreshWebView;

    /**
     * Both account events go through reloadConfig, so a change while the fragment is hidden is
     * deferred rather than reloading an invisible page.
     */
    @Override
    public void onAccountChanged(AccountService accountService) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{accountService}, this, changeQuickRedirect, false, 2501)) {
            PatchProxy.accessDispatchVoid(new Object[]{accountService}, this, changeQuickRedirect, false, 2501);
        } else {
            reloadConfig();
        }
    }

    /**
     * clearCache(false) drops the in-memory cache but keeps disk files before the reload. Nothing
     * happens while the base webView field is null.
     */
    protected void refresh() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2502)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2502);
        } else if (webView != null) {
            webView.clearCache(false);
            webView.reload();
        }
    }

    @Override
    public void onProfileChanged(AccountService accountService) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{accountService}, this, changeQuickRedirect, false, 2503)) {
            PatchProxy.accessDispatchVoid(new Object[]{accountService}, this, changeQuickRedirect, false, 2503);
        } else {
            reloadConfig();
        }
    }

    // 登录是异步的, 不知道登录成功发生在前台还是后台, 需要支持登录后延时刷新
    private boolean isNeedRefresh;

    /**
     * If the fragment is visible it reloads now; otherwise it sets isNeedRefresh, which the next
     * onResume or onHiddenChanged(false) clears before refreshing, so one deferred change gives
     * one reload.
     */
    private void reloadConfig() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2504)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2504);
        } else if (isVisible()) {
            refresh();
        } else {
            isNeedRefresh = true;
        }
    }

    /**
     * On becoming shown it reloads when a refresh is pending or when the "tabrefresh" argument was
     * set. The flag is cleared before refresh so that a second show does not reload again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Boolean(hidden)}, this, changeQuickRedirect, false, 2505)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(hidden)}, this, changeQuickRedirect, false, 2505);
        } else {
            super.onHiddenChanged(hidden);
            if (!hidden && (isNeedRefresh || tabRefreshed())) {
                isNeedRefresh = false;
                refresh();
            }
        }
    }

    @Override
    public void onResume() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2506)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2506);
        } else {
            super.onResume();
            if (isNeedRefresh) {
                isNeedRefresh = false;
                refresh();
            }
        }
    }

    @Override
    public int getDefaultBackIcon() {
        return R.drawable.h5_luna_custom_back;
    }

    @Override
    public int getDefaultCustomBackIcon() {
        return R.drawable.h5_luna_back_text;
    }

    @Override
    public int getDefaultSearchIcon() {
        return R.drawable.h5_luna_search;
    }

    @Override
    public int getDefaultShareIcon() {
        return R.drawable.h5_luna_share;
    }

    @Override
    public int getDefaultCloseIcon() {
        return R.drawable.h5_luna_close_text;
    }

    @Override
    public int getDefaultProgressDrawableResId() {
        return R.drawable.webview_loading_bar;
    }

    /**
     * Always returns an empty string.
     */
    public String pageName() {
        return "";
    }

    /**
     * The FragmentLifecycle callbacks forward to webViewAppear and webViewDisappear, which notify
     * the page.
     */
    @Override
    public void fragmentResume() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2507)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2507);
        } else {
            webViewAppear();
        }
    }

    @Override
    public void fragmentPause() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2508)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2508);
        } else {
            webViewDisappear();
        }
    }

    public boolean tabRefreshed() {
        return tabRefresh;
    }

    /**
     * The JavaScript checks that window.DPApp and its onAppear function exist before calling it,
     * so pages without them run it without error; webViewDisappear does the same for onDisappear.
     */
    public void webViewAppear() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2509)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2509);
        } else {
            String js = "javascript:window.DPApp && window.DPApp.onAppear && window.DPApp.onAppear()";
            loadJs(js);
        }
    }

    public void webViewDisappear() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2510)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2510);
        } else {
            String js = "javascript:window.DPApp && window.DPApp.onDisappear && window.DPApp.onDisappear()";
            loadJs(js);
        }
    }

    /**
     * Static and null unless assigned elsewhere; while it is null, every method runs its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

}
