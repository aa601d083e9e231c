/*
 * Times WebView page loads by URL and reports them through PerformanceMonitor.reportEvent.
 * onPageStarted records an uptime start for the URL, and onPageFinished or onReceivedError report
 * the time elapsed since that start. A start still pending when the next page starts is reported
 * then. URLs passed to shouldOverrideUrlLoading are skipped on both start and finish.
 */
package com.meituan.android.common.performance;

import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class WebViewClientAnalyser {

    /**
     * Two minutes in milliseconds; isBadCase drops longer or negative durations.
     */
    private static final int MAX_TIME = 120000;
    private static final String TAG = "PerformanceWebClient";
    /**
     * Holds at most one entry, because every callback clears it and onPageStarted adds only the
     * current URL.
     */
    Map<String, Long> reportUrls = new HashMap<>();
    /**
     * Grows for the instance's lifetime, so a URL once overridden is skipped on every later start
     * and finish.
     */
    Set<String> skipSets = new HashSet<>();

    public void shouldOverrideUrlLoading(String url) {
        try {
            skipSets.add(url);
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    public void onPageStarted(String url) {
        try {
            long startTime = SystemClock.uptimeMillis();
            // A pending start is reported with the new start as its end; started at 1000 with the
            // next page at 1800 reports 800 ms.
            if (!reportUrls.isEmpty()) {
                for (String key : reportUrls.keySet()) {
                    reportLoadTime(key, startTime - reportUrls.get(key));
                }
            }
            reportUrls.clear();
            if (skipSets.contains(url)) {
                Log.d(TAG, "skip url on startLoad");
                return;
            }
            reportUrls.put(url, startTime);
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    public void onPageFinished(String url) {
        try {
            long endTime = SystemClock.uptimeMillis();
            if (skipSets.contains(url)) {
                Log.d(TAG, "skip url on loadFinish");
                reportUrls.clear();
                return;
            }
            if (reportUrls.containsKey(url)) {
                reportLoadTime(url, endTime - reportUrls.get(url));
            }
            reportUrls.clear();
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    public void onReceivedError(String url, int errorCode) {
        try {
            long endTime = SystemClock.uptimeMillis();
            // Without a recorded start the error is reported with time 0, which isBadCase accepts.
            if (reportUrls.containsKey(url)) {
                reportLoadError(url, endTime - reportUrls.get(url), errorCode);
            } else {
                reportLoadError(url, 0L, errorCode);
            }
            reportUrls.clear();
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    private void reportLoadTime(String url, long time) {
        try {
            try {
                if (isBadCase(time)) {
                    return;
                }
                Map<String, Object> valueParams = new HashMap<>();
                Uri uri = Uri.parse(url);
                // The name is host plus path, so query and fragment are dropped; a URL without a
                // host yields the text "null" before the path.
                valueParams.put("name", uri.getHost() + uri.getPath());
                Map<String, Object> cstParams = new HashMap<>();
                cstParams.put("mobile.webview.load", time);
                PerformanceMonitor.reportEvent("timer", cstParams, valueParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    /**
     * Sends a timer event for the elapsed time and a counter event, both tagged with the same map
     * holding the name and error code.
     */
    private void reportLoadError(String url, long time, int errorCode) {
        try {
            try {
                if (isBadCase(time)) {
                    return;
                }
                Map<String, Object> valueParams = new HashMap<>();
                Uri uri = Uri.parse(url);
                valueParams.put("name", uri.getHost() + uri.getPath());
                valueParams.put("code", errorCode);

                Map<String, Object> cstParams = new HashMap<>();
                cstParams.put("mobile.webview.load", time);
                PerformanceMonitor.reportEvent("timer", cstParams, valueParams);

                Map<String, Object> cstParams1 = new HashMap<>();
                cstParams1.put("mobile.webview.error", "1");
                PerformanceMonitor.reportEvent("counter", cstParams1, valueParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    private boolean isBadCase(long time) {
        // For example, 120000 ms is kept and 120001 ms is rejected.
        if (time < 0 || time > MAX_TIME) {
            return true;
        }
        return false;
    }
}
