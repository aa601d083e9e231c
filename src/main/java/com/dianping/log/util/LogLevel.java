/*
 * Supplies the two level names that LogDispatcher matches case-insensitively.
 */
package com.dianping.log.util;

public class LogLevel {

    public static String getErrorLevel() {
        return "error";
    }

    public static String getNormalLevel() {
        return "normal";
    }


}
