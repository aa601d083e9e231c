/*
 * Formats class-tagged messages and fans them out to registered LogListener objects at a named
 * level. Messages logged through the public methods are always sent at error level. The type
 * string is the class's canonical name, plus :: and the truncated tag when one is given. The
 * static app context supplies debug checks to TagUtils and DebugLog.
 */
package com.dianping.log;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.log.listener.LogListener;
import com.dianping.log.util.LogLevel;
import com.dianping.log.util.TagUtils;

import java.util.ArrayList;

public class LogDispatcher {

    private static final String tag = LogDispatcher.class.getSimpleName();

    private static ArrayList<LogListener> listeners = new ArrayList<>();
    private static Context appContext;

    public static void logWithClass(Class clazz, String message) {
        logWithClassAndTag(clazz, null, message);
    }

    public static void logWithClassAndTag(Class clazz, String tag, String message) {
        if (clazz == null) {
            // Throws for a null class before any work is done, so callers get an immediate failure
            // instead of a malformed type.
            throw new NullPointerException("clazz can not null...");
        }
        String log = TagUtils.truncateTag(tag);
        // For example, class com.x.Foo with tag net gives the type com.x.Foo::net. A null or empty
        // tag gives plain com.x.Foo.
        dispatch(LogLevel.getErrorLevel(), TextUtils.isEmpty(log) ? clazz.getCanonicalName() : clazz.getCanonicalName() + "::" + log, message);
    }

    private static void dispatch(String tag, String type, String log) {
        // With no listeners the message is dropped without error.
        if (listeners != null && !listeners.isEmpty()) {
            for (int i = 0; i < listeners.size(); i++) {
                dispatchTo(listeners.get(i), tag, type, log);
            }
        }
    }

    /**
     * The parameter named tag holds the level string, matched case-insensitively. Levels other
     * than normal and error reach no listener.
     */
    private static void dispatchTo(LogListener listener, String tag, String type, String log) {
        if (LogLevel.getNormalLevel().equalsIgnoreCase(tag)) {
            listener.onNormal(tag, type, log);
        } else if (LogLevel.getErrorLevel().equalsIgnoreCase(tag)) {
            listener.onError(tag, type, log);
        }
    }

    public static Context getAppContext() {
        // Returns null while appContext is unset, and DebugChecker then treats the app as not
        // debuggable.
        return appContext == null ? null : appContext.getApplicationContext();
    }
}
