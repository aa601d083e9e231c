/*
 * Extends the Titans WebView client for a LunaTitansFragment. It cancels loads with SSL errors,
 * sends URLs that have a request parameter or pass TitansWebHelper.isTrustedUrl back through
 * fragment.loadUrl, and adds account, city and location request headers. Load errors go to
 * CodeArgus.i together with the URL scheme log from getCookieString. Cases not handled here fall
 * through to TitansBaseWebViewClient.
 */
package com.dianping.luna.web;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.dianping.argus.CodeArgus;
import com.dianping.holybase.app.HolyActivity;
import com.dianping.holybase.service.locationservice.model.Location;
import com.dianping.holybase.util.UnionIdManager;
import com.dianping.holybase.util.UrlSchemeLog;
import com.dianping.luna.R;
import com.dianping.luna.app.utils.TitansWebHelper;
import com.dianping.luna.web.view.LunaTitansFragment;
import com.dianping.titans.factory.TitansBaseWebViewClient;
import com.dianping.titans.ui.TitansBaseFragment;
import com.dianping.util.f;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LunaWebViewClient extends TitansBaseWebViewClient {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The same object the superclass received, kept with its Luna type. The constructor's cast
     * throws ClassCastException for any other TitansBaseFragment.
     */
    private LunaTitansFragment fragment;

    public LunaWebViewClient(TitansBaseFragment fragment) {
        super(fragment);
        this.fragment = (LunaTitansFragment)fragment;
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{webView,sslErrorHandler,sslError}, this, changeQuickRedirect, false, 2512)) {
            PatchProxy.accessDispatchVoid(new Object[]{webView,sslErrorHandler,sslError}, this, changeQuickRedirect, false, 2512);
        } else {
            // Every SSL error cancels the load, whatever the error type.
            sslErrorHandler.cancel();
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{webView,url,bitmap}, this, changeQuickRedirect, false, 2513)) {
            PatchProxy.accessDispatchVoid(new Object[]{webView,url,bitmap}, this, changeQuickRedirect, false, 2513);
        } else {
            // A URL that has a request parameter is not kept as started: the WebView steps back,
            // the fragment reloads the URL, and the inherited loading flag is cleared. The base
            // onPageStarted is skipped on this branch.
            if (LunaTitansFragment.hasRequestParam(url)) {
                webView.goBack();
                webView.findViewById(R.id.ds_progress);
                fragment.loadUrl(url);
                loading = false;
            } else {
                // Other URLs are stored in the fragment in their processUrl form through
                // setUrlOnly, and then the base handling runs.
                fragment.setUrlOnly(fragment.processUrl(url));
                super.onPageStarted(webView, url, bitmap);
            }
        }
    }

    /**
     * Adds unionid, token, cityId, lat and lng to the superclass headers. token and cityId are
     * empty strings while the fragment has no activity. lat and lng are empty without a location,
     * and are otherwise formatted with Location.COORDINATE_FORMAT.
     */
    @Override
    protected Map<String, String> getHeaders() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2514)) {
            return (Map<String, String>) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2514);
        }
        // The five keys are put into the map the superclass returned, replacing any entries with
        // the same names.
        Map<String, String> headers = super.getHeaders();

        headers.put("unionid", UnionIdManager.getInstance().getUnionId());
        headers.put("token", fragment.getActivity()==null?"":((HolyActivity)fragment.getActivity()).accountService().getToken());
        headers.put("cityId", fragment.getActivity()==null?"":String.valueOf(((HolyActivity)fragment.getActivity()).cityId()));
        // The location is read through getContext, while token and cityId use getActivity.
        // Whichever is non-null must be a HolyActivity.
        Location location = fragment.getContext()==null?null:((HolyActivity) fragment.getContext()).location();
        String latStr="";
        String lngStr="";
        if(location!=null) {
            latStr = Location.COORDINATE_FORMAT.format(location.getLatitude());
            lngStr = Location.COORDINATE_FORMAT.format(location.getLongitude());
        }
        headers.put("lat", latStr);
        headers.put("lng", lngStr);
        return headers;
    }

    @Override
    public boolean shouldOverrideUrlLoading(android.webkit.WebView webView, String url) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{webView,url}, this, changeQuickRedirect, false, 2515)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{webView,url}, this, changeQuickRedirect, false, 2515);
        }

        // A null URL returns false, which leaves the load to the WebView.
        if (url == null) {
            return false;
        }

        // The external marker must appear as a query parameter, after ? or &. The load is consumed
        // only when openExternal(url) also returns true; otherwise the checks below run.
        if (url.startsWith("http") && (url.contains("&tag=external") || url.contains("?tag=external") || url.contains("?external=true") || url.contains("&external=true")) && openExternal(url)) {
            return true;
        } else if (url.startsWith("dpshare://_")) {
            return true;
        } else {
            f.a("shouldOverrideUrlLoading:url = " +url);

            // Trusted URLs are loaded by the fragment rather than the WebView, and the original
            // load is consumed. All other URLs go to the base handling.
            if (TitansWebHelper.isTrustedUrl(url)) {
                fragment.loadUrl(url);
                return true;
            }

            return super.shouldOverrideUrlLoading(webView, url);
        }
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{webView,request,errorResponse}, this, changeQuickRedirect, false, 2516)) {
            PatchProxy.accessDispatchVoid(new Object[]{webView,request,errorResponse}, this, changeQuickRedirect, false, 2516);
        } else {
            super.onReceivedHttpError(webView, request, errorResponse);
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{webView,new Integer(errorCode),description,failingUrl}, this, changeQuickRedirect, false, 2517)) {
            PatchProxy.accessDispatchVoid(new Object[]{webView,new Integer(errorCode),description,failingUrl}, this, changeQuickRedirect, false, 2517);
        } else {
            // The record holds the error code, the description, the failing URL and, under scheme,
            // the getCookieString text. It is passed to CodeArgus.i with the failing URL as the
            // first argument.
            JSONObject errorInfo = new JSONObject();
            try {
                errorInfo.put("errorCode", errorCode);
                errorInfo.put("description", description);
                errorInfo.put("failingUrl", failingUrl);
                errorInfo.put("scheme", getCookieString());
                CodeArgus.i(failingUrl, errorInfo.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The base handler runs even when building the JSON throws.
            super.onReceivedError(webView, errorCode, description, failingUrl);
        }
    }

    /**
     * Joins the entries of UrlSchemeLog.schemes, each followed by a newline, and gives ""
     * when empty. For example, ["a=1","b=2"] becomes "a=1\nb=2\n".
     */
    public String getCookieString() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2518)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2518);
        }
        // Entries are iterated as raw objects and cast to String, so any entry that is not a
        // String throws ClassCastException.
        Iterator item = UrlSchemeLog.schemes.iterator();
        String logitem = "";
        while(item.hasNext()) {
            logitem += (String) item.next() + "\n";
        }
        return logitem;
    }
}
