/*
 * Times WebView page loads and reports them through PerformanceMonitor. onPageStarted stamps the
 * URL unless shouldOverrideUrlLoading saw it before, and onPageFinished or onReceivedError turns
 * that stamp into a timer event, plus an error counter for failures. startTimes is cleared before
 * every insert, so it holds at most one pending URL. redirectUrls is never cleared by this class,
 * so a URL overridden once is never timed again by this client.
 */
package com.dianping.titans.factory;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meituan.android.common.performance.PerformanceMonitor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PerformanceWebClient extends WebViewClient {

    Map<String, Long> startTimes = new HashMap<String, Long>();
    Set<String> redirectUrls = new HashSet<String >();

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, final String url) {
        redirectUrls.add(url);
        return super.shouldOverrideUrlLoading(view,url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        final long stamp = SystemClock.uptimeMillis();
        // A pending start means the previous page never finished, so its time up to this start is
        // reported; for example, a stamp at 1000 and a new start at 3500 report 2500 ms.
        if (!startTimes.isEmpty()) {
            for (String key : startTimes.keySet()) {
                reportLoadTime(key,stamp - startTimes.get(key));
            }
        }
        startTimes.clear();
        if (redirectUrls.contains(url)){
            Log.d("PerformanceWebClient", "skip url on startLoad");
        }else {
            startTimes.put(url, stamp);
        }



    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        final long stamp = SystemClock.uptimeMillis();
        // Redirected URLs are never stamped, so only the pending entry is dropped.
        if (redirectUrls.contains(url)) {
            Log.d("PerformanceWebClient", "skip url on loadFinish");
            startTimes.clear();
        }else {
            if (startTimes.containsKey(url)) {
                reportLoadTime(url,stamp - startTimes.get(url));
            }
            startTimes.clear();
        }


    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        final long stamp = SystemClock.uptimeMillis();
        if (startTimes.containsKey(failingUrl)) {
            reportLoadError(failingUrl,stamp - startTimes.get(failingUrl));
        } else {
            // With no start stamp the error is still reported with duration 0, which passes the
            // range check.
            reportLoadError(failingUrl,0);
        }
        startTimes.clear();
    }

    private void reportLoadTime(String url, long time) {
        try {

            if (isInvalidDuration(time)) return;
            Map<String, Object> tags = new HashMap<>();
            tags.put("name", url);

            Map<String, Object> values = new HashMap<>();
            values.put("mobile.webview.load", time);
            PerformanceMonitor.reportEvent("timer", values, tags);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportLoadError(String url, long time) {
        try {

            if (isInvalidDuration(time)) return;
            Map<String, Object> tags = new HashMap<>();
            tags.put("name", url);


            Map<String, Object> values = new HashMap<>();
            values.put("mobile.webview.load", time);
            PerformanceMonitor.reportEvent("timer", values, tags);

            // A second, counter event with the same URL tag records one failure after the timer
            // event above.
            Map<String, Object> values2 = new HashMap<>();
            values2.put("mobile.webview.error", "1");
            PerformanceMonitor.reportEvent("counter", values2, tags);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts 0 to 120000 ms (two minutes) inclusive; both reporters silently drop anything
     * outside that range.
     */
    private boolean isInvalidDuration(long time) {
        return time < 0 ||  time > 2 * 60 * 1000;
    }
}
