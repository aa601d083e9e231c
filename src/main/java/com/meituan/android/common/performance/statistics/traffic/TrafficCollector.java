/*
 * Measures network bytes per page and per session, minus the bytes counted by TrafficAccumulator.
 * Page bookkeeping runs on LogCollector's looper through a handler. A reset records baselines, a
 * session change sets the page name, a refresh takes snapshots for the current page, and a report
 * saves the page entity and stores a session record. Because these messages share one looper, they
 * are handled in the order sent. snapshotSession, getFirstPendingSession and clearCache read and
 * clear session records through TrafficSessionStore and the session baselines. When LogCollector
 * has no looper, the handler stays null and every message-driven call does nothing.
 */
package com.meituan.android.common.performance.statistics.traffic;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.meituan.android.common.performance.PerformanceMonitor;
import com.meituan.android.common.performance.collect.Lifecycle;
import com.meituan.android.common.performance.collect.LogCollector;
import com.meituan.android.common.performance.collect.TrafficSessionStore;
import com.meituan.android.common.performance.statistics.BaseMonitor;

import java.util.List;

class TrafficCollector extends BaseMonitor implements Lifecycle {
    /**
     * These message codes only choose the work; the handler built in start performs it, so page
     * fields are updated on one looper.
     */
    private static final int MSG_RESET = 0;
    private static final int MSG_REPORT = 1;
    private static final int MSG_REFRESH_SESSION = 2;
    private static final int MSG_SESSION_CHANGE = 3;

    /**
     * Null until start finds a looper; each sender checks it, so calls made earlier are dropped.
     */
    private Handler handler;
    private TrafficCounter trafficCounter = new TrafficCounter();
    /**
     * Counter and accumulator readings at the last reset, which marks the page start.
     */
    private long baseTraffic;
    /**
     * Readings taken by a matching refresh for the current page; zeroed on every reset.
     */
    private long trafficSnapshot;
    private long baseAccumulated;
    private long accumulatedSnapshot;
    private volatile String sessionName;

    private void resetTrafficBase(long traffic, long accumulated) {
        try {
            baseTraffic = traffic;
            trafficSnapshot = 0;
            baseAccumulated = accumulated;
            accumulatedSnapshot = 0;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    /**
     * Baselines for session-level records. They start at 0 and move only in snapshotSession, so
     * reportSession counts from the last snapshot, or from the raw counter totals before the first
     * one.
     */
    private long sessionBaseTraffic;
    private long sessionBaseAccumulated;

    private void updateSessionBase(long traffic, long accumulated) {
        try {
            sessionBaseTraffic = traffic;
            sessionBaseAccumulated = accumulated;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }


    @Override
    public void start() {
        try {
            super.start();
            storage.setCategory("traffic");
            LogCollector.getInstance().register(this);
            Looper looper = LogCollector.getInstance().getLooper();
            // Without a looper no handler is made, and every later message-driven method becomes a
            // no-op.
            if (looper != null) {
                handler = new Handler(looper) {
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg != null) {
                            try {
                                switch (msg.what) {
                                    // 刷新baseTraffic baseAccumulated
                                    case MSG_RESET:
                                        resetTrafficBase(trafficCounter.getTotalBytes(), TrafficAccumulator.getInstance().getTotal());
                                        break;
                                    // 取快照 计算诊断
                                    case MSG_REPORT:
                                        reportTraffic();
                                        reportSession();
                                        break;
                                    // 刷新快照值
                                    case MSG_REFRESH_SESSION:
                                        if (msg.obj instanceof CharSequence) {
                                            // A refresh applies only if its name matches the
                                            // current page, so a late refresh for a previous page
                                            // is ignored.
                                            if (TextUtils.equals((CharSequence) msg.obj, sessionName)) {
                                                trafficSnapshot = trafficCounter.getTotalBytes();
                                                accumulatedSnapshot = TrafficAccumulator.getInstance().getTotal();
                                            }
                                        }
                                        break;
                                    // 页面切换 更新名字
                                    case MSG_SESSION_CHANGE:
                                        if (msg.obj instanceof String) {
                                            sessionName = (String) msg.obj;
                                        }
                                        break;
                                }
                            } catch (Throwable e) {
                                PerformanceMonitor.reportException(e, "perf", false);
                            }
                        }
                    }
                };
                // Takes the first baselines as soon as the handler exists, so a report before any
                // startSampling still has a page start to measure from.
                handler.sendEmptyMessage(MSG_RESET);
            }
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }


    /**
     * The name is sent as a message rather than set directly, so it is applied after any reset
     * already queued; TrafficManager.startSession depends on this order.
     */
    public void setSessionName(String sessionName) {
        try {
            if (handler != null) {
                Message msg = Message.obtain();
                msg.what = MSG_SESSION_CHANGE;
                msg.obj = sessionName;
                handler.sendMessage(msg);
            }
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    @Override
    public boolean startSampling() {
        boolean result;
        try {
            if (handler != null) {
                // Only queues a reset; the baselines change when the looper handles it.
                handler.sendEmptyMessage(MSG_RESET);
            }
            result = true;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
            result = Boolean.FALSE;
        }
        return result;
    }

    @Override
    public boolean stopSampling() {
        boolean result;
        try {
            if (handler != null) {
                // Only queues a report; the counters are read when it is handled, so bytes between
                // this call and handling are included.
                handler.sendEmptyMessage(MSG_REPORT);
            }
            result = true;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
            result = Boolean.FALSE;
        }
        return result;
    }

    private void reportTraffic() {
        try {
            long end = trafficCounter.getTotalBytes();
            // An end of zero or less means the read failed or is unsupported, and nothing is
            // saved.
            if (end > 0) {
                // Example: baseTraffic 10000, end 60000, baseAccumulated 2000 and accumulator now
                // 17000 give img 15000 and total 50000 - 15000 = 35000. With no refresh since the
                // reset, both snapshots are 0, so flagBusinessTraffic becomes -baseTraffic and
                // toJson leaves it out.
                long flagBusinessTraffic = trafficSnapshot - baseTraffic;
                long totalTraffic = end - baseTraffic;
                long imgTraffic = TrafficAccumulator.getInstance().getTotal() - baseAccumulated;
                long flagTraffic = accumulatedSnapshot - baseAccumulated;
                // 减去图片流量
                if (imgTraffic > 0) {
                    totalTraffic -= imgTraffic;
                }
                if (flagTraffic > 0) {
                    flagBusinessTraffic -= flagTraffic;
                }
                // A page with no positive business traffic after the subtraction is not saved.
                if (totalTraffic > 0) {
                    TrafficEntity entity = new TrafficEntity();
                    entity.setPageName(sessionName);
                    entity.setBusinessTraffic(totalTraffic);
                    entity.setFlagBusinessTraffic(flagBusinessTraffic);
                    entity.setFlagImgTraffic(flagTraffic);
                    entity.setImgTraffic(imgTraffic);
                    storage.save(entity);
                }
            }
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    private void reportSession() {
        try {
            long traffic = trafficCounter.getTotalBytes();
            if (traffic > 0) {
                // The record goes to TrafficSessionStore as JSON text rather than to storage. The
                // session base is not moved here, so successive reports cover overlapping spans.
                long businessTraffic = traffic - sessionBaseTraffic;
                long img = TrafficAccumulator.getInstance().getTotal() - sessionBaseAccumulated;
                if (img > 0) {
                    businessTraffic -= img;
                }
                if (businessTraffic > 0) {
                    TrafficEntity entity = new TrafficEntity();
                    entity.setPageName("session");
                    entity.setBusinessTraffic(businessTraffic);
                    entity.setImgTraffic(img);
                    String record = entity.toJson().toString();
                    TrafficSessionStore.saveSession(record);
                }
            }
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    @Override
    public String snapshotSession() {
        String result;
        try {
            String record = null;
            long sessionTraffic = trafficCounter.getTotalBytes();
            long sessionImgTraffic = TrafficAccumulator.getInstance().getTotal();
            long s = sessionTraffic - sessionBaseTraffic;
            long img = sessionImgTraffic - sessionBaseAccumulated;
            // The base moves to the current readings before the record is built, so each call
            // covers only the traffic since the previous call. That span is used up even when it
            // yields no record and null is returned.
            updateSessionBase(sessionTraffic, sessionImgTraffic);
            if (img > 0) {
                s -= img;
            }
            if (s > 0) {
                TrafficEntity entity = new TrafficEntity();
                entity.setPageName("session");
                entity.setBusinessTraffic(s);
                entity.setImgTraffic(img);
                record = entity.toJson().toString();
            }
            result = record;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
            // An empty string marks a failure, as opposed to the null that means no positive
            // traffic.
            result = "";
        }
        return result;
    }


    @Override
    public String getType() {
        String result;
        try {
            result = "tsd";
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
            result = "";
        }
        return result;
    }

    @Override
    public void clearCache() {
        try {
            TrafficSessionStore.clearSessions();
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }


    @Override
    public String getFirstPendingSession() {
        String result;
        try {
            List<String> list = TrafficSessionStore.loadSessions();
            // null when no sessions are stored; the empty string comes back only on failure.
            result = list.size() > 0 ? list.get(0) : null;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
            result = "";
        }
        return result;
    }

    @Override
    public void stop() {
        try {
            super.stop();
            LogCollector.getInstance().unregister(this);
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }
}
