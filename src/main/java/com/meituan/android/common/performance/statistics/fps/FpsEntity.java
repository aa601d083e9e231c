package com.meituan.android.common.performance.statistics.fps;

import android.text.TextUtils;

import com.meituan.android.common.performance.PerformanceMonitor;
import com.meituan.android.common.performance.statistics.StatisticsPayload;
import com.meituan.android.common.performance.utils.DebugLog;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FpsEntity extends StatisticsPayload {

    /**
     * Frame counts are copied into the tags as given, with no unit conversion.
     */
    private int badFrameCount;

    private int totalFrameCount;

    /**
     * Held in nanoseconds as set; getBadPeriod and the tag value are in milliseconds.
     */
    private long badPeriod;

    private long totalPeriod;

    private String pageName;

    private String fragment;

    /**
     * Nanosecond values, one per slot; toJson skips slots that are zero or negative, so unfilled
     * slots never reach the report.
     */
    private long[] topBadFrame;

    /**
     * Per-frame periods in nanoseconds, filtered and converted the same way as topBadFrame.
     */
    private long[] topBadPeriod;

    /**
     * The scroll fields mirror the overall ones and only reach the JSON when scrollTotalPeriod is
     * positive.
     */
    private int scrollBadFrameCount;

    private int scrollTotalFrameCount;

    private long scrollBadPeriod;

    private long scrollTotalPeriod;

    private long[] scrollTopBadFrame;

    private long[] scrollTopBadPeriod;

    public void setPageName(String pageName) {
        try {
            this.pageName = pageName;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    public String getPageName() {
        try {
            return pageName;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
        // Fallback after a reported error; an empty string rather than null keeps a pageName key
        // in the tags.
        return "";
    }

    public int getBadFrameCount() {
        try {
            return badFrameCount;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
        // Parses to 0, the fallback after a reported error.
        return Integer.valueOf("0");
    }

    public void setBadFrameCount(int badFrameCount) {
        try {
            this.badFrameCount = badFrameCount;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    public int getTotalFrameCount() {
        try {
            return totalFrameCount;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
        return Integer.valueOf("0");
    }

    public void setTotalFrameCount(int totalFrameCount) {
        try {
            this.totalFrameCount = totalFrameCount;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    public long getBadPeriod() {
        try {
            // TimeUnit.convert truncates toward zero: 16,666,667 ns becomes 16 ms, and anything
            // under 1,000,000 ns becomes 0.
            return TimeUnit.MILLISECONDS.convert(badPeriod, TimeUnit.NANOSECONDS) ;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
        return Long.valueOf("0");
    }

    /**
     * Takes nanoseconds, the unit getBadPeriod converts from.
     */
    public void setBadPeriod(long badPeriod) {
        try {
            this.badPeriod = badPeriod;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    public long getTotalPeriod() {
        try {
            return TimeUnit.MILLISECONDS.convert(totalPeriod, TimeUnit.NANOSECONDS) ;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
        return Long.valueOf("0");
    }

    public void setTotalPeriod(long totalPeriod) {
        try {
            this.totalPeriod = totalPeriod;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    /**
     * Returns the stored array itself, not a copy, so changes to it show up in a later toJson.
     */
    public long[] getTopBadFrame() {
        try {
            return topBadFrame;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
        return null;
    }

    /**
     * Keeps the caller's array by reference.
     */
    public void setTopBadFrame(long[] topCost) {
        try {
            topBadFrame = topCost;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    public long[] getTopBadPeriod() {
        try {
            return topBadPeriod;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
        return null;
    }

    public int getScrollBadFrameCount() {
        try {
            return scrollBadFrameCount;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
        return Integer.valueOf("0");
    }

    public void setScrollBadFrameCount(int scrollBadFrameCount) {
        try {
            this.scrollBadFrameCount = scrollBadFrameCount;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    public int getScrollTotalFrameCount() {
        try {
            return scrollTotalFrameCount;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
        return Integer.valueOf("0");
    }

    public void setScrollTotalFrameCount(int scrollTotalFrameCount) {
        try {
            this.scrollTotalFrameCount = scrollTotalFrameCount;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    public long getScrollBadPeriod() {
        try {
            // Same truncating nanosecond-to-millisecond conversion as getBadPeriod.
            return TimeUnit.MILLISECONDS.convert(scrollBadPeriod, TimeUnit.NANOSECONDS) ;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
        return Long.valueOf("0");
    }

    public void setScrollBadPeriod(long scrollBadPeriod) {
        try {
            this.scrollBadPeriod = scrollBadPeriod;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    public long getScrollTotalPeriod() {
        try {
            return TimeUnit.MILLISECONDS.convert(scrollTotalPeriod, TimeUnit.NANOSECONDS) ;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
        return Long.valueOf("0");
    }

    public void setScrollTotalPeriod(long scrollTotalPeriod) {
        try {
            this.scrollTotalPeriod = scrollTotalPeriod;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    public long[] getScrollTopBadFrame() {
        try {
            return scrollTopBadFrame;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
        return null;
    }

    public void setScrollTopBadFrame(long[] scrollTopCost) {
        try {
            scrollTopBadFrame = scrollTopCost;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    public long[] getScrollTopBadPeriod() {
        try {
            return scrollTopBadPeriod;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
        return null;
    }

    public void setScrollTopBadPeriod(long[] scrollTopBadPeriod) {
        try {
            this.scrollTopBadPeriod = scrollTopBadPeriod;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    /**
     * Stored by reference like the other arrays.
     */
    public void setTopBadPeriod(long[] topBadPeriod) {
        try {
            this.topBadPeriod = topBadPeriod;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }


    /**
     * Optional; toJson adds a fragment tag only for a non-empty value.
     */
    public void setFragment(String fragment) {
        try {
            this.fragment = fragment;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    @Override
    public JSONObject toJson() {
        try {
            final JSONObject jsonObject = new JSONObject();
            try {
                // The type is fixed, whatever the stored fields hold.
                jsonObject.put("type", "lag");

                // 整理一下时间 讲时间戳转化为毫s
                long[] topBadFrames = getTopBadFrame();
                JSONArray badFrame = new JSONArray();
                // Example: {50,000,000, 0, 20,000,000} ns gives [50, 20]; order is kept and zero
                // slots are dropped.
                for (long frame : topBadFrames) {
                    if (frame > 0) {
                        badFrame.put(TimeUnit.MILLISECONDS.convert(frame, TimeUnit.NANOSECONDS));
                    }
                }

                long[] topBadPeriods = getTopBadPeriod();
                JSONArray topBadPeriod = new JSONArray();
                // Same filtering and conversion for the per-frame periods, kept in a separate
                // array.
                for (long periods : topBadPeriods) {
                    if (periods > 0) {
                        topBadPeriod.put(TimeUnit.MILLISECONDS.convert(periods, TimeUnit.NANOSECONDS));
                    }
                }

                // 生成tags
                JSONObject tags = new JSONObject();
                // Android's JSONObject drops a key whose value is null, so a null page name leaves
                // pageName out, while a failed read writes an empty string instead.
                tags.put("pageName", getPageName());
                if (!TextUtils.isEmpty(fragment)) {
                    tags.put("fragment", fragment);
                }
                tags.put("badFrameCount", getBadFrameCount());
                // Period tags come from the getters and so are in whole milliseconds, while the
                // counts are sent as stored.
                tags.put("badPeriod", getBadPeriod());
                tags.put("totalFrameCount", getTotalFrameCount());
                tags.put("totalPeriod", getTotalPeriod());
                tags.put("topBadFrame", badFrame);
                tags.put("topBadPeriod", topBadPeriod);
                // The test uses the raw nanosecond field, so 500,000 ns of scrolling passes it,
                // yet the scrollTotalPeriod tag written below is 0.
                if(scrollTotalPeriod > 0){
                    //存在滑动卡顿的信息
                    long[] scrollTopBadFrames = getScrollTopBadFrame();
                    JSONArray scrollBadFrame = new JSONArray();
                    // Both scroll arrays must be non-null once scrollTotalPeriod is positive; a
                    // null one makes the whole toJson return null.
                    for (long frame : scrollTopBadFrames) {
                        if (frame > 0) {
                            scrollBadFrame.put(TimeUnit.MILLISECONDS.convert(frame, TimeUnit.NANOSECONDS));
                        }
                    }

                    long[] scrollTopBadPeriods = getScrollTopBadPeriod();
                    JSONArray scrollTopBadPeriod = new JSONArray();
                    for (long periods : scrollTopBadPeriods) {
                        if (periods > 0) {
                            scrollTopBadPeriod.put(TimeUnit.MILLISECONDS.convert(periods, TimeUnit.NANOSECONDS));
                        }
                    }

                    tags.put("scrollBadFrameCount", getScrollBadFrameCount());
                    tags.put("scrollBadPeriod", getScrollBadPeriod());
                    tags.put("scrollTotalFrameCount", getScrollTotalFrameCount());
                    tags.put("scrollTotalPeriod", getScrollTotalPeriod());
                    tags.put("scrollTopBadFrame", scrollBadFrame);
                    tags.put("scrollTopBadPeriod", scrollTopBadPeriod);
                }
                // Tags are attached only after every tag is built, so if a JSONException stops the
                // block first, the returned object holds just the type.
                jsonObject.put("tags", tags);
            } catch (JSONException e) {
                // Logged instead of reported, and execution falls through to return the partial
                // object.
                DebugLog.error("FpsEntity", "FpsEntiry - toJson : " + e.getMessage(), e);
            }

            return jsonObject;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
        // Only reached after a non-JSON error, such as a null array, has been reported.
        return null;
    }

}
