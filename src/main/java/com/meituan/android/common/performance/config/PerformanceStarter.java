/*
 * Starts monitoring once per process. It builds a Handler, arms a 90-second timeout, passes the
 * token and uuid to ConfigManager, starts the config fetch and triggers a report of all cached
 * data. When the fetch finishes, the config callback sets configReady and posts message 1. The
 * handler then cancels the timeout and either stops everything or turns off each feature whose
 * switch is false and notifies the ReadyListeners. If message 2 is handled first and nothing has
 * loaded, monitoring stops.
 */
package com.meituan.android.common.performance.config;

import android.os.Handler;
import android.os.Message;

import com.meituan.android.common.performance.PerformanceMonitor;
import com.meituan.android.common.performance.cache.CacheManagerHolder;
import com.meituan.android.common.performance.collect.DefaultEnvironment;
import com.meituan.android.common.performance.collect.LogCollector;
import com.meituan.android.common.performance.statistics.fps.FpsManager;
import com.meituan.android.common.performance.statistics.memory.MemoryManager;
import com.meituan.android.common.performance.statistics.monitor.MonitorManager;
import com.meituan.android.common.performance.statistics.pageload.StatisticsManager;
import com.meituan.android.common.performance.statistics.pageload.TimerRegistry;
import com.meituan.android.common.performance.statistics.sampling.SamplingManager;
import com.meituan.android.common.performance.statistics.traffic.TrafficManager;
import com.meituan.android.common.performance.utils.DebugLog;

import java.util.LinkedList;
import java.util.List;

public class PerformanceStarter {
    /**
     * 配置实在请求完成之后设置此状态，true: 请求配置成功、false：请求配置失败
     */
    private static volatile boolean configReady;
    /**
     * 是否启动
     * true：已启动
     * false: 未启动
     */
    private static volatile boolean started;

    /**
     * Listeners run on the handler's thread only after a successful configuration with sampling
     * on; they are not called for a failed or timed-out fetch.
     */
    private static List<ReadyListener> listeners = new LinkedList<ReadyListener>();

    /**
     * Created in start and null until then, which is why both the callback and the handler check
     * it.
     */
    private static Handler handler;

    public static void start(final DefaultEnvironment environment) {
        try {
            // Later calls return here, so any environment passed after the first call is ignored.
            if (started) {
                return;
            }
            started = true;
            // new Handler() binds to the Looper of the thread calling start, so start must run on
            // a thread that has a Looper.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    try {
                        super.handleMessage(msg);
                        //获取配置结束，处理结果
                        if (msg.what == 1) {
                            // Removing the pending message 2 cancels the 90-second timeout, so a
                            // late timeout cannot stop a successful start.
                            if (handler != null) {
                                handler.removeMessages(2);
                            }

                            if (configReady) {
                                DebugLog.debug("PerformanceManager", "拉取配置成功");
                                // A false sampleHit stops all monitoring before any per-feature
                                // switch is checked.
                                if (!ConfigManager.getInstance().isEnabled()) {
                                    DebugLog.debug("PerformanceManager", "isSampleHit==false 关闭所有采样服务");
                                    PerformanceMonitor.stop();
                                    return;
                                }

                                // Each feature whose switch is false is released on its own;
                                // enabled features keep running.
                                if (!ConfigManager.getInstance().getSwitches().isFps()) {
                                    DebugLog.debug("PerformanceManager", "isFps==false 关闭fps服务");
                                    FpsManager.release();
                                }
                                if (!ConfigManager.getInstance().getSwitches().isLoadTime()) {
                                    DebugLog.debug("PerformanceManager", "isLoadTime==false 关闭loadTime服务");
                                    TimerRegistry.release();
                                }

                                if (!ConfigManager.getInstance().getSwitches().isPage()) {
                                    DebugLog.debug("PerformanceManager", "isAppTime==false 关闭appTime服务");
                                    StatisticsManager.release();
                                }
                                if (!ConfigManager.getInstance().getSwitches().isTraffic()) {
                                    TrafficManager.stop();
                                }
                                // These managers are notified in every successful case, whatever
                                // the individual switches say.
                                SamplingManager.getInstance().onConfigReady();
                                MemoryManager.getInstance().stopIfInactive();
                                MonitorManager.getInstance().onConfigReady();

                                LogCollector.getInstance().flushNow();
                                if (listeners != null) {
                                    for (ReadyListener listener : listeners) {
                                        if (listener != null) {
                                            listener.onReady();
                                        }
                                    }
                                }
                            } else {
                                DebugLog.debug("PerformanceManager", "拉取配置失败，关闭所有采样服务");
                                PerformanceMonitor.stop();
                            }
                        } else if (msg.what == 2) {
                            //说明超时获取配置失败，关闭监控服务
                            if (ConfigManager.getInstance().isLoaded() == false) {
                                DebugLog.debug("PerformanceManager", "拉取配置超时，关闭所有采样服务");
                                PerformanceMonitor.stop();
                            }
                        }
                    } catch (Throwable e) {
                        PerformanceMonitor.reportException(e, "perf", false);
                    }
                }
            };
            Message message = new Message();
            message.what = 2;
            if (handler != null) {
                // 90,000 ms is 90 seconds until message 2 is handled, unless message 1 removes it
                // first.
                handler.sendMessageDelayed(message, 90000);
            }

            ConfigManager manager = ConfigManager.getInstance();
            manager.setToken(environment.getToken());
            manager.setUuid(environment.getUuid() == null ? "" : environment.getUuid());
            // An existing listener is kept, so this callback is installed only when none is set.
            if (manager.getListener() == null) {
                manager.setListener(new ConfigManager.ConfigCallback() {
                    @Override
                    public void onResult(boolean isSuccess) {
                        try {
                            //获取配置结束后，发消息通知监控数据启动
                            if (handler != null) {
                                // configReady is written before the message is sent, so the
                                // handler sees the result of this attempt.
                                configReady = isSuccess;
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                            }
                        } catch (Throwable e) {
                            PerformanceMonitor.reportException(e, "perf", false);
                        }
                    }
                });
            }
            manager.fetch();

            // Runs right away, without waiting for the configuration to load.
            CacheManagerHolder.getInstance().reportAll();
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }

    }

    public static void addListener(ReadyListener listener) {
        try {
            // Listeners may be added before or after start; a successful configuration result
            // calls every listener in the list and skips nulls.
            if (listeners != null) {
                listeners.add(listener);
            }
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }

    }
}
