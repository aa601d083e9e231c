/*
 * Fetches a per-project configuration map over HTTP, caches it on disk, and copies its "/commons"
 * entry into the public volatile fields and into the LogCache minimum level. getConfig is the
 * entry point. In the main process it calls fetchConfig, which sends a conditional request with
 * the stored ETag, retries failures, and on 200 parses, saves and applies the body, or on 304
 * reloads and applies the cached file. Other processes only read the cached file. Cache files are
 * read under shared locks and written under exclusive locks.
 */
package com.meituan.android.common.babel.config;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.meituan.android.common.babel.logcache.LogCache;
import com.meituan.android.common.babel.util.DeviceInfo2;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.callfactory.urlconnection.UrlConnectionCallFactory;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.channels.FileLock;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LogConfigLoader {
    /****************
     * 配置
     *****************/
    public String configId = "";//配置的Id
    public String channel = "";//配置的channel
    public String source = "";//配置的source
    public String project = "";//配置Id所属的项目

    /**
     * These defaults hold until applyConfig assigns values, and volatile makes those writes
     * visible to other threads reading the fields.
     */
    public volatile int logLevel = 4;//log等级配置
    public volatile int netPolicy = 1;//网络配置
    public volatile int duration = 5;
    public volatile boolean cacheEnabled = false;
    public volatile boolean cacheOnFail = true;
    public volatile boolean overtime = false;
    public volatile boolean realtime = false;
    public volatile boolean sampleRate = false;
    /**
     * Set to ENABLE only after every "/commons" field is read without error; nothing in this class
     * sets it back to DISABLE.
     */
    public volatile ConfigType configType = ConfigType.DISABLE;//该配置是否启用的配置

    public enum  ConfigType {
        ENABLE, DISABLE
    };
    private final Context context;
    private final LogCache listener;
    /**
     * In-memory copy of the last saved ETag, which readEtag checks before etagFile.
     */
    private String etag;
    /**
     * Last map produced by a 200 or 304 response in fetchConfig.
     */
    private Map<String, String> configMap;
    private File configFile;
    private File etagFile;
    private final LoadConfigService configService;

    /**
     * The project argument only names the two cache files under cacheDir/babel; the request path
     * comes from the project field instead. Nothing is read or sent until getConfig runs.
     */
    public LogConfigLoader(Context context, LogCache listener, String project){

        final UrlConnectionCallFactory factory =
                UrlConnectionCallFactory.create();

        // Service paths resolve against this base URL; the Gson converter is registered although
        // the service returns a raw ResponseBody.
        configService = new Retrofit.Builder()
                .baseUrl("https://portal.example/")
                .callFactory(factory)
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(LoadConfigService.class);

        String filePath = "/babel";
        configFile = new File(context.getCacheDir() + filePath, project + "_babel_config");
        etagFile = new File(context.getCacheDir() + filePath, project + "_babel_etag");
        this.context = context;
        this.listener = listener;
    }

    /**
     * 获取重试次数
     */
    private int getRetryCount() {

        // Total attempts fetchConfig makes for retryable failures, counting the first one.
        return 3;
    }

    private void sleepBeforeRetry() {
        try {
            // A fixed 500 ms pause; an interrupt ends it early and is swallowed, which leaves the
            // thread's interrupt flag cleared.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            //ignore
        }
    }


    /**
     * 读取之前保存的etag
     */
    private String readEtag() {
        String value = "";
        try {
            // The file is read on every call until saveEtag sets the in-memory value.
            if (!TextUtils.isEmpty(etag)) {
                value = etag;
            } else if (etagFile.exists()) {
                FileInputStream fis = new FileInputStream(etagFile);
                ObjectInputStream ois = new ObjectInputStream(fis);
                // Takes a shared lock so readers in other processes are not blocked. Any
                // exception, even one raised after the object was read, resets the result to an
                // empty string, which is then sent as If-None-Match.
                FileLock lock = fis.getChannel().tryLock(0, Long.MAX_VALUE, true);
                value = (String) ois.readObject();
                lock.release();
                fis.close();
            }
        } catch (Throwable ignore) {
            value = "";
        }
        return value;
    }

    /**
     * 保存etag
     */
    private void saveEtag(String fileValue) {
        try {
            // Empty values are ignored, so a response without a usable ETag leaves the previous
            // one in place.
            if (TextUtils.isEmpty(fileValue))
                return;
            etag = fileValue;
            // The file is deleted and recreated so the new serialized string replaces the old one.
            if (etagFile.exists()) {
                etagFile.delete();
            }
            etagFile.getParentFile().mkdirs();
            etagFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(etagFile);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            FileLock lock = fos.getChannel().lock();
            oos.writeObject(fileValue);
            lock.release();
            fos.close();
        } catch (Throwable ignore) {
            // On a write failure the partial file is removed, but the in-memory etag set above is
            // kept and still used by readEtag.
            try {
                if (etagFile.exists()) {
                    etagFile.delete();
                }
            } catch (Exception ex) {
            }
        }

    }


    /**
     * 保存成功解析后的Log的配置信息到本地
     */
    private void saveConfigCache(Map<String, String> value) {
        try {
            // Failures are dropped silently, so the disk may keep an older map or none.
            if (value == null)
                return;
            if (configFile.exists()) {
                configFile.delete();
            }
            configFile.getParentFile().mkdirs();
            configFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(configFile);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            FileLock lock = fos.getChannel().lock();
            oos.writeObject(value);
            lock.release();
            fos.close();
        } catch (Throwable ignore) {
        }
    }

    /**
     * 读取本地的配置
     */
    private Map<String, String> loadConfigCache() {
        Map<String, String> value;
        try {
            // A missing file gives an empty map and leaves the current fields alone. A readable
            // file is also applied, so callers get updated fields as a side effect.
            if (!configFile.exists()) {
                value = new HashMap<String, String>();
            } else {
                FileInputStream fis = new FileInputStream(configFile);
                ObjectInputStream ois = new ObjectInputStream(fis);
                FileLock lock = fis.getChannel().tryLock(0, Long.MAX_VALUE, true);
                value = (Map<String, String>) ois.readObject();
                lock.release();
                fis.close();
                applyConfig(value);
            }
        } catch (Throwable ignore) {
            value = new HashMap<String, String>();
        }
        return value;
    }

    /**
     * 解析网络接口返回的字符串
     *
     */
    private Map<String, String> parseConfigJson(String response) {
        JSONObject jsonObject;
        Iterator it;
        Map<String, String> configMap;
        try {
            // Each top-level key maps to its value as text. For example, {"/commons":{"level":3}}
            // stores the string {"level":3}, which applyConfig parses again. Empty or invalid JSON
            // yields an empty map.
            if (TextUtils.isEmpty(response)) {
                configMap = new HashMap<String, String>();
            } else {
                jsonObject = new JSONObject(response);
                it = jsonObject.keys();
                configMap = new HashMap<String, String>();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    configMap.put(key, jsonObject.getString(key));
                }
            }
        } catch (Throwable ignore) {
            configMap = new HashMap<String, String>();
        }
        return configMap;
    }

    /**
     * 获取配置
     */
    private Map<String, String> fetchConfig() {

        //从网络拉取更新log的配置
        String id = TextUtils.isEmpty(configId) ? "" : configId;
        // An empty configId, source or channel is sent as an empty string, and an empty project
        // falls back to "performance".
        String appVersion = DeviceInfo2.getAppVersion(context);
        String osVersion = Build.VERSION.RELEASE;
        String deviceType = Build.MODEL;
        String source = TextUtils.isEmpty(this.source) ? "" : this.source;
        String channel = TextUtils.isEmpty(this.channel) ? "" : this.channel;
        String project = TextUtils.isEmpty(this.project) ? "performance" : this.project;
        Map<String, String> encryptHeader = new HashMap<>();
        // The stored ETag lets the server answer 304 when the config is unchanged; when none is
        // stored, an empty value is sent.
        encryptHeader.put("If-None-Match", readEtag());
        Call<ResponseBody> call = configService.loadPerfConfigNew(project, id,
                "android", appVersion, osVersion,
                deviceType, channel,
                "1.0.24", source, encryptHeader);
        /**
         * 请求抛出异常，或状态码小于500且不是200、304时重试，最多请求三次；
         * 状态码大于等于500时不再重试
         */
        int retryCount = getRetryCount();
        int statusCode = -1;
        // Trace with three attempts: a 404 lowers the count to 2, then 1, then 0, and an empty map
        // is returned after three requests. A thrown exception counts the same way, while a 503
        // returns at once.
        while (true) {
            try {
                // The call is cloned each time because a Retrofit call can be executed only once.
                Response<ResponseBody> result = call.clone().execute();
                if (result == null) {
                    return new HashMap<String, String>();
                }
                // The ETag is saved before the status is checked, so any response with a header
                // named exactly "ETag" updates it, even one that will be retried.
                for (Header header : result.headers()) {
                    if ("ETag".equals(header.getName())) {
                        saveEtag(header.getValue());
                        break;
                    }
                }
                statusCode = result.code();
                if (statusCode == 200) {
                    if (result.body() == null) {
                        return new HashMap<String, String>();
                    }
                    // The map is saved before it is applied, so a later 304 can restore it from
                    // disk.
                    configMap = parseConfigJson(result.body().string());
                    saveConfigCache(configMap);
                    applyConfig(configMap);
                    return configMap;
                } else if (statusCode == 304) {
                    configMap = loadConfigCache();
                    return configMap;
                } else if (statusCode >= 500) {
                    return new HashMap<String, String>();
                }
                retryCount--;
            } catch (Throwable e) {
                retryCount--;
            } finally {
                // The finally block also runs on return paths, so a null response or a 5xx reply
                // still waits 500 ms before returning. Only a 200 or 304 status skips the wait.
                if (statusCode != 200 && statusCode != 304) {
                    sleepBeforeRetry();
                }
            }
            if (retryCount <= 0) {
                // If the last attempt threw after receiving a 200, for example while reading the
                // body, the configMap field is returned instead of an empty map.
                return statusCode != 200 && statusCode != 304 ? new HashMap<String, String>() : configMap;
            }
        }
    }
    /*==配置项列表==*/

    /**
     * 内置前缀
     */
    private static final String PREFIX_BUILD_IN = "/";

    /**
     * 默认整体配置前缀
     */
    private static final String PREFIX_COMMON = PREFIX_BUILD_IN + "commons";

    /**
     * Only the "/commons" entry is used. optInt and optBoolean default missing keys to 0 or false,
     * but getBoolean throws for a missing samplerate or realtime, which keeps the fields set
     * before it and leaves configType unchanged.
     */
    private void applyConfig(Map<String, String> configMap) {
        if (configMap == null)
            return;
        try {
            String commonConfig = configMap.get(PREFIX_COMMON);
            if (!TextUtils.isEmpty(commonConfig)) {
                JSONObject jb = new JSONObject(commonConfig);
                duration = jb.optInt("duration");
                logLevel = jb.optInt("level");
                if (listener != null) {
                    // Pushes the new level into the LogCache passed to the constructor.
                    listener.setMinLevel(logLevel);
                }
                netPolicy = jb.optInt("net");
                cacheEnabled = jb.optBoolean("cache");
                cacheOnFail = jb.optBoolean("cacheOnFail");
                overtime = jb.optBoolean("overtime");
                sampleRate = jb.getBoolean("samplerate");
                realtime = jb.getBoolean("realtime");
                configType = ConfigType.ENABLE;
            }
        } catch (Throwable ignore) {
            ignore.printStackTrace();
            return;
        }
    }

    /**
     * 外部传入配置项
     *
     * @param configName
     * @return String
     */
    public synchronized String getConfig(String configName) {
        // synchronized serializes calls on one instance but not across processes. An empty name
        // only refreshes from the network and returns an empty string.
        if (TextUtils.isEmpty(configName)) {
            fetchConfig();//刷新配置，请求最新
            return "";
        } else if (!isMainProcess(context)) {
            Map<String, String> config = loadConfigCache();
            String value = config.get(configName);
            return TextUtils.isEmpty(value) ? "" : value;
        } else {
            Map<String, String> config = fetchConfig();
            String value = config.get(configName);
            return TextUtils.isEmpty(value) ? "" : value;
        }
    }

    /**
     * Returns true only when the entry for this pid is named exactly like the package, which is
     * the default name of an app's main process. A null lookup or any exception gives false, which
     * sends getConfig down the cache-only path.
     */
    private boolean isMainProcess(Context context) {

        try {

            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            if (activityManager == null) {

                return false;

            }

            List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManager.getRunningAppProcesses();

            if (appProcessList == null) {

                return false;

            }

            String mainProcessName = context.getPackageName();

            int myPid = android.os.Process.myPid();

            for (ActivityManager.RunningAppProcessInfo info : appProcessList) {

                if (info.pid == myPid && mainProcessName.equals(info.processName)) {

                    return true;

                }

            }

            return false;

        } catch (Throwable e) {

            return false;

        }
    }
}
