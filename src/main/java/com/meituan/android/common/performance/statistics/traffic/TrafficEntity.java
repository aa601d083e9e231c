/*
 * Holds one traffic measurement and turns it into a "timer" JSON payload. Traffic values go under
 * metrics and the page name goes under tags. TrafficCollector fills it twice: page records carry
 * all four values, while session records set only business and image traffic with the page name
 * "session". Unset values stay 0 and, apart from business traffic, are left out of the output.
 */
package com.meituan.android.common.performance.statistics.traffic;

import com.meituan.android.common.performance.PerformanceMonitor;
import com.meituan.android.common.performance.statistics.StatisticsPayload;
import com.meituan.android.common.performance.utils.DebugLog;

import org.json.JSONObject;

public class TrafficEntity extends StatisticsPayload {
    /**
     * Business bytes up to the page's refresh snapshot, after subtracting the flagged image bytes;
     * can be negative when no refresh arrived.
     */
    private long flagBusinessTraffic;
    /**
     * Page or session bytes after subtracting image bytes; written even when 0.
     */
    private long businessTraffic;
    private long flagImgTraffic;
    /**
     * Accumulator growth over the page or session; written only when positive.
     */
    private long imgTraffic;
    private String pageName;

    public void setPageName(String pageName) {
        try {
            this.pageName = pageName;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    public String getPageName() {
        String result;
        try {
            result = pageName;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
            result = "";
        }
        return result;
    }

    public void setFlagBusinessTraffic(long flagBusinessTraffic) {
        try {
            this.flagBusinessTraffic = flagBusinessTraffic;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    public void setBusinessTraffic(long businessTraffic) {
        try {
            this.businessTraffic = businessTraffic;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    public void setImgTraffic(long imgTraffic) {
        try {
            this.imgTraffic = imgTraffic;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    public void setFlagImgTraffic(long flagImgTraffic) {
        try {
            this.flagImgTraffic = flagImgTraffic;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject root = null;
        try {
            root = new JSONObject();
            try {
                root.put("type", "timer");
                JSONObject metrics = new JSONObject();
                // Zero or negative flag and image values are omitted, while business traffic is
                // always written.
                if (flagBusinessTraffic > 0) {
                    metrics.put("mobile.business.flagTraffic", flagBusinessTraffic);
                }
                if (flagImgTraffic > 0) {
                    metrics.put("mobile.img.flagTraffic", flagImgTraffic);
                }
                metrics.put("mobile.business.traffic", businessTraffic);
                if (imgTraffic>0) {
                    metrics.put("mobile.img.traffic", imgTraffic);
                }
                root.put("metrics", metrics);
                JSONObject tags = new JSONObject();
                // The current session name for page records, or "session" for session records.
                tags.put("pageName", getPageName());
                root.put("tags", tags);
            } catch (Throwable e) {
                DebugLog.error("TrafficEntity", e.toString());
            }
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
            root = null;
        }
        return root;
    }
}
