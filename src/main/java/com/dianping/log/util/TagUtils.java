/*
 * Normalizes log tags before LogDispatcher appends them to the class name. It prints a debug-only
 * notice whenever a tag is cut.
 */
package com.dianping.log.util;

import android.text.TextUtils;

import com.dianping.log.LogDispatcher;

public class TagUtils {

    private static final String logTag = TagUtils.class.getSimpleName();

    /**
     * 预处理日志的tag
     *
     * 1、tag为空时赋为默认值。
     * 2、tag长度超过50字符时截断为前45个字符加"..."。
     */
    public static String truncateTag(String message) {

        String tag = message;
        if (TextUtils.isEmpty(tag)) {
            tag = "";
        } else if (tag != null && tag.length() > 50) {
            // A 60-character tag becomes its first 45 characters plus three dots, 48 in all. A tag
            // of exactly 50 characters is kept whole.
            tag = tag.substring(0, 50 - 5) + "...";
            boolean debug = DebugChecker.isDebuggable(LogDispatcher.getAppContext());
            if (debug)
                DebugLog.error(logTag, "Tag toooooooo long, it's over:50, -------->" + tag);
        }
        return tag;
    }
}
