/*
 * Keeps in-memory, newest-first histories of opened URL schemes and of start and show events. They
 * live in public static copy-on-write lists that other code can read directly. Each log entry ends
 * with a timestamp from TimeUtils, formatted by the shared dateFormat.
 */
package com.dianping.holybase.util;

import android.text.TextUtils;

import com.dianping.util.LogUtils;
import com.dianping.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class UrlSchemeLog {

    private final static String TAG = UrlSchemeLog.class.getSimpleName();

    private final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    public final static CopyOnWriteArrayList<String> schemes = new CopyOnWriteArrayList<>();
    public final static CopyOnWriteArrayList<String> logs = new CopyOnWriteArrayList<>();

    public static void addScheme(String scheme) {
        if (!TextUtils.isEmpty(scheme)) {
            putLog("start: " + scheme);
            LogUtils.debug(TAG, "urlSchema: " + scheme);

            // Trimming happens before the insert and only when the size is above 10, so the list
            // holds at most 11 entries. For example, at 11 one entry is dropped and the new one
            // brings it back to 11.
            if (schemes.size() > 10) {
                schemes.remove(schemes.size() - 1);
            }
            schemes.add(0, scheme);
        }
    }

    public static void logShow(String scheme) {
        if (!TextUtils.isEmpty(scheme)) {
            putLog("show: " + scheme);
        }
    }

    private static void putLog(String info) {
        if (TextUtils.isEmpty(info)) {
            return;
        }

        // Same pattern with a limit of 20, leaving at most 21 entries, with the oldest at the end.
        if (logs.size() > 20) {
            logs.remove(logs.size() - 1);
        }
        // Each entry is the info text followed by a "yyyy-MM-dd HH:mm:ss" time in the default
        // locale.
        logs.add(0, info + " " + dateFormat.format(new Date(TimeUtils.currentTimeMillis())));
        if (DeviceInfo2.isDebug()) {
            LogUtils.debug(TAG, "putUrlSchemeInternal: " + info + " " + dateFormat.format(new Date(TimeUtils.currentTimeMillis())));
        }
    }
}
