/*
 * Static logging facade that records info, error and statistics messages through a single
 * ArgusManager once init has run. init builds the one instance, loads the enable flag and report
 * limits from private preferences, registers this object as the manager's config listener, starts
 * the manager and then replays messages queued before initialisation. Each logging call validates
 * tag and message first. Before init, calls are queued (up to 30) instead of logged; after init,
 * they are logged only while the enable flag is set.
 */
package com.dianping.argus;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dianping.argus.core.ArgusManager;
import com.dianping.argus.model.ConfigListener;
import com.dianping.argus.model.ReportUrls;
import com.dianping.argus.spider.AppUtils;
import com.dianping.argus.spider.CommonParamsBuilder;
import com.dianping.argus.spider.DebugLog;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class CodeArgus implements ConfigListener {
    private static final String TAG = "CodeArgus";
    /**
     * mInitOnce lets only the first init call build the instance. mInitOK is set only after the
     * manager has started, and logging calls read it to choose between logging and queueing.
     */
    private static AtomicBoolean mInitOnce = new AtomicBoolean(false);
    private static AtomicBoolean mInitOK = new AtomicBoolean(false);
    private static CodeArgus codeArgus;
    private static boolean isDebug;

    protected Context mContext;
    protected ExtraLogInfo extraLogInfo;
    protected ArgusManager databaseLogger;

    private boolean codeEnable = true;
    private CommonParamsBuilder customInfoGenetator;
    private SharedPreferences configPreferences;

    /*缓存之前收集到的CodeArgus*/
    static List<CacheModel> cacheModelList = new LinkedList<CacheModel>();

    private CodeArgus(Context context, ExtraLogInfo logInfo) {
        this.mContext = context.getApplicationContext();
        this.extraLogInfo = logInfo;
        customInfoGenetator = new CommonParamsBuilder(mContext, getExtraLogInfo());

        configPreferences = mContext.getSharedPreferences("znct_argus_configure", Context.MODE_PRIVATE);
        // Runs before the manager is obtained, so the saved enable flag and report limits are in
        // place before start2.
        configure();

        databaseLogger = ArgusManager.getInstance(customInfoGenetator);
        databaseLogger.setConfigListener(this);
        databaseLogger.setReporter(getExtraLogInfo().getDataReporter());
    }

    public static void init(Context context, ExtraLogInfo externalApi) {
        // compareAndSet lets only the first caller through, so later calls are ignored even with
        // another context. mInitOK is raised before flushCache, so the replayed messages pass
        // checkEnvAndParams instead of being queued again.
        if (mInitOnce.compareAndSet(false, true)) {
            isDebug = AppUtils.isDebuggable(context);
            codeArgus = new CodeArgus(context, externalApi);
            codeArgus.databaseLogger.start2();
            mInitOK.set(true);
            flushCache();
        }
    }

    public static void i(String tag, JSONObject jsonObject) {
        i(tag, jsonObject == null ? null : jsonObject.toString());
    }

    public static void i(String tag, String msg) {
        if (checkEnvAndParams("info", tag, msg)) {
            codeArgus.databaseLogger.log("info", tag, msg, codeArgus.customInfoGenetator.buildFullParams());
        }
    }

    public static void e(String tag, JSONObject jsonObject) {
        e(tag, jsonObject == null ? null : jsonObject.toString());
    }

    public static void e(String tag, String msg) {
        if (checkEnvAndParams("error", tag, msg)) {
            codeArgus.databaseLogger.log("error", tag, filterMsg(msg), codeArgus.customInfoGenetator.buildFullParams());
        }
    }

    public static void e(String tag, JSONObject jsonObject, String filePath) {
        e(tag, jsonObject == null ? null : jsonObject.toString(), filePath);
    }


    /**
     * The attachment is logged only if the file exists and its name ends in .jpg; otherwise the
     * call does nothing. Before init, the path is queued with the message and later replayed
     * through this same method.
     */
    public static void e(String tag, String msg, String fileName) {
        if (checkEnvAndParams("error", tag, msg, fileName)) {
            File file = new File(fileName);
            if (file.exists() && file.getName().endsWith(".jpg")) {
                codeArgus.databaseLogger.writeLog("error", tag, filterMsg(msg), fileName, codeArgus.customInfoGenetator.buildFullParams());
            }
        }
    }

    /**
     * Statistics entries carry buildBaseParams rather than the full parameter set used by info and
     * error.
     */
    public static void s(String tag, String msg) {
        if (checkEnvAndParams("statistics", tag, msg)) {
            codeArgus.databaseLogger.log("statistics", tag, filterMsg(msg), codeArgus.customInfoGenetator.buildBaseParams());
        }
    }


    private static boolean checkEnvAndParams(String type, String tag, String msg) {
        return checkEnvAndParams(type, tag, msg, "");
    }


    /**
     * Returns true only when tag and message are both non-empty, init has finished and logging is
     * enabled. An empty tag throws in a debuggable app and is dropped otherwise; isDebug stays
     * false until init, so no throw happens before then. An empty message is dropped without
     * queueing.
     */
    private static boolean checkEnvAndParams(String type, String tag, String msg, String filePath) {
        boolean flag = false;
        if (TextUtils.isEmpty(tag)) {
            if (isDebug()) {
                throw new IllegalArgumentException("Tag不能为空, 不然你咋知道你咋知道在哪打的点?");
            }
        } else if (!TextUtils.isEmpty(msg)) {
            if (mInitOK.get()) {
                flag = codeArgus.codeEnable;
            } else {
                DebugLog.logError(TAG, "[Warning] Argus used before init.");
                /*如果初始化未完成, 需要先缓存起来*/
                addCache(new CacheModel(type, tag, msg, filePath));
            }
        }
        return flag;
    }


    private static void addCache(CacheModel model) {
        synchronized (CodeArgus.class) {
            // The queue is capped at 30, and further messages arriving before init are discarded.
            // If init finished between the caller's check and taking this lock, the queue is
            // flushed at once so the new entry is not left behind.
            if (cacheModelList.size() < 30) {
                cacheModelList.add(model);
                if (mInitOK.get()) {
                    // 线程并发处理的情况
                    flushCache();
                }
            }
        }
    }

    private static void flushCache() {
        synchronized (CodeArgus.class) {
            Iterator<CacheModel> iterator = cacheModelList.iterator();
            // The class lock is held for the whole replay. Each replayed call passes
            // checkEnvAndParams now that mInitOK is true, so nothing is added to the list while it
            // is being iterated.
            while (iterator.hasNext()) {
                reportCache(iterator.next());
                /*遍历时是不可以修改原有元素个数的, 这里需要用iterator 中property*/
                iterator.remove();
            }
        }
    }

    private static void reportCache(CacheModel model) {
        if (model.type.equals("error")) {
            if (!TextUtils.isEmpty(model.filePath)) {
                e(model.tag, model.message, model.filePath);
            } else {
                e(model.tag, model.message);
            }
        } else if (model.type.equals("info")) {
            i(model.tag, model.message);
        } else if (model.type.equals("statistics")) {
            s(model.tag, model.message);
        }
    }

    private static class CacheModel {
        public String filePath;
        public String type;
        public String message;
        public String tag;

        public CacheModel(String type, String tag, String message, String filePath) {
            this.filePath = filePath;
            this.type = type;
            this.message = message;
            this.tag = tag;
        }
    }

    private static String filterMsg(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return "";
        }
        // Messages over 10000 characters keep their first 9995 characters plus three dots, so a
        // 12000-character message becomes 9998 characters.
        if (msg.length() > 10000) {
            msg = msg.substring(0, 9995) + "...";
            if (AppUtils.isDebuggable(codeArgus.getContext())) {
                DebugLog.logError(TAG, "Log太长啦, 超过了: 10000, -------->" + msg);
            }
        }
        return msg;
    }


    public Context getContext() {
        return mContext;
    }

    /**
     * isCodeEnable, clear and setEnable read the singleton directly, so they must be called after
     * init.
     */
    public static boolean isCodeEnable() {
        return codeArgus.codeEnable;
    }

    public ExtraLogInfo getExtraLogInfo() {
        // A null ExtraLogInfo passed to init is replaced by EMPTY, so the constructor can call its
        // getters safely.
        return extraLogInfo == null ? ExtraLogInfo.EMPTY : extraLogInfo;
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static void clear() {
        if (codeArgus.databaseLogger != null) {
            codeArgus.databaseLogger.clearCache();
        }
    }

    /**
     * The new flag is persisted, and configure reads it back when the instance is constructed.
     */
    public static void setEnable(boolean isEnable) {
        codeArgus.codeEnable = isEnable;
        codeArgus.saveConfig();
    }


    @Override
    public void configChanged(JSONObject object) {
        if (object != null) {
            // Limits pushed by the manager fall back to 10, 30 and 15 when a key is missing, the
            // same defaults configure uses. They are then persisted together with the current
            // enable flag.
            ReportUrls.setInfoThreshold(object.optInt("infoReportLimit", 10));
            ReportUrls.setStatisticsThreshold(object.optInt("statisticReportLimit", 30));
            ReportUrls.setStatisticsIntervalSeconds(object.optInt("statisticReportInterval", 15));
            saveConfig();
        }

    }

    protected void saveConfig() {
        configPreferences.edit().putBoolean("enable", codeEnable)
                .putInt("infoReportLimit", ReportUrls.getInfoThreshold())
                .putInt("statisticReportLimit", ReportUrls.getStatisticsThreshold())
                .putInt("statisticReportInterval", ReportUrls.getStatisticsIntervalSeconds())
                .apply();
    }

    protected void configure() {
        codeEnable = configPreferences.getBoolean("enable", true);
        ReportUrls.setInfoThreshold(configPreferences.getInt("infoReportLimit", 10));
        ReportUrls.setStatisticsThreshold(configPreferences.getInt("statisticReportLimit", 30));
        ReportUrls.setStatisticsIntervalSeconds(configPreferences.getInt("statisticReportInterval", 15));
    }

}
