/*
 * Measures frame pacing from the timestamps that FpsMonitor delivers and reports jank statistics
 * per page and per session. Each public entry point only posts a Message to a Handler on the
 * LogCollector looper, so frames, page and source changes and sampling settings are applied by
 * handleMessage in the order they were posted. startScroll registers for frames and enters
 * SCROLLING. onFrame2 then accumulates intervals, frozen frames and stutter periods found over a
 * sliding window, and stopScroll flushes: page stats go to reporter and a session snapshot goes to
 * LogStore. Page counters are cleared by reset() at each new scroll, while session counters are
 * cleared only by drainSessionLog.
 */
package com.meituan.android.common.performance.statistics.fps;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.meituan.android.common.performance.PerformanceMonitor;
import com.meituan.android.common.performance.config.ConfigManager;
import com.meituan.android.common.performance.config.PerformanceStarter;
import com.meituan.android.common.performance.config.ReadyListener;
import com.meituan.android.common.performance.collect.LogCollector;
import com.meituan.android.common.performance.collect.Lifecycle;
import com.meituan.android.common.performance.collect.LogStore;
import com.meituan.android.common.performance.statistics.BaseMonitor;
import com.meituan.android.common.performance.utils.DebugLog;
import com.meituan.android.common.performance.utils.GzipUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 帧率监控，帧数据在 handler 所在线程上统计
 */
public class FpsMonitor2 extends BaseMonitor
        implements ReadyListener, Lifecycle, FpsMonitor.FrameListener {

    /**
     * Default window in milliseconds; start() posts it, and onReady may later replace it with the
     * configured value.
     */
    private static final long SAMPLE_INTERVAL = 500L;
    /**
     * 33 ms in nanoseconds; a counted interval at least this long is a bad frame, for example an
     * interval of 40 ms.
     */
    private static final long FROZEN_INTERVAL = 33000000L;
    /**
     * 15 ms in nanoseconds. Shorter intervals are dropped completely from every total.
     */
    private static final long MIN_FRAME_INTERVAL = 15000000L;

    /**
     * Handled in handleMessage; 7 and 8 also arrive from outside through sendCommand, so those two
     * values must match the codes that callers send.
     */
    private static final int MSG_START_SCROLL = 2;
    private static final int MSG_STOP_SCROLL = 3;
    private static final int MSG_FRAME = 4;
    private static final int MSG_SAMPLE_INTERVAL = 5;
    private static final int MSG_SET_PAGE = 6;
    private static final int MSG_START_SCROLL_ALL = 7;
    private static final int MSG_STOP_SCROLL_ALL = 8;
    private static final int MSG_SET_FRAGMENT = 9;

    /**
     * Size of each top array, which holds the ten largest values seen so far in descending order.
     */
    private static final int TOP_COUNT = 10;
    /**
     * state decides whether frames are counted at all; the separate scrolling flag only decides
     * whether counted frames also go to the scroll-only counters.
     */
    private static final int IDLE = 1;
    private static final int SCROLLING = 2;

    /**
     * Timestamp of the previous frame in nanoseconds; 0 means the next frame only seeds it and
     * resets the page counters.
     */
    private long lastFrameTime;
    /**
     * Session top arrays are stutterBuckets, frameBuckets, scrollStutterBuckets2 and
     * scrollFrameBuckets, cleared by drainSessionLog; page top arrays are stutterBucketsAlt,
     * jankBuckets, scrollStutterBuckets and scrollJankBuckets, cleared by reset().
     */
    private long[] stutterBuckets = new long[TOP_COUNT];
    private long[] frameBuckets = new long[TOP_COUNT];
    private long[] stutterBucketsAlt = new long[TOP_COUNT];
    private long[] jankBuckets = new long[TOP_COUNT];
    private long[] scrollStutterBuckets2 = new long[TOP_COUNT];
    private long[] scrollFrameBuckets = new long[TOP_COUNT];
    private long[] scrollStutterBuckets = new long[TOP_COUNT];
    private long[] scrollJankBuckets = new long[TOP_COUNT];
    /**
     * Window length compared against timestamp differences, so it is in the same nanosecond unit
     * as frame timestamps.
     */
    private long sampleIntervalNanos;
    /**
     * Session totals are totalFrameTime, scrollLagTime, scrollStutterTotal and scrollTotalTime;
     * page totals are totalTime, stutterTotal, scrollTime and scrollStutterTime.
     */
    private long totalFrameTime;
    private long totalTime;
    private long stutterTotal;
    private long scrollLagTime;
    /**
     * lastStutterStart and scrollStartTime mark the end of the first slow window of an open
     * stutter period, and are 0 when no period is open.
     */
    private long lastStutterStart;
    private long scrollStutterTotal;
    private long scrollTime;
    private long scrollStutterTime;
    private long scrollStartTime;
    private long scrollTotalTime;

    /**
     * Page counts are frozenFrameCount, lagCount, scrollJankCount and scrollFrameCount; session
     * counts are jankCount, frameCount, scrollJankFrames and scrollFrames.
     */
    private int frozenFrameCount;
    private int lagCount;
    private int jankCount;
    private int scrollJankCount;
    private int frameCount;
    private int scrollFrameCount;
    private int jankFrames;
    /**
     * Largest number of frame intervals a full window may hold and still count as slow; see
     * setSampleIntervalMs.
     */
    private int frameThreshold;
    private int scrollJankFrames;
    private int scrollFrames;

    private int state;
    private boolean scrolling;

    private String pageName;
    private String pageId;

    private Handler handler;
    /**
     * Sliding window of counted frame timestamps, oldest first, trimmed in onFrame2 so that it
     * always spans less than sampleIntervalNanos after each check.
     */
    private LinkedList<Long> frameTimes = new LinkedList<>();

    @Override
    public void start() {
        try {
            super.start();
            // Registers for onReady, which brings the configured sample interval, and with
            // LogCollector, which pulls drainSessionLog and supplies the looper below.
            PerformanceStarter.addListener(this);
            LogCollector.getInstance().register(this);
            reporter.setType("fps");
            reporter.setEnabled(true);
            // Frames are ignored until startScroll moves the state to SCROLLING.
            state = IDLE;

            Looper looper = LogCollector.getInstance().getLooper();
            // With no looper, handler stays null and every other entry point does nothing.
            if (looper != null) {
                handler = new Handler(looper) {
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg == null) {
                            return;
                        }
                        try {
                            switch (msg.what) {
                                case MSG_START_SCROLL: {
                                    // Only the IDLE to SCROLLING change clears lastFrameTime; a
                                    // repeated start while already scrolling keeps the current
                                    // window and counters.
                                    if (state != SCROLLING) {
                                        state = SCROLLING;
                                        lastFrameTime = 0;
                                    }
                                    break;
                                }
                                case MSG_STOP_SCROLL: {
                                    flush();
                                    break;
                                }
                                case MSG_FRAME: {
                                    // onFrame boxed the timestamp as a Long, and the cast unboxes
                                    // it.
                                    onFrame2((long) msg.obj);
                                    break;
                                }
                                case MSG_SAMPLE_INTERVAL: {
                                    // Non-Long payloads are ignored, so the previous interval
                                    // stays in force.
                                    if (msg.obj instanceof Long) {
                                        setSampleIntervalMs((Long) msg.obj);
                                    }
                                    break;
                                }
                                case MSG_SET_PAGE: {
                                    if (msg.obj instanceof String) {
                                        pageName = (String) msg.obj;
                                    }
                                    break;
                                }
                                case MSG_START_SCROLL_ALL: {
                                    scrolling = true;
                                    break;
                                }
                                case MSG_STOP_SCROLL_ALL: {
                                    scrolling = false;
                                    break;
                                }
                                case MSG_SET_FRAGMENT: {
                                    if (msg.obj instanceof String) {
                                        pageId = (String) msg.obj;
                                    }
                                    break;
                                }
                            }
                        } catch (Throwable e) {
                            PerformanceMonitor.reportException(e, "perf", false);
                        }
                    }
                };
                // 默认采样间隔，配置就绪后在 onReady 中更新
                Message message = Message.obtain();
                message.what = MSG_SAMPLE_INTERVAL;
                message.obj = SAMPLE_INTERVAL;
                handler.sendMessage(message);
            }
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    @Override
    public void onReady() {
        try {
            if (handler != null) {
                Message message = Message.obtain();
                message.what = MSG_SAMPLE_INTERVAL;
                // The configured value is treated as milliseconds by setSampleIntervalMs.
                message.obj = ConfigManager.getInstance().getSwitches().getFpsThreshold();
                handler.sendMessage(message);
            }
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    public void sendCommand(int msg) {
        try {
            if (handler != null) {
                // The code is handled like an internal message, so callers can also trigger cases
                // such as 7, which sets scrolling, and 8, which clears it.
                handler.sendEmptyMessage(msg);
            }
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    private void setSampleIntervalMs(long intervalMs) {
        // Zero or negative values are ignored and the earlier interval is kept.
        if (intervalMs > 0) {
            try {
                this.sampleIntervalNanos = TimeUnit.NANOSECONDS.convert(intervalMs, TimeUnit.MILLISECONDS);
                // A window rate of 30 frames per second: 500 ms gives 30*500/1000 = 15, and 1000
                // ms gives 30. Integer division truncates, so 40 ms gives 1.
                frameThreshold = (int) ((30 * intervalMs) / 1000);
            } catch (Throwable e) {
                PerformanceMonitor.reportException(e, "perf", false);
            }
        }
    }

    /**
     * 开始滚动
     */
    @Override
    public boolean startScroll() {
        try {
            // Called on every resume; the frames then reach onFrame and are queued.
            FpsMonitor.getInstance().addListener(this);
            if (handler != null) {
                handler.sendEmptyMessage(MSG_START_SCROLL);
            }
            return true;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
        return false;
    }

    /**
     * 停止滚动
     */
    @Override
    public boolean stopScroll() {
        try {
            if (handler != null) {
                handler.sendEmptyMessage(MSG_STOP_SCROLL);
            }
            return true;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
        return false;
    }

    public void setPage(String pageName) {
        try {
            if (handler != null) {
                Message message = Message.obtain();
                message.what = MSG_SET_PAGE;
                message.obj = pageName;
                handler.sendMessage(message);
            }
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    public void setSource(String source) {
        try {
            if (handler != null) {
                Message message = Message.obtain();
                message.what = MSG_SET_FRAGMENT;
                message.obj = source;
                handler.sendMessage(message);
            }
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    @Override
    public void onFrame(long timeStamp) {
        try {
            if (handler != null) {
                Message message = Message.obtain();
                message.what = MSG_FRAME;
                // The timestamp is boxed to a Long, which MSG_FRAME unboxes on the handler thread.
                message.obj = timeStamp;
                handler.sendMessage(message);
            }
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    private void onFrame2(long timeStamp) {
        try {
            if (state == SCROLLING) {
                // The first frame after a scroll start has no predecessor, so it only seeds
                // lastFrameTime and clears the page counters and window.
                if (lastFrameTime == 0) {
                    lastFrameTime = timeStamp;
                    reset();
                    return;
                }
                long interval = timeStamp - lastFrameTime;
                // Updated before the length check, so a short interval is dropped rather than
                // merged: frames at 0, 10 and 26 ms count only the 16 ms interval and lose 10 ms.
                lastFrameTime = timeStamp;
                if (interval >= MIN_FRAME_INTERVAL) { // skip intervals shorter than one frame
                    // Each counted interval goes into both the page total and the session total.
                    totalTime += interval;
                    totalFrameTime += interval;
                    if (scrolling) {
                        scrollTime += interval;
                        scrollFrameCount++;
                        scrollTotalTime += interval;
                        scrollFrames++;
                    }
                    frameTimes.add(timeStamp);
                    // a sample window with too few frames counts as stutter
                    if (frameTimes.getLast() - frameTimes.getFirst() >= sampleIntervalNanos) {
                        // The window now covers at least one sample interval, and size-1 is its
                        // number of intervals. With threshold 15, 20 timestamps give 19 intervals,
                        // so the window is smooth and any open stutter is closed. The scroll
                        // stutter is only closed inside this branch, that is, while an overall
                        // stutter is also open.
                        if (frameTimes.size() - 1 > frameThreshold && lastStutterStart > 0) {
                            if (lastStutterStart > 0) {
                                // Stutter length runs from the end of the first slow window to the
                                // end of this smooth window, and is added to the page and session
                                // totals and top arrays.
                                long stutterTime = frameTimes.getLast() - lastStutterStart;
                                updateTopBuckets(stutterTime, stutterBucketsAlt);
                                updateTopBuckets(stutterTime, stutterBuckets);
                                stutterTotal += stutterTime;
                                scrollLagTime += stutterTime;
                                lastStutterStart = 0;
                            }
                            if (scrolling && scrollStartTime > 0) {
                                long stutterTime = frameTimes.getLast() - scrollStartTime;
                                updateTopBuckets(stutterTime, scrollStutterBuckets);
                                updateTopBuckets(stutterTime, scrollStutterBuckets2);
                                scrollStutterTime += stutterTime;
                                scrollStutterTotal += stutterTime;
                                scrollStartTime = 0;
                            }
                        } else if (frameTimes.size() - 1 <= frameThreshold) {
                            if (lastStutterStart == 0) {
                                lastStutterStart = frameTimes.getLast();
                            }
                            if (scrolling && scrollStartTime == 0) {
                                scrollStartTime = frameTimes.getLast();
                            }
                        }
                        // Drops the oldest timestamps until the span is below one window. At least
                        // one is always removed, and the newest always stays, because a single
                        // element spans 0.
                        do {
                            frameTimes.removeFirst();
                        } while (frameTimes.getLast() - frameTimes.getFirst() >= sampleIntervalNanos);
                    }
                    // These count intervals of at least 15 ms, not timestamps, and flush uses
                    // lagCount to decide whether anything is reported.
                    lagCount++;
                    frameCount++;
                    // Frozen intervals update both the page and session counts and top arrays,
                    // plus the scroll variants while scrolling is set.
                    if (interval >= FROZEN_INTERVAL) {
                        frozenFrameCount++;
                        jankCount++;
                        updateTopBuckets(interval, jankBuckets);
                        updateTopBuckets(interval, frameBuckets);
                        if (scrolling) {
                            scrollJankCount++;
                            scrollJankFrames++;
                            updateTopBuckets(interval, scrollJankBuckets);
                            updateTopBuckets(interval, scrollFrameBuckets);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    /**
     * Clears only the page-level counters, the open stutter marks and the window; session totals
     * such as frameCount survive across pages.
     */
    private void reset() {
        try {
            totalTime = 0;
            stutterTotal = 0;
            lastStutterStart = 0;
            frozenFrameCount = 0;
            lagCount = 0;
            // New arrays are allocated, so arrays handed to an earlier FpsEntity are not touched
            // by later updates here.
            jankBuckets = new long[TOP_COUNT];
            stutterBucketsAlt = new long[TOP_COUNT];
            scrollTime = 0;
            scrollStutterTime = 0;
            scrollStartTime = 0;
            scrollJankCount = 0;
            scrollFrameCount = 0;
            scrollJankBuckets = new long[TOP_COUNT];
            scrollStutterBuckets = new long[TOP_COUNT];
            frameTimes.clear();
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    /**
     * Single insertion pass that keeps the array sorted in descending order and drops the smallest
     * value. Inserting 6 into [9,5,2,0,...] swaps it in at index 1, then carries 5 and then 2
     * down, which gives [9,6,5,2,...]. A value not larger than any entry changes nothing, and ties
     * go after the existing equal value.
     */
    private void updateTopBuckets(long value, long[] topBuckets) {
        try {
            for (int i = 0; i < topBuckets.length; i++) {
                if (value > topBuckets[i]) {
                    long temp = topBuckets[i];
                    topBuckets[i] = value;
                    value = temp;
                }
            }
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    private void flush() {
        try {
            // Set before reporting, so frames queued afterwards are ignored until the next
            // MSG_START_SCROLL.
            state = IDLE;
            // Nothing is reported if no interval was counted since the last reset.
            if (lagCount != 0) {
                reportFps();
                // Saves the session snapshot without clearing it; only drainSessionLog resets the
                // session counters.
                reportSession();
            }
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    private void reportSession() {
        try {
            if (frameCount != 0) {
                FpsEntity entity = new FpsEntity();
                entity.setPageName("session");
                entity.setBadFrameCount(jankCount);
                entity.setTotalFrameCount(frameCount);
                entity.setBadPeriod(scrollLagTime);
                entity.setTotalPeriod(totalFrameTime);
                entity.setTopBadPeriod(stutterBuckets);
                entity.setTopBadFrame(frameBuckets);
                entity.setScrollBadFrameCount(scrollJankFrames);
                entity.setScrollTotalFrameCount(scrollFrames);
                entity.setScrollBadPeriod(scrollStutterTotal);
                entity.setScrollTotalPeriod(scrollTotalTime);
                entity.setScrollTopBadPeriod(scrollStutterBuckets2);
                entity.setScrollTopBadFrame(scrollFrameBuckets);
                LogStore.save(entity.toJson().toString());
            }
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    private void reportFps() {
        try {
            FpsEntity entity = new FpsEntity();
            // The page name and source set by MSG_SET_PAGE and MSG_SET_FRAGMENT, including any
            // posted just before this flush.
            entity.setPageName(pageName);
            entity.setFragment(pageId);
            entity.setBadFrameCount(frozenFrameCount);
            entity.setTotalFrameCount(lagCount);
            entity.setBadPeriod(stutterTotal);
            entity.setTotalPeriod(totalTime);
            entity.setTopBadPeriod(stutterBucketsAlt);
            entity.setTopBadFrame(jankBuckets);
            entity.setScrollBadFrameCount(scrollJankCount);
            entity.setScrollTotalFrameCount(scrollFrameCount);
            entity.setScrollBadPeriod(scrollStutterTime);
            entity.setScrollTotalPeriod(scrollTime);
            entity.setScrollTopBadPeriod(scrollStutterBuckets);
            entity.setScrollTopBadFrame(scrollJankBuckets);
            if (GzipUtils.isEnabled()) {
                // totalTime is non-zero here, because flush requires lagCount != 0 and each
                // counted interval adds at least 15 ms; scrollTime gets its own check below.
                DebugLog.debug("FPS", "丢帧率：" + (100.0 - lagCount * 1.666666667E9 / totalTime) + "%");
                DebugLog.debug("FPS", "卡顿率：" + stutterTotal * 100.0 / totalTime + "%");
                if (scrollTime > 0) {
                    DebugLog.debug("FPS", "滚动丢帧率：" + (100.0 - scrollFrameCount * 1.666666667E9 / scrollTime) + "%");
                    DebugLog.debug("FPS", "滚动卡顿率：" + scrollStutterTime * 100.0 / scrollTime + "%");
                }
            }
            reporter.report(entity);
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    @Override
    public String drainSessionLog() {
        try {
            if (frameCount == 0) {
                return "";
            } else {
                FpsEntity entity = new FpsEntity();
                entity.setPageName("session");
                entity.setBadFrameCount(jankCount);
                entity.setTotalFrameCount(frameCount);
                entity.setBadPeriod(scrollLagTime);
                entity.setTotalPeriod(totalFrameTime);
                entity.setTopBadPeriod(stutterBuckets);
                entity.setTopBadFrame(frameBuckets);
                entity.setScrollBadFrameCount(scrollJankFrames);
                entity.setScrollTotalFrameCount(scrollFrames);
                entity.setScrollBadPeriod(scrollStutterTotal);
                entity.setScrollTotalPeriod(scrollTotalTime);
                entity.setScrollTopBadPeriod(scrollStutterBuckets2);
                entity.setScrollTopBadFrame(scrollFrameBuckets);
                jankCount = 0;
                frameCount = 0;
                scrollLagTime = 0;
                totalFrameTime = 0;
                frameBuckets = new long[TOP_COUNT];
                stutterBuckets = new long[TOP_COUNT];
                scrollJankFrames = 0;
                scrollFrames = 0;
                scrollStutterTotal = 0;
                scrollTotalTime = 0;
                scrollFrameBuckets = new long[TOP_COUNT];
                scrollStutterBuckets2 = new long[TOP_COUNT];
                return entity.toJson().toString();
            }
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
        return "";
    }

    @Override
    public String getDirName() {
        try {
            // Fixed directory name, returned as given.
            return "logs";
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
        return "";
    }

    @Override
    public void clearLogs() {
        try {
            LogStore.clear();
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    @Override
    public String getLatestLog() {
        try {
            List<String> logs = LogStore.getLogs();
            // Returns the first stored log, or null when the store is empty; "" is returned only
            // when an exception is caught.
            return logs.size() > 0 ? logs.get(0) : null;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
        return "";
    }

    @Override
    public void release() {
        try {
            // Removes frame delivery through FpsMonitor's reset and the LogCollector registration,
            // so no further frames or drain calls should reach this instance.
            super.release();
            FpsMonitor.getInstance().reset();
            LogCollector.getInstance().unregister(this);
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }
}
