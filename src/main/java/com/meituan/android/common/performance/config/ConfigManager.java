/*
 * Fetches the remote monitoring configuration on a background thread and keeps the result in a
 * process-wide singleton. fetch starts the thread; requestConfig sends the token, OS, app version
 * and device id, then stores the feature switches, the sampling result and the reporting flag, and
 * sets loaded. After each attempt, the registered ConfigCallback is told whether loading
 * succeeded. The getters wrap plain field reads in try/catch, report any Throwable and return a
 * default instead.
 */
package com.meituan.android.common.performance.config;

import android.os.Build;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.common.performance.PerformanceMonitor;
import com.meituan.android.common.performance.net.ReportApiRetrofit;
import com.meituan.android.common.performance.utils.DebugLog;
import com.meituan.android.common.performance.utils.NetworkUtils;
import com.sankuai.meituan.retrofit2.Response;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class ConfigManager {

    /**
     * Maps the JSON keys config, sampleHit and apiError; apiError drives both the reporting flag
     * and the state.
     */
    public class ConfigResponse {
        @SerializedName("config")
        public FeatureSwitches config;

        @SerializedName("sampleHit")
        public boolean sampleHit;

        @SerializedName("apiError")
        public boolean apiError;
    }

    /**
     * Per-feature switches from the server; when the response has none, a fresh instance is used,
     * with every switch false and the threshold at zero.
     */
    public class FeatureSwitches {

        @SerializedName("cpu")
        public volatile boolean cpu;

        @SerializedName("memory")
        public volatile boolean memory;

        @SerializedName("page")
        public volatile boolean page;

        @SerializedName("fps")
        public volatile boolean fps;

        /**
         * The remaining switches and the threshold are private and are read only through the
         * getters below.
         */
        @SerializedName("loadtime")
        private boolean loadTime;

        @SerializedName("traffic")
        private boolean traffic;

        @SerializedName("fpsThreshold")
        private long fpsThreshold;

        public boolean isCpu() {
            boolean cpu = Boolean.FALSE;
            try {
                cpu = this.cpu;
            } catch (Throwable e) {
                PerformanceMonitor.reportException(e, "perf", false);
            }
            return cpu;
        }

        public boolean isMemory() {
            boolean memory = Boolean.FALSE;
            try {
                memory = this.memory;
            } catch (Throwable e) {
                PerformanceMonitor.reportException(e, "perf", false);
            }
            return memory;
        }

        public boolean isPage() {
            boolean page = Boolean.FALSE;
            try {
                page = this.page;
            } catch (Throwable e) {
                PerformanceMonitor.reportException(e, "perf", false);
            }
            return page;
        }

        public boolean isFps() {
            boolean fps = Boolean.FALSE;
            try {
                fps = this.fps;
            } catch (Throwable e) {
                PerformanceMonitor.reportException(e, "perf", false);
            }
            return fps;
        }

        public boolean isLoadTime() {
            boolean loadTime = Boolean.FALSE;
            try {
                loadTime = this.loadTime;
            } catch (Throwable e) {
                PerformanceMonitor.reportException(e, "perf", false);
            }
            return loadTime;
        }

        public boolean isTraffic() {
            boolean traffic = Boolean.FALSE;
            try {
                traffic = this.traffic;
            } catch (Throwable e) {
                PerformanceMonitor.reportException(e, "perf", false);
            }
            return traffic;
        }

        public long getFpsThreshold() {
            long fpsThreshold = 0L;
            try {
                fpsThreshold = this.fpsThreshold;
            } catch (Throwable e) {
                PerformanceMonitor.reportException(e, "perf", false);
            }
            return fpsThreshold;
        }
    }

    public static class ConfigHolder {
        /**
         * Initialization-on-demand holder: the JVM creates the instance the first time getInstance
         * touches this class, with no explicit locking.
         */
        private static ConfigManager instance = new ConfigManager();
    }

    private final String tag = "Configuration";
    private FeatureSwitches switches;
    /**
     * Volatile because the fetch worker thread writes these fields while other threads, such as
     * the cache timer and the starter's handler, read them.
     */
    private volatile boolean enabled, loaded, reporting;
    private String token, uuid;
    /**
     * Set while a request is in flight, so that concurrent fetch calls do not start a second
     * request.
     */
    private AtomicBoolean busy = new AtomicBoolean(false);
    private ConfigCallback listener;
    /**
     * Set when the manager is constructed, not when a configuration arrives.
     */
    private Long loadTime = System.currentTimeMillis();
    private int status;

    public static ConfigManager getInstance() {
        return ConfigHolder.instance;
    }

    public ConfigManager() {
        this.switches = new FeatureSwitches();
        // Starts in state 0; requestConfig later moves it to 1 or 2.
        setState(0);
    }

    public void setReporting(boolean reporting) {
        try {
            this.reporting = reporting;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    public boolean isEnabled() {
        Boolean enabled = Boolean.FALSE;
        try {
            enabled = this.enabled;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        try {
            this.enabled = enabled;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    public FeatureSwitches getSwitches() {
        FeatureSwitches switches = null;
        try {
            switches = this.switches;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
        return switches;
    }

    public String getToken() {
        // Returns null until setToken is called; the initial local value is kept only if the read
        // throws.
        String token = "";
        try {
            token = this.token;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
        return token;
    }

    public void setToken(String token) {
        try {
            this.token = token;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    public void setUuid(String uuid) {
        try {
            this.uuid = uuid;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    public String getUuid() {
        String uuid = "";
        try {
            uuid = this.uuid;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
        return uuid;
    }

    public Long getLoadTime() {
        Long loadTime = null;
        try {
            loadTime = this.loadTime;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
        return loadTime;
    }

    public void setState(int status) {
        try {
            this.status = status;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    public void fetch() {
        try {
            // This check is only a quick exit; the compareAndSet inside the thread is what lets
            // just one thread run requestConfig at a time. For example, two fast calls may start
            // two threads, but the second thread finds busy true and ends.
            if (busy.get()) {
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (busy.compareAndSet(false, true)) {
                            requestConfig();
                            busy.set(false);
                        }
                    } catch (Throwable e) {
                        PerformanceMonitor.reportException(e, "perf", false);
                    }
                }
            }
            ).start();
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    private void requestConfig() {
        try {
            // The query is built from the stored token and uuid, so setToken and setUuid must run
            // before fetch for real values to be sent.
            Map<String, String> data = new HashMap<>();
            data.put("token", getToken());
            data.put("os", "Android");
            data.put("osVersion", Build.VERSION.RELEASE);
            data.put("appVersion", NetworkUtils.getVersionName(PerformanceMonitor.getContext()));
            data.put("deviceId", getUuid());

            // Cleared before the request, so isLoaded reads false while a refetch is in flight and
            // stays false if the refetch fails.
            loaded = false;
            try {
                Response<ConfigResponse> response = ReportApiRetrofit.getInstance().getConfig(data).execute();
                // loaded becomes true only when a non-null body arrives; a null response, a null
                // body or any thrown error leaves it false.
                if (response != null) {
                    ConfigResponse config = response.body();
                    if (config != null) {
                        // parse configs
                        switches = config.config != null ? config.config : new FeatureSwitches();
                        // sampleHit decides isEnabled, which PerformanceStarter uses to stop all
                        // monitoring when it is false.
                        setEnabled(config.sampleHit);
                        boolean p = config.apiError;
                        setReporting(p);
                        // apiError true gives state 1 and false gives state 2; the same flag is
                        // also stored as reporting.
                        if (p) {
                            setState(1);
                        } else {
                            setState(2);
                        }
                        loaded = true;
                    }
                }
            } catch (Throwable e) {
                DebugLog.error(tag, "Config - run: " + e.getMessage(), e);
            }
            // 本次请求已完成(线程结束，活着触发回调)
            if (listener != null) {
                // The listener is told the outcome of every finished attempt, success or failure,
                // and it runs on the worker thread.
                listener.onResult(loaded);
            }
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    public boolean isLoaded() {
        boolean loaded = Boolean.FALSE;
        try {
            loaded = this.loaded;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
        return loaded;
    }

    public ConfigCallback getListener() {
        ConfigCallback listener = null;
        try {
            listener = this.listener;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
        return listener;
    }

    /**
     * Only one listener is held, so a later call replaces the earlier one; PerformanceStarter sets
     * it only while none is present.
     */
    public void setListener(ConfigCallback listener) {
        try {
            this.listener = listener;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    /**
     * Receives true when requestConfig stored a configuration, and false otherwise.
     */
    public interface ConfigCallback {
        void onResult(boolean isSuccess);
    }
}
