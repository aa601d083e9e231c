/*
 * Static entry point that wires up and tears down the monitoring modules. init, on the main
 * thread, stores the application context, environment and a weak SnareHandler reference, points
 * the report client at the environment's call factory, registers the activity trackers, then
 * starts each manager whose MonitorOptions flag is set. logInfo, logWarning, logError and
 * reportEvent forward to TimerRegistry or CustomManager only while a context is stored and that
 * module is started. reportException forwards to ExceptionManager only while the initialized flag
 * is set, and stop clears the context and releases the managers.
 */
package com.meituan.android.common.performance;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.meituan.android.common.performance.collect.DefaultEnvironment;
import com.meituan.android.common.performance.collect.LogCollector;
import com.meituan.android.common.performance.net.ReportApiRetrofit;
import com.meituan.android.common.performance.statistics.anr.AnrManager;
import com.meituan.android.common.performance.statistics.startup.StartupManager;
import com.meituan.android.common.performance.statistics.exception.ExceptionManager;
import com.meituan.android.common.performance.statistics.custom.CustomManager;
import com.meituan.android.common.performance.statistics.fps.FpsManager;
import com.meituan.android.common.performance.statistics.memory.MemoryManager;
import com.meituan.android.common.performance.statistics.pageload.PageNameHolder;
import com.meituan.android.common.performance.statistics.pageload.StatisticsManager;
import com.meituan.android.common.performance.statistics.pageload.TimerRegistry;
import com.meituan.android.common.performance.statistics.traffic.TrafficManager;
import com.meituan.android.common.performance.utils.ActivityNameTracker;
import com.meituan.android.common.performance.utils.ActivityTracker;
import com.meituan.android.common.performance.config.PerformanceStarter;
import com.meituan.snare.SnareHandler;

import java.lang.ref.WeakReference;
import java.util.Map;

public class PerformanceMonitor {
    /**
     * Set at the start of init before the argument checks and cleared at the start of stop; it
     * alone gates exception reporting.
     */
    private static volatile boolean initialized;
    /**
     * Non-null marks a completed init; the logging and event methods return early while it is
     * null.
     */
    private static volatile Context context;
    private static volatile DefaultEnvironment environment;
    /**
     * Held weakly, so getSnareHandler may return null once the handler is collected.
     */
    private static volatile WeakReference<SnareHandler> snareHandler;

    /**
     * 获取Application Context
     */
    public static Context getContext() {
        return context;
    }

    /**
     * 获取Environment
     */
    public static DefaultEnvironment getEnvironment() {
        return environment;
    }

    public static SnareHandler getSnareHandler() {
        return snareHandler == null ? null : snareHandler.get();
    }

    /**
     * Must run on the main thread with a non-null env carrying a non-empty token; otherwise it
     * throws IllegalStateException. A null options turns every feature flag on.
     */
    public static void init(final Application application, final DefaultEnvironment env, final SnareHandler snare, MonitorOptions options) {
        // Repeated calls after a start return here without rechecking their arguments.
        if (initialized) return;
        initialized = true;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("need main thread");
        }
        if (application == null) {
            throw new IllegalStateException("application is empty");
        }
        if (env == null) {
            throw new IllegalStateException("environment is null");
        }
        if (TextUtils.isEmpty(env.getToken())) {
            throw new IllegalStateException("token is empty");
        }
        if (context != null) {
            // 已初始化
            return;
        }

        if (options == null) options = MonitorOptions.createDefault();

        // stop clears neither environment nor snareHandler, so values from the first init are kept
        // and later calls with different ones leave them in place.
        if (environment == null) {
            environment = env;
        }

        if (snareHandler == null) {
            snareHandler = new WeakReference<>(snare);
        }

        // The application context is stored rather than the Application passed in.
        context = application.getApplicationContext();

        // 提前创建日志收集实例
        LogCollector.getInstance();

        // Reads the stored environment, which can come from an earlier init rather than env.
        ReportApiRetrofit.setCallFactory(environment.getCallFactory());
        // Before any Activity is tracked, the current page name is the environment's startup key.
        PageNameHolder.setCurrentPage(environment.getStartupKey());

        ActivityTracker.getInstance().setApplication(application);
        ActivityTracker.getInstance().register();

        ActivityNameTracker.getInstance().setApplication(application);
        ActivityNameTracker.getInstance().register();

        // Flags map to managers as coded: scroll starts FpsManager, log starts TimerRegistry,
        // traffic starts StatisticsManager, frame starts TrafficManager, and the activity flag
        // starts StartupManager.
        if (options.isScrollEnabled()) {
            FpsManager.getInstance().start();
        }

        if (options.isLogEnabled()) {
            TimerRegistry.getInstance().start();
        }

        if (options.isTrafficEnabled()) {
            StatisticsManager.getInstance().start();
        }

        if (options.isExceptionEnabled()) {
            ExceptionManager.getInstance().start();
            ExceptionManager.getInstance().startListening();
        }

        if (options.isMemoryEnabled()) {
            MemoryManager.getInstance().start();
            MemoryManager.getInstance().resume();
        }

        if (options.isStartupEnabled()) {
            StartupManager.getInstance().start();
            StartupManager.getInstance().resume();
        }

        if (options.isFrameEnabled()) {
            TrafficManager.getInstance().start();
        }

        if (options.isAnrEnabled()) {
            // 启动anr检测
            LogCollector.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    AnrManager.getInstance().start();
                }
            });
        }

        // 启动自定义监控
        CustomManager.getInstance().start();

        PerformanceStarter.start(env);
    }

    /**
     * Resets initialized before the thread check, so the flag is cleared even when the call then
     * throws or finds no context. With no stored context nothing is released.
     */
    public static void stop() {
        initialized = false;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("need main thread");
        }
        if (context == null) {
            // 已停止，或未初始化
            return;
        }
        context = null;

        TimerRegistry.release();
        StatisticsManager.release();
        FpsManager.release();
        CustomManager.reset();

        MemoryManager.getInstance().stop();
        StartupManager.getInstance().stop();

        TrafficManager.getInstance();
        TrafficManager.release();

        // 停日志队列
        LogCollector.getInstance().shutdown();
    }


    /**
     * 用于获取Timer监控数据。
     */
    @Deprecated
    public static void logInfo(String name) {
        // Starts the named timer; LoadTimeAnalyser.analyseLoadTime calls this. It is ignored
        // before init or when the log flag left TimerRegistry unstarted.
        if (getContext() == null) {
            return;
        }
        if (!TimerRegistry.getInstance().isStarted()) {
            return;
        }
        TimerRegistry.getInstance().startTimer(name);
    }

    /**
     * 用于获取Timer监控数据。
     */
    @Deprecated
    public static void logWarning(String name) {
        // Marks the named timer loaded on the main thread, with the same guards as logInfo.
        if (getContext() == null) {
            return;
        }
        if (!TimerRegistry.getInstance().isStarted()) {
            return;
        }
        TimerRegistry.getInstance().markLoadedOnMain(name);
    }

    /**
     * 用于获取Timer监控数据。
     */
    @Deprecated
    public static void logError(String name) {
        // Stops the named timer, with the same guards as logInfo.
        if (getContext() == null) {
            return;
        }
        if (!TimerRegistry.getInstance().isStarted()) {
            return;
        }
        TimerRegistry.getInstance().stopTimer(name);
    }

    /**
     * 用于自定义指标上报
     */
    public static void reportEvent(String metricsName, Map<String, Object> properties, Map<String, Object> tags) {
        // WebViewClientAnalyser reports its "timer" and "counter" events through here.
        if (getContext() == null) {
            return;
        }
        if (!CustomManager.getInstance().isStarted()) {
            return;
        }
        CustomManager.getInstance().report(metricsName, properties, tags);
    }

    /**
     * Log PerformanceMonitor error log for Exception. 用于获取错误或异常数据。
     */
    public static void reportException(Throwable exception, String metricsName, boolean isDotterStartup) {
        // Always passes type 1 to reportExceptionWithType.
        reportExceptionWithType(exception, 1, metricsName, isDotterStartup);
    }

    /**
     * Log PerformanceMonitor error log for Exception. 用于获取错误或异常数据。
     */
    public static void reportExceptionWithType(Throwable exception, int type, String metricsName, boolean isDotterStartup) {
        // Gated by initialized rather than context, so exceptions raised during init after the
        // flag is set still reach ExceptionManager.
        if (!initialized) {
            return;
        }
        ExceptionManager.getInstance().recordException(exception, type, metricsName, isDotterStartup);
    }

    /**
     * Feature bit set for init: createDefault sets all eight flags, createMinimal sets none, and
     * enableExceptions is the only public way to add one.
     */
    public static final class MonitorOptions {
        private int flags;
        private static final int ACTIVITY_FLAG = 0X2;
        private static final int MEMORY_FLAG = 0X4;
        private static final int EXCEPTION_FLAG = 0X8;
        private static final int LOG_FLAG = 0X10;
        private static final int SCROLL_FLAG = 0X20;
        private static final int FRAME_FLAG = 0X40;
        private static final int TRAFFIC_FLAG = 0X80;
        private static final int ANR_FLAG = 0X100;
        /**
         * The combined value is 0x1FE; bit 0x1 is not used.
         */
        private static final int ALL_FLAG = ACTIVITY_FLAG | MEMORY_FLAG | EXCEPTION_FLAG | LOG_FLAG | SCROLL_FLAG | FRAME_FLAG | TRAFFIC_FLAG | ANR_FLAG;

        private MonitorOptions(int flags) {
            this.flags = flags;
        }

        public static MonitorOptions createDefault() {
            return new MonitorOptions(ALL_FLAG);
        }

        public static MonitorOptions createMinimal() {
            return new MonitorOptions(0);
        }

        private boolean isStartupEnabled() {
            return (flags & ACTIVITY_FLAG) != 0;
        }

        private boolean isMemoryEnabled() {
            return (flags & MEMORY_FLAG) != 0;
        }

        /**
         * For example, createMinimal().enableExceptions() gives flags 0x8, so init starts only the
         * exception manager plus the always-started custom monitoring.
         */
        public MonitorOptions enableExceptions() {
            flags |= EXCEPTION_FLAG;
            return this;
        }

        private boolean isExceptionEnabled() {
            return (flags & EXCEPTION_FLAG) != 0;
        }

        private boolean isLogEnabled() {
            return (flags & LOG_FLAG) != 0;
        }

        private boolean isTrafficEnabled() {
            return (flags & TRAFFIC_FLAG) != 0;
        }

        private boolean isScrollEnabled() {
            return (flags & SCROLL_FLAG) != 0;
        }

        private boolean isFrameEnabled() {
            return (flags & FRAME_FLAG) != 0;
        }

        private boolean isAnrEnabled() {
            return (flags & ANR_FLAG) != 0;
        }
    }
}
