/*
 * A plain holder for one named group of entries, filled by DefaultReporter and read by the storage
 * code.
 */
package com.meituan.android.common.performance.report;

import org.json.JSONArray;

public class ReportBatch {
    public String name;
    public String group;
    public int priority;
    public boolean enabled;

    public JSONArray entries = new JSONArray();
}
