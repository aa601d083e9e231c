/*
 * Customises the web view inside the pull-to-refresh container: downloads open in an external app,
 * debug builds enable remote debugging, URLs are normalised before loading, and requests gain
 * city, token and location headers. Each method first checks the static patchRedirect and, when
 * PatchProxy supports the call, returns its dispatched result instead of running the body.
 * filterUrl and buildHeaders override PullWebView hooks, so the parent decides when they run.
 */
package com.dianping.luna.web.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.dianping.holybase.app.HolyActivity;
import com.dianping.holybase.debug.DebugConstants;
import com.dianping.holybase.service.locationservice.model.Location;
import com.dianping.holybase.util.DeviceInfo2;
import com.dianping.luna.app.utils.TitansWebHelper;
import com.dianping.titans.pulltorefresh.PullToRefreshWebView;
import com.dianping.titans.pulltorefresh.PullWebView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.reflect.Method;
import java.util.Map;

public class LunaWebView extends PullWebView {
    public static ChangeQuickRedirect patchRedirect;

    public LunaWebView(PullToRefreshWebView view, Context context, AttributeSet attrs) {
        super(view, context, attrs);
        // The listener is installed during construction, so every instance handles downloads
        // without further setup.
        this.setupDownloadListener(this);
    }

    public void setupDownloadListener(final WebView webView) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{webView}, this, patchRedirect, false, 2471)) {
            PatchProxy.accessDispatchVoid(new Object[]{webView}, this, patchRedirect, false, 2471);
        } else {
            webView.setDownloadListener(new DownloadListener() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    if (patchRedirect != null && PatchProxy.isSupport(new Object[]{url, userAgent, contentDisposition, mimetype, new Long(contentLength)}, this, patchRedirect, false, 2469)) {
                        PatchProxy.accessDispatchVoid(new Object[]{url, userAgent, contentDisposition, mimetype, new Long(contentLength)}, this, patchRedirect, false, 2469);
                    } else {
                        Uri uri = Uri.parse(url);
                        // Download links are not fetched in place; the URL is handed to whatever
                        // app handles an ACTION_VIEW intent for it.
                        Intent intent = new Intent("android.intent.action.VIEW", uri);
                        try {
                            // If no activity can handle the URI, the ActivityNotFoundException is
                            // swallowed and the download tap does nothing.
                            webView.getContext().startActivity(intent);
                        } catch (ActivityNotFoundException ignored) {
                        }
                    }
                }
            });
            // Enables remote WebView debugging in debug builds.
            if (DeviceInfo2.isDebug()) {
                try {
                    // The method is static, so it is invoked with a null receiver; any reflection
                    // failure is caught and ignored, leaving debugging off.
                    Method method = WebView.class.getMethod("setWebContentsDebuggingEnabled", new Class[]{Boolean.TYPE});
                    method.invoke(null, new Object[]{Boolean.valueOf(true)});
                } catch (Exception ignored) {
                }
            }
        }

    }

    @Override
    public String filterUrl(String url) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{url}, this, patchRedirect, false, 2472)) {
            return (String) PatchProxy.accessDispatch(new Object[]{url}, this, patchRedirect, false, 2472);
        } else if (TextUtils.isEmpty(url)) {
            // Null or empty input yields an empty string rather than null, so callers always get a
            // string back.
            return "";
        } else {
            String purUrl = url.trim();
            // Strip a trailing zero-width space.
            if (purUrl.endsWith("\u200b")) {
                purUrl = purUrl.substring(0, purUrl.length() - 1);
            }

            // The product query parameter is appended only when it is absent or empty, so a value
            // already in the URL is kept and the parameter is never duplicated.
            if (TitansWebHelper.isTrustedUrl(purUrl)) {
                Uri uri = Uri.parse(purUrl);
                if (TextUtils.isEmpty(uri.getQueryParameter("product"))) {
                    purUrl = uri.buildUpon().appendQueryParameter("product", "dpapp").build().toString();
                }
            }

            if (DeviceInfo2.isDebug()) {
                String onlineKey = this.getContext().getSharedPreferences("com.dianping.mapidebugagent", 0).getString(DebugConstants.webviewOnlineKey, "");
                String betaKey = this.getContext().getSharedPreferences("com.dianping.mapidebugagent", 0).getString(DebugConstants.webviewBetaKey, "");
                if (!TextUtils.isEmpty(onlineKey) && !TextUtils.isEmpty(betaKey) && purUrl.startsWith("http")) {
                    // Only the first occurrence is replaced, and replaceFirst reads onlineKey as a
                    // regular expression, so a dot in it matches any character; URLs not starting
                    // with http are left alone.
                    purUrl = purUrl.replaceFirst(onlineKey, betaKey);
                }
            }

            return purUrl;
        }
    }

    @Override
    public Map<String, String> buildHeaders(Map<String, String> map) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{map}, this, patchRedirect, false, 2473)) {
            return (Map) PatchProxy.accessDispatch(new Object[]{map}, this, patchRedirect, false, 2473);
        } else {
            // Parent headers are built first, so the entries put below replace any parent value
            // with the same name.
            map = super.buildHeaders(map);
            // Headers are added only when the view's context is a HolyActivity, since the city,
            // token and location all come from that activity.
            if (this.getContext() != null && this.getContext() instanceof HolyActivity) {
                HolyActivity activity = (HolyActivity) this.getContext();
                Location location = activity.location();
                map.put("X-DP-CityId", String.valueOf(activity.cityId()));
                map.put("X-DP-Token", activity.accountService().getToken());
                // Without a location, latitude and longitude are sent as empty strings rather than
                // omitted; otherwise they are formatted with Location.COORDINATE_FORMAT.
                map.put("X-DP-Lat", null == location ? "" : Location.COORDINATE_FORMAT.format(location.getLatitude()));
                map.put("X-DP-Lng", null == location ? "" : Location.COORDINATE_FORMAT.format(location.getLongitude()));
            }

            return map;
        }
    }
}
