/*
 * Maps an instrumented class name to a page name and feeds that name into PerformanceMonitor's
 * timer calls: analyseLoadTime starts a timer, analyseLoadGui marks it loaded on the main thread,
 * and analyseLoadReport stops it. The page table is read lazily from the "handler" asset as one
 * UTF string holding a JSON object. It is cached in a static map shared by all three entry points.
 * Resolution depends on ActivityNameTracker's current activity and activity stack, and an empty
 * result means nothing is logged.
 */
package com.meituan.android.common.performance;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.meituan.android.common.performance.utils.ActivityNameTracker;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadTimeAnalyser {
    /**
     * Maps a page name to a string of class names. It stays null until an asset load succeeds, so
     * each entry call retries the load while it is null.
     */
    private static HashMap<String, String> cachedPages;
    /**
     * Only the false default is shown; when true, debugLog prints to stdout and swallowed load
     * errors print stack traces.
     */
    private static boolean debugEnabled = false;

    private static void debugLog(String log) {
        try {
            if (debugEnabled) {
                System.out.println(log);
            }
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    /**
     * With loadActivity true, returns clzName itself. Otherwise returns the page key whose value
     * contains clzName, preferring the current activity's name, then the first match found while
     * walking the activity stack. Returns "" on empty input, a current activity without character
     * code 64, no cache, no match or any error.
     */
    private static String resolveActivityName(String clzName, boolean loadActivity) {
        try {
            String logicName;
            debugLog("logic clazzName::" + clzName);
            if (TextUtils.isEmpty(clzName) || TextUtils.isEmpty(ActivityNameTracker.currentActivity)) {
                debugLog("logic \u4f20\u8fdb\u6765\u7a7a\u4e32 \u8fd4\u56de\u7a7a");
                return "";
            }
            // The current activity name is the prefix of currentActivity before the first
            // character code 64; a string with none yields "".
            int atChar = ActivityNameTracker.currentActivity.indexOf(64);
            if (atChar == -1) {
                debugLog("logic \u4f20\u8fdb\u6765\u6ca1\u6709@\u7684\u5b57\u7b26\u4e32 \u8fd4\u56de\u7a7a");
                return "";
            }
            String currentActivityName = ActivityNameTracker.currentActivity.substring(0, atChar);
            debugLog("logic currentActivityName::" + currentActivityName);
            if (loadActivity) {
                logicName = clzName;
                debugLog("logic \u5f53\u524d\u547d\u4e2dactivity(activity\u63d2\u6869)::" + logicName);
            } else {
                // Collects every page whose class list contains clzName; matching is by substring,
                // so a short name can match inside a longer one.
                HashSet<String> logicKeys = new HashSet<>();
                if (cachedPages == null) {
                    return "";
                }
                for (Map.Entry<String, String> entry : cachedPages.entrySet()) {
                    if (entry.getValue().contains(clzName)) {
                        logicKeys.add(entry.getKey());
                    }
                }
                // The loop ends by break when a key equals the current activity name; otherwise
                // the else branch returns once the keys run out.
                Iterator<String> it = logicKeys.iterator();
                while (true) {
                    String logic;
                    if (it.hasNext()) {
                        logic = it.next();
                        if (logic.equals(currentActivityName)) {
                            debugLog("logic \u5f53\u524d\u547d\u4e2dactivity(\u7f51\u7edc\u8bf7\u6c42\u7c7b\u63d2\u6869)::" + logic);
                            debugLog("logic \u5f53\u524d\u7684\u7f51\u7edc\u64cd\u4f5c\u64cd\u4f5c::" + clzName);
                            logicName = logic;
                            break;
                        }
                    } else {
                        // 当前页面不匹配时，在已打开的页面中查找
                        if (ActivityNameTracker.activityStack.contains(currentActivityName)) {
                            for (String activityName : ActivityNameTracker.activityStack) {
                                Iterator<String> it2 = logicKeys.iterator();
                                while (it2.hasNext()) {
                                    logic = it2.next();
                                    if (activityName.equals(logic)) {
                                        debugLog("logic \u3010\u5df2\u6253\u5f00\u65b0\u754c\u9762\u3011\u5f53\u524d\u547d\u4e2dactivity(\u7f51\u7edc\u8bf7\u6c42\u7c7b\u63d2\u6869)::" + logic);
                                        debugLog("logic \u3010\u5df2\u6253\u5f00\u65b0\u754c\u9762\u3011\u5f53\u524d\u7684\u7f51\u7edc\u64cd\u4f5c\u64cd\u4f5c::" + clzName);
                                        return logic;
                                    }
                                }
                            }
                        }
                        debugLog("logic \u6ca1\u6709\u5339\u914d\u503c \u4f20\u7a7a");
                        return "";
                    }
                }
            }
            return logicName;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
            return "";
        }
    }

    /**
     * Copies each top-level JSON key with its value read as a string. Malformed JSON is reported
     * and yields null, which leaves cachedPages null so the next entry call loads again.
     */
    private static HashMap<String, String> parsePageMap(String pageMapStr) throws JSONException {
        try {
            HashMap<String, String> pageMap = new HashMap<>();
            JSONObject jsonRoot = new JSONObject(pageMapStr);
            Iterator<String> keys = jsonRoot.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = jsonRoot.getString(key);
                pageMap.put(key, value);
            }
            debugLog("json : " + jsonRoot);
            return pageMap;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
            return null;
        }
    }

    /**
     * Does nothing unless ActivityNameTracker.application is set. The asset is read through an
     * ObjectInputStream as a single readUTF string, and failures are printed only in debug mode.
     */
    private static void loadPageMap() {
        try {
            try {
                if (ActivityNameTracker.application != null) {
                    AssetManager assetManager = ActivityNameTracker.application.getAssets();
                    InputStream inputStream = assetManager.open("handler");
                    ObjectInputStream inputStream2 = new ObjectInputStream(inputStream);
                    cachedPages = parsePageMap(inputStream2.readUTF());
                    inputStream2.close();
                    inputStream.close();
                }
            } catch (Throwable e) {
                if (debugEnabled) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    /**
     * A resolved name starts a timer through logInfo.
     */
    public static void analyseLoadTime(String clzName, boolean loadActivity) {
        try {
            if (cachedPages == null) {
                loadPageMap();
            }
            debugLog("LoadTimeAnalyser:loadTimeStart1:" + ActivityNameTracker.currentActivity);
            String log1 = resolveActivityName(clzName, loadActivity);
            debugLog("LoadTimeAnalyser:loadTimeStart2:" + log1);
            if (!TextUtils.isEmpty(log1)) {
                PerformanceMonitor.logInfo(log1);
            }
        } catch (Throwable e) {
            try {
                if (debugEnabled) {
                    e.printStackTrace();
                }
            } catch (Throwable e2) {
                PerformanceMonitor.reportException(e2, "perf", false);
            }
        }
    }

    /**
     * A resolved name marks the timer loaded through logWarning.
     */
    public static void analyseLoadGui(String clzName, boolean loadActivity) {
        try {
            if (cachedPages == null) {
                loadPageMap();
            }
            debugLog("LoadTimeAnalyser:loadTimeGui1:" + ActivityNameTracker.currentActivity);
            String log2 = resolveActivityName(clzName, loadActivity);
            debugLog("LoadTimeAnalyser:loadTimeGui2:" + log2);
            if (!TextUtils.isEmpty(log2)) {
                PerformanceMonitor.logWarning(log2);
            }
        } catch (Throwable e) {
            try {
                if (debugEnabled) {
                    e.printStackTrace();
                }
            } catch (Throwable e2) {
                PerformanceMonitor.reportException(e2, "perf", false);
            }
        }
    }

    /**
     * A resolved name stops the timer through logError.
     */
    public static void analyseLoadReport(String clzName, boolean loadActivity) {
        try {
            if (cachedPages == null) {
                loadPageMap();
            }
            debugLog("LoadTimeAnalyser:loadTimeReport1:" + ActivityNameTracker.currentActivity);
            String log3 = resolveActivityName(clzName, loadActivity);
            debugLog("LoadTimeAnalyser:loadTimeReport2:" + log3);
            if (!TextUtils.isEmpty(log3)) {
                PerformanceMonitor.logError(log3);
            }
        } catch (Throwable e) {
            try {
                if (debugEnabled) {
                    e.printStackTrace();
                }
            } catch (Throwable e2) {
                PerformanceMonitor.reportException(e2, "perf", false);
            }
        }
    }
}
