/*
 * Lazily creates one shared DefaultReporter on the first getInstance call, using double-checked
 * locking on a volatile field.
 */
package com.meituan.android.common.performance.report;

public class ReporterHolder {
    private volatile static Reporter instance = null;

    public static Reporter getInstance() {
        if (instance == null) {
            synchronized (ReporterHolder.class) {
                if (instance == null) {
                    instance = new DefaultReporter();
                }
            }
        }
        return instance;
    }
}
