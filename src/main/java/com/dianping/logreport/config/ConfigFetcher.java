/*
 * Fetches the remote logging config one request at a time on a background thread and saves its
 * parts into SwitcherConfig preferences. fetch starts a single worker, guarded by the shared
 * requesting flag; callers that arrive while a request is in flight only register a weakly held
 * callback, keyed by its toString. The worker waits 600 ms and issues an HTTP GET. It then stores
 * module switches, the sample and hertz arrays, a timestamp, app properties and a clamped request
 * interval. Finally it hands the hertz JSON, or null on failure, to each registered callback that
 * is still reachable.
 */
package com.dianping.logreport.config;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.dianping.logreport.AppInfo2;
import com.dianping.logreport.ConfigCallback;
import com.dianping.logreport.LogHelper;
import com.dianping.logreport.LogManager;
import com.dianping.logreport.LogModules;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigFetcher {
    private static String TAG;
    /**
     * Created lazily in fetch; it is true from the moment the worker is started until
     * requestConfig returns, which blocks a second request.
     */
    private static AtomicBoolean requesting;
    /**
     * Pending callbacks keyed by their toString, so registering the same object again replaces its
     * entry; weak references let unreachable callers drop out without being called.
     */
    private static ConcurrentHashMap<String, WeakReference<ConfigCallback>> callbacks;

    static {
        TAG = ConfigFetcher.class.getSimpleName();
        ConfigFetcher.callbacks = new ConcurrentHashMap<String, WeakReference<ConfigCallback>>();
    }

    /**
     * synchronized keeps the null check, get and compareAndSet of requesting consistent across
     * concurrent fetch calls; a null appInfo answers the callback with null at once.
     */
    public static synchronized void fetch(final AppInfo2 appInfo, final ConfigCallback callback) {
        if (appInfo == null) {
            if (callback != null) {
                callback.onConfigLoaded(null);
            }
            return;
        }
        if (ConfigFetcher.requesting == null) {
            ConfigFetcher.requesting = new AtomicBoolean(false);
        }
        // A request is already running, so the callback is queued to receive that request's result
        // instead of starting another.
        if (ConfigFetcher.requesting.get()) {
            if (callback != null) {
                ConfigFetcher.callbacks.put(callback.toString(), new WeakReference<ConfigCallback>(callback));
            }
            return;
        }
        if (ConfigFetcher.requesting.compareAndSet(false, true)) {
            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Callbacks queued by other fetch calls during this 600 ms wait are
                        // answered by the same request.
                        SystemClock.sleep(600L);
                        if (callback != null) {
                            callbacks.put(callback.toString(), new WeakReference<ConfigCallback>(callback));
                        }
                        requestConfig(appInfo);
                        // Cleared only after requestConfig has notified the callbacks.
                        requesting.set(false);
                    }
                }).start();
            }
            catch (Exception e) {
                // Thread creation or start failed, so the flag is reset to let later fetch calls
                // try again.
                ConfigFetcher.requesting.set(false);
                LogHelper.error(ConfigFetcher.TAG, e);
            }
            catch (AssertionError | InternalError assertionError) {
                ConfigFetcher.requesting.set(false);
                LogHelper.error(ConfigFetcher.TAG, assertionError);
            }
        }
    }

    private static void requestConfig(final AppInfo2 appInfo) {
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        JSONArray appPropertiesArr = null;
        Log.e(TAG, "start request config.");
        // appVersion is empty when the context is null or the version lookup fails.
        final String deviceInfoUrl = "https://config.example/broker-service/api/config?op=all&v=2&appId=" + appInfo.getAppId() + "&appVersion=" + AppUtils.getVersionName(LogManager.getInstance().getContext()) + "&compress=false";
        try {
            urlConnection = (HttpURLConnection)new URL(deviceInfoUrl).openConnection();
            final HashMap<String, String> hashMap = AppUtils.buildHeaders(LogManager.getInstance().getContext(), appInfo);
            LogHelper.error(ConfigFetcher.TAG, "header:" + hashMap.entrySet().toString());
            // Copies the unionId and versionName headers from buildHeaders onto the request.
            for (final Map.Entry<String, String> entry : hashMap.entrySet()) {
                if (entry != null) {
                    urlConnection.setRequestProperty((String)entry.getKey(), entry.getValue());
                }
            }
            urlConnection.setReadTimeout(15000);
            urlConnection.setConnectTimeout(20000);
            urlConnection.setRequestMethod("GET");
            final StringBuilder builder;
            // getInputStream throws an IOException for 4xx and 5xx statuses; the catch below turns
            // that into a null notification.
            reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            final int code = urlConnection.getResponseCode();
            // Integer division maps the 200 to 299 range to 2: for example, 204 / 100 = 2 passes,
            // while 304 / 100 = 3 fails.
            if (code / 100 != 2) {
                LogHelper.error(ConfigFetcher.TAG, "responseCode:" + code);
                notifyCallbacks(null);
                return;
            }
            LogHelper.error(ConfigFetcher.TAG, builder.toString());
            if (TextUtils.isEmpty(builder.toString())) {
                notifyCallbacks(null);
                return;
            }
            final JSONObject jsonObject = new JSONObject(builder.toString());
            final JSONArray typesArr = jsonObject.optJSONArray("types");
            if (typesArr != null) {
                for (int i = 0; i < typesArr.length(); i++) {
                    final JSONObject subJsonObj = typesArr.optJSONObject(i);
                    // Each types entry is matched case-insensitively against every known module;
                    // unknown ids are ignored, and a missing enable field stores false.
                    for (final String module : LogModules.modules) {
                        if (subJsonObj != null && subJsonObj.optString("id").equalsIgnoreCase(module)) {
                            SwitcherConfig.putBoolean(module, subJsonObj.optBoolean("enable"));
                        }
                    }
                }
            }
            // sampleConfig and hertz are required: if either array is absent, toString on null
            // throws, and every callback gets null, even though the module switches are already
            // saved.
            SwitcherConfig.putString("sample_config_key", jsonObject.optJSONArray("sampleConfig").toString());
            SwitcherConfig.putString("hertz_config_key", jsonObject.optJSONArray("hertz").toString());
            // Records when this config was saved.
            SwitcherConfig.putLong("config_modified_time_key", System.currentTimeMillis());
            // The default interval is 300000 ms (5 minutes).
            long requestInterval = 300000L;
            // Failures here, such as a missing array, a null entry or non-numeric content, are
            // swallowed so that the config still completes; the interval keeps the value it had
            // reached before the failure.
            try {
                appPropertiesArr = jsonObject.optJSONArray("appProperties");
                for (int j = 0; j < appPropertiesArr.length(); ++j) {
                    final JSONObject config = appPropertiesArr.optJSONObject(j);
                    // If several entries carry req_interval, the last one processed wins.
                    if ("req_interval".equalsIgnoreCase(config.optString("configId"))) {
                        // at most one day; negative values fall back to the default
                        requestInterval = Long.parseLong(config.optString("content"));
                        // Example: content 600000 stays 600000 via continue, 90000000 is clamped
                        // to 86400000, and -5 resets to 300000.
                        if (LongUtils.compare(requestInterval, 86400000L) > 0) {
                            requestInterval = 86400000L;
                        }
                        else {
                            if (LongUtils.compare(requestInterval, 0L) >= 0) {
                                continue;
                            }
                            requestInterval = 300000L;
                        }
                    }
                }
                // Saved only if the whole loop completed without an exception.
                SwitcherConfig.putString("appproperties_key", appPropertiesArr.toString());
            }
            catch (Exception e2) {
                e2.printStackTrace();
            }
            // Always saved, as the default 300000 ms when no valid req_interval was found.
            SwitcherConfig.putLong("cfg_req_interval_key", requestInterval);
            notifyCallbacks(jsonObject.optJSONArray("hertz").toString());
        }
        catch (AssertionError | InternalError assertionError) {
            notifyCallbacks(null);
            LogHelper.error(ConfigFetcher.TAG, assertionError);
        }
        catch (Exception ex) {
            notifyCallbacks(null);
            LogHelper.error(ConfigFetcher.TAG, ex);
        }
        finally {
            // Closing the reader and disconnecting run on success and on every failure path.
            if (reader != null) {
                try {
                    reader.close();
                }
                catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
            if (urlConnection != null) {
                try {
                    urlConnection.disconnect();
                }
                catch (AssertionError assertionError2) {
                    assertionError2.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs on the caller's thread. Each entry is removed as it is notified, so each registration is
     * answered at most once.
     */
    private static void notifyCallbacks(final String s) {
        if (ConfigFetcher.callbacks != null) {
            // Iteration over a ConcurrentHashMap is weakly consistent, so callbacks added during
            // this loop may or may not be reached.
            for (final Map.Entry<String, WeakReference<ConfigCallback>> entry : ConfigFetcher.callbacks.entrySet()) {
                if (entry != null) {
                    final WeakReference<ConfigCallback> callbackWeakReference = entry.getValue();
                    // The two-argument remove deletes only this exact reference, so a callback
                    // registered again under the same key in the meantime survives for the next
                    // request.
                    ConfigFetcher.callbacks.remove(entry.getKey(), callbackWeakReference);
                    // Cleared references are dropped without a call.
                    if (callbackWeakReference != null && callbackWeakReference.get() != null) {
                        callbackWeakReference.get().onConfigLoaded(s);
                    }
                }
            }
        }
    }
}
