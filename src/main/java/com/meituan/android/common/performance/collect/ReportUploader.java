/*
 * Sends collected performance data off the caller's thread. uploadStats() turns batches grouped by
 * endpoint into JSON posts through HttpUploader, and uploadAll() sends stored crashes, ANRs and
 * caught exceptions in that order. All work is queued on one single-thread executor, so tasks run
 * one at a time in submission order and blocking HTTP calls and retry sleeps stay off the caller.
 * Crash records go as form posts to a fixed collect URL and are cleared only when every post got
 * status 200. ANRs and caught exceptions go through BabelReporter and are cleared when its
 * callback reports success.
 */
package com.meituan.android.common.performance.collect;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.babel.BabelEnv;
import com.meituan.android.common.babel.BabelReporter;
import com.meituan.android.common.babel.LogEntry;
import com.meituan.android.common.performance.PerformanceMonitor;
import com.meituan.android.common.performance.report.ReportBatch;
import com.meituan.android.common.performance.statistics.anr.AnrRecord;
import com.meituan.android.common.performance.statistics.crash.CrashRecord;
import com.meituan.android.common.performance.utils.DebugLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ReportUploader {

    /**
     * Created once per uploader and checked for shutdown before each submit; a shut-down executor
     * turns both public methods into silent no-ops.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Each map key is the endpoint URL for its batches. The map is read when the task runs, not
     * when it is submitted, so changes the caller makes before the task starts are included.
     */
    public void uploadStats(final Map<String, ArrayList<ReportBatch>> map) {
        if (executor != null && !executor.isShutdown()) {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    DebugLog.debug("PerformanceManager", "启动统计数据上报");
                    DefaultEnvironment environment = PerformanceMonitor.getEnvironment();
                    // With no environment the task ends without sending, and the batches are not
                    // kept for a later try.
                    if (environment != null) {
                        JSONObject envInfo = environment.getEnvironment();
                        // Example: a key with an enabled batch of 3 entries and a disabled batch
                        // of 2 yields one post whose "logs" holds 3 objects and "tsd" holds 2,
                        // plus the shared "env" object.
                        for (String str : map.keySet()) {
                            JSONObject rot = new JSONObject();
                            JSONArray arr1 = new JSONArray();
                            JSONArray arr2 = new JSONArray();
                            Iterator it = ((ArrayList) map.get(str)).iterator();
                            while (it.hasNext()) {
                                ReportBatch batch = (ReportBatch) it.next();
                                // Entries that are not JSON objects throw JSONException and are
                                // skipped one at a time; the rest of the batch still goes in.
                                for (int i = 0; i < batch.entries.length(); i++) {
                                    try {
                                        if (batch.enabled) {
                                            arr2.put(batch.entries.getJSONObject(i));
                                        } else {
                                            arr1.put(batch.entries.getJSONObject(i));
                                        }
                                    } catch (JSONException e) {

                                    }
                                }
                            }
                            try {
                                if (arr1.length() > 0) {
                                    rot.put("tsd", arr1);
                                }
                                // env is added to every body, but a key whose arrays are both
                                // empty is skipped below.
                                rot.put("env", envInfo);
                                if (arr2.length() > 0) {
                                    rot.put("logs", arr2);
                                }
                            } catch (JSONException e2) {
                            }
                            if (arr1.length() > 0 || arr2.length() > 0) {
                                // No callback is passed, so the reply is ignored; HttpUploader's
                                // two attempts are the only retry.
                                HttpUploader.upload(str, rot.toString());
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Reads all records from CrashDao and posts each one separately through
     * HttpUploader.uploadForm. That call is synchronous, so delivered[0] is final by the time the
     * count is checked after the loop.
     */
    private void uploadCrashes() {
        DebugLog.debug("PerformanceManager", "crash数据上报开始");
        List<CrashRecord> crashes = CrashDao.loadCrashes();
        // A null or empty load returns before the environment is checked, so nothing is sent or
        // cleared.
        if (crashes == null || crashes.size() == 0) {
            DebugLog.debug("PerformanceManager", "crash数据不存在");
            return;
        }
        DefaultEnvironment environment = PerformanceMonitor.getEnvironment();
        // A missing environment or an empty app name stops here, with nothing sent and the stored
        // crashes left in place.
        if (environment != null && !TextUtils.isEmpty(environment.getAppnm()) && crashes != null && crashes.size() != 0) {
            CrashRecord crash = null;
            // One-element array so the anonymous callbacks can raise a count that this method
            // reads after the loop.
            final int[] delivered = {0};
            int attempted = 0;
            for (int i = 0; i < crashes.size(); i++) {
                crash = (CrashRecord) crashes.get(i);
                if (crash != null) {
                    // Counts only non-null records; null entries neither send nor block clearing.
                    attempted++;
                    JSONObject data1 = null;
                    try {
                        // The event holds the crash name, timestamp and a "val" object; "option"
                        // is added only when non-empty.
                        data1 = new JSONObject();
                        data1.put("nm", "crash");
                        data1.put("tm", crash.getTimestamp());
                        JSONObject value = new JSONObject();
                        value.put("log", crash.getLog());
                        value.put("guid", crash.getGuid());
                        value.put("c_activity_name", crash.getActivityName());
                        value.put("crashVersion", crash.getCrashVersion());
                        if (!TextUtils.isEmpty(crash.getOption())) {
                            value.put("option", crash.getOption());
                        }
                        data1.put("val", value);
                        if (data1 == null) {
                            continue;
                        }
                    } catch (JSONException e) {
                        // A failed put still sends the event as built so far, in the same envelope
                        // as the normal path below, then moves to the next record without reaching
                        // that path.
                        if (data1 != null) {
                            JSONArray arr = new JSONArray();
                            arr.put(data1);
                            JSONObject root = null;
                            try {
                                root = new JSONObject();
                                root.put("evs", arr);
                            } catch (JSONException e1) {
                            }
                            try {
                                root.put("ch", crash.getChannel());
                                root.put("ct", "android");
                                root.put("dm", environment.getDeviceType());
                                root.put("sc", environment.getSc());
                                root.put("cityid", crash.getCityId());
                                String uuid = crash.getUuid();
                                if (TextUtils.isEmpty(uuid)) {
                                    if (environment.getUuid() == null) {
                                        uuid = "";
                                    } else {
                                        uuid = environment.getUuid();
                                    }
                                }
                                root.put("uuid", uuid);
                                root.put("app", environment.getAppVersion());
                                root.put("net", crash.getNet());
                                root.put("os", crash.getOs());
                                root.put("appnm", environment.getAppnm());
                                root.put("brand", environment.getDeviceProvider());
                                root.put("model", environment.getDeviceType());
                                root.put("did", environment.getDeviceId());
                                root.put("uid", environment.getUid());
                            } catch (JSONException e2) {
                            }
                            StringBuilder sb = new StringBuilder();
                            sb.append("type=stat&content=");
                            String str = "";
                            try {
                                str = URLEncoder.encode(root.toString(), "UTF-8");
                            } catch (UnsupportedEncodingException e1) {
                                e1.printStackTrace();
                            }
                            if (TextUtils.isEmpty(str)) {
                                return;
                            }
                            sb.append(str);
                            DebugLog.debug("PerformanceManager", "crash数据为:" + root.toString());
                            HttpUploader.uploadForm("https://report.example/data/collect.json", sb.toString(), new UploadCallback() {
                                @Override
                                public void onResult(int result) {
                                    // Compares the reply status, not the HTTP code. Each success
                                    // is counted; stored crashes are cleared after the loop only
                                    // when every one was delivered.
                                    if (result == 200) {
                                        delivered[0]++;
                                    }
                                }
                            });
                            continue;
                        }
                        continue;
                    } catch (Throwable th) {
                        if (data1 != null) {
                            JSONArray arr = new JSONArray();
                            arr.put(data1);
                            JSONObject root2 = null;
                            try {
                                root2 = new JSONObject();
                                root2.put("evs", arr);
                            } catch (JSONException e4) {
                            }
                            try {
                                root2.put("ch", crash.getChannel());
                                root2.put("ct", "android");
                                root2.put("dm", environment.getDeviceType());
                                root2.put("sc", environment.getSc());
                                root2.put("cityid", crash.getCityId());
                                String uuid = crash.getUuid();
                                if (TextUtils.isEmpty(uuid)) {
                                    if (environment.getUuid() == null) {
                                        uuid = "";
                                    } else {
                                        uuid = environment.getUuid();
                                    }
                                }
                                root2.put("uuid", uuid);
                                root2.put("app", environment.getAppVersion());
                                root2.put("net", crash.getNet());
                                root2.put("os", crash.getOs());
                                root2.put("appnm", environment.getAppnm());
                                root2.put("brand", environment.getDeviceProvider());
                                root2.put("model", environment.getDeviceType());
                                root2.put("did", environment.getDeviceId());
                                root2.put("uid", environment.getUid());
                            } catch (JSONException e5) {
                            }
                            StringBuilder sb2 = new StringBuilder();
                            sb2.append("type=stat&content=");
                            String str2 = "";
                            try {
                                str2 = URLEncoder.encode(root2.toString(), "UTF-8");
                            } catch (UnsupportedEncodingException e6) {
                                e6.printStackTrace();
                            }
                            if (TextUtils.isEmpty(str2)) {
                                return;
                            }
                            sb2.append(str2);
                            DebugLog.debug("PerformanceManager", "crash数据为:" + root2.toString());
                            HttpUploader.uploadForm("https://report.example/data/collect.json", sb2.toString(), new UploadCallback() {
                                @Override
                                public void onResult(int result) {
                                    if (result == 200) {
                                        delivered[0]++;
                                    }
                                }
                            });
                        }
                        throw th;
                    }
                    // Normal path: the envelope wraps the single event in "evs". It adds channel,
                    // city, network and OS from the crash, plus platform, device, app and user
                    // fields from the environment.
                    JSONArray arr3 = new JSONArray();
                    arr3.put(data1);
                    JSONObject root3 = null;
                    try {
                        root3 = new JSONObject();
                        root3.put("evs", arr3);
                    } catch (JSONException e7) {
                    }
                    try {
                        root3.put("ch", crash.getChannel());
                        root3.put("ct", "android");
                        root3.put("dm", environment.getDeviceType());
                        root3.put("sc", environment.getSc());
                        root3.put("cityid", crash.getCityId());
                        // uuid falls back from the crash's own value to the environment's, then to
                        // an empty string, so the field is always written.
                        String uuid = crash.getUuid();
                        if (TextUtils.isEmpty(uuid)) {
                            if (environment.getUuid() == null) {
                                uuid = "";
                            } else {
                                uuid = environment.getUuid();
                            }
                        }
                        root3.put("uuid", uuid);
                        root3.put("app", environment.getAppVersion());
                        root3.put("net", crash.getNet());
                        root3.put("os", crash.getOs());
                        root3.put("appnm", environment.getAppnm());
                        root3.put("brand", environment.getDeviceProvider());
                        root3.put("model", environment.getDeviceType());
                        root3.put("did", environment.getDeviceId());
                        root3.put("uid", environment.getUid());
                    } catch (JSONException e8) {
                    }
                    // Body is "type=stat&content=" followed by the URL-encoded JSON, which
                    // uploadForm then gzips.
                    StringBuilder sb3 = new StringBuilder();
                    sb3.append("type=stat&content=");
                    String str3 = "";
                    try {
                        str3 = URLEncoder.encode(root3.toString(), "UTF-8");
                    } catch (UnsupportedEncodingException e9) {
                        e9.printStackTrace();
                    }
                    // An empty encoding returns from the whole method, leaving later records
                    // unsent and skipping the clear check.
                    if (TextUtils.isEmpty(str3)) {
                        return;
                    }
                    sb3.append(str3);
                    DebugLog.debug("PerformanceManager", "crash数据为:" + root3.toString());
                    // Posts to the fixed collect URL with no token; the callback runs before
                    // uploadForm returns, even when both attempts failed.
                    HttpUploader.uploadForm("https://report.example/data/collect.json", sb3.toString(), new UploadCallback() {
                        @Override
                        public void onResult(int result) {
                            if (result == 200) {
                                delivered[0]++;
                            }
                        }
                    });
                }
            }
            // All or nothing: with 3 records attempted and 2 replies of status 200, 2 != 3, so
            // every stored crash stays, including the two that were delivered.
            if (attempted == delivered[0]) {
                CrashDao.clearCrashes();
            }
            DebugLog.debug("PerformanceManager", "crash数据上报完毕");
        }
    }

    /**
     * Loads every stored ANR, drops traceless records that match a traced one, and reports the
     * rest as one BabelReporter batch.
     */
    private void uploadAnrs() {
        Context context = PerformanceMonitor.getContext();
        final DefaultEnvironment environment = PerformanceMonitor.getEnvironment();
        if (context != null && environment != null) {
            final List<AnrRecord> anrs = AnrDao.loadAnrs();
            List<LogEntry> logEntries = new ArrayList<>();
            // An empty load sends nothing and leaves the store untouched.
            if (anrs.size() > 0) {
                List<AnrRecord> list = new ArrayList<>();
                List<AnrRecord> records = new ArrayList<>();
                for (int i = 0; i < anrs.size(); i++) {
                    AnrRecord record = (AnrRecord) anrs.get(i);
                    // Records are split by whether they carry traces info; nulls are dropped.
                    if (record != null) {
                        if (TextUtils.isEmpty(record.getTracesInfo())) {
                            list.add(record);
                        } else {
                            records.add(record);
                        }
                    }
                }
                // With no traced records, every traceless one is kept as is.
                if (records.size() <= 0) {
                    records.addAll(list);
                } else {
                    boolean isNew;
                    // size1 is fixed before the loop, so each traceless record is compared only
                    // with traced records, not with traceless ones added earlier. Example: traced
                    // at 10000 ms with desc "A"; a traceless "A" at 13000 differs by 3000 and is
                    // dropped, and one at 16000 differs by 6000 and is kept.
                    int size1 = records.size();
                    for (int k = 0; k < list.size(); k++) {
                        AnrRecord record2 = (AnrRecord) list.get(k);
                        isNew = true;
                        for (int j = 0; j < size1; j++) {
                            AnrRecord other = (AnrRecord) records.get(j);
                            // same description within 5 seconds counts as the same ANR
                            if (Math.abs(other.getTimestamp() - record2.getTimestamp()) <= 5000L && TextUtils.equals(other.getDesc(), record2.getDesc())) {
                                isNew = false;
                            }
                        }
                        if (isNew) {
                            records.add(record2);
                        }
                    }
                }
                // Traced records come first in the report, then the kept traceless ones, whatever
                // the load order.
                for (int i = 0; i < records.size(); i++) {
                    AnrRecord record3 = (AnrRecord) records.get(i);
                    LogEntry.Builder builder = new LogEntry.Builder();
                    builder.setCategory("anr");
                    builder.setTimestamp(record3.getTimestamp());
                    // Message is the activity and main-thread text joined by a newline; the other
                    // fields travel as optionals, with cityid turned into a string.
                    builder.setMessage(record3.getActivity() + "\n" + record3.getMainThread());
                    Map map = new HashMap<>();
                    map.put("otherThread", record3.getOtherThread());
                    map.put("tracesInfo", record3.getTracesInfo());
                    map.put("guid", record3.getGuid());
                    map.put("activity", record3.getActivity());
                    map.put("c_activity_name", record3.getActivityName());
                    map.put("anrVersion", record3.getAnrVersion());
                    map.put("errorInfo", record3.getErrorInfo());
                    map.put("desc", record3.getDesc());
                    map.put("ch", record3.getChannel());
                    map.put("cityid", String.valueOf(record3.getCityId()));
                    map.put("net", record3.getNet());
                    builder.setOptionals(map);
                    logEntries.add(builder.build());
                }
                if (logEntries.size() > 0) {
                    // A reporter is built for each call, with a BabelEnv whose token is read from
                    // the environment whenever it is asked for.
                    BabelReporter.Builder reportBuilder = new BabelReporter.Builder(context);
                    reportBuilder.setEnv(new BabelEnv() {
                        @Override
                        public String getToken() {
                            return environment.getToken();
                        }

                        @Override
                        public String getUuid() {
                            // Uses the first loaded record, before filtering, and falls back to
                            // the environment's uuid when that record's is empty.
                            String id = ((AnrRecord) anrs.get(0)).getUuid();
                            if (TextUtils.isEmpty(id)) {
                                return environment.getUuid();
                            }
                            return id;
                        }
                    }).setCategory("anr");
                    reportBuilder.build().report(logEntries, new BabelReporter.Callback() {
                        @Override
                        public void onResult(boolean result) {
                            // Success clears the whole ANR store, including traceless records
                            // dropped as duplicates; on failure every record stays for the next
                            // call.
                            if (result) {
                                AnrDao.clearAnr();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Sends every record read from CrashStore, rather than CrashDao, as one BabelReporter batch
     * under the "catchexception" category.
     */
    private void uploadCatchExceptions() {
        Context context = PerformanceMonitor.getContext();
        final DefaultEnvironment environment = PerformanceMonitor.getEnvironment();
        if (context != null && environment != null) {
            final List<CrashRecord> crashes = CrashStore.loadCrashes();
            List<LogEntry> logEntries = new ArrayList<>();
            // Null records are skipped; each other record becomes one entry whose message is the
            // full crash log.
            for (int i = 0; i < crashes.size(); i++) {
                CrashRecord crash = (CrashRecord) crashes.get(i);
                if (crash != null) {
                    LogEntry.Builder builder = new LogEntry.Builder();
                    builder.setCategory("catchexception");
                    builder.setTimestamp(crash.getTimestamp());
                    builder.setMessage(crash.getLog());
                    Map map = new HashMap<>();
                    map.put("guid", crash.getGuid());
                    map.put("c_activity_name", crash.getActivityName());
                    map.put("crashVersion", crash.getCrashVersion());
                    map.put("ch", crash.getChannel());
                    map.put("cityid", crash.getCityId());
                    map.put("net", crash.getNet());
                    if (!TextUtils.isEmpty(crash.getOption())) {
                        map.put("option", crash.getOption());
                    }
                    builder.setOptionals(map);
                    logEntries.add(builder.build());
                }
            }
            if (logEntries.size() > 0) {
                BabelReporter.Builder reportBuilder = new BabelReporter.Builder(context);
                reportBuilder.setEnv(new BabelEnv() {
                    @Override
                    public String getToken() {
                        return environment.getToken();
                    }

                    @Override
                    public String getUuid() {
                        // A null first record leaves id empty, so the environment's uuid is used.
                        String id = "";
                        if (crashes.get(0) != null) {
                            id = ((CrashRecord) crashes.get(0)).getUuid();
                        }
                        if (TextUtils.isEmpty(id)) {
                            return environment.getUuid();
                        }
                        return id;
                    }
                }).setCategory("catchexception");
                reportBuilder.build().report(logEntries, new BabelReporter.Callback() {
                    @Override
                    public void onResult(boolean result) {
                        // Only success clears CrashStore; a failed report leaves all records for
                        // the next uploadAll.
                        if (result) {
                            CrashStore.clearCrashes();
                        }
                    }
                });
            }
        }
    }

    /**
     * Queues one task that runs the three uploads in order on the executor thread. ANRs and caught
     * exceptions are still sent when the crash upload returns early.
     */
    public void uploadAll() {
        if (executor != null && !executor.isShutdown()) {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    ReportUploader.this.uploadCrashes();
                    ReportUploader.this.uploadAnrs();
                    ReportUploader.this.uploadCatchExceptions();
                }
            });
        }
    }
}
