/*
 * Posts a string payload to a report endpoint over a blocking HTTP call, trying at most twice with
 * a one-second pause between tries, and hands the status read from the JSON reply to an optional
 * UploadCallback. upload() sends JSON stats to a token-qualified URL and compresses some long
 * bodies. uploadForm() always gzips and posts form data to the URL as given. Both run on the
 * calling thread, so ReportUploader calls them from its background executor, and any callback
 * fires before the method returns.
 */
package com.meituan.android.common.performance.collect;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.common.performance.config.ConfigManager;
import com.meituan.android.common.performance.net.ReportApiRetrofit;
import com.meituan.android.common.performance.utils.DebugLog;
import com.meituan.android.common.performance.utils.GzipUtils;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.RequestBodyBuilder;
import com.sankuai.meituan.retrofit2.Response;

public class HttpUploader {

    /**
     * Reply body read by the converter; status keeps -1 when the reply has no "status" field.
     */
    public static class ReportResult {
        @SerializedName("status")
        int status = -1;
    }

    public static void upload(String url, String content) {
        upload(url, content, null);
    }

    public static void upload(String url, String data, UploadCallback callback) {
        // Nothing is sent, and the callback is not called, when url, data or the configured token
        // is empty.
        if (!(TextUtils.isEmpty(url) || TextUtils.isEmpty(data) || TextUtils.isEmpty(ConfigManager.getInstance().getToken()))) {
            String tokenUrl = url + "?token=" + ConfigManager.getInstance().getToken();
            DebugLog.debug("PerformanceManager", "url=" + url);
            DebugLog.debug("PerformanceManager", data);
            RequestBody requestBody;
            // Bodies of at most 1024 characters, and any body when GzipUtils.isEnabled() returns
            // true, go out as plain JSON. Only longer bodies with that flag false are gzipped and
            // sent as octet-stream.
            if (data.length() <= 1024 || GzipUtils.isEnabled()) {
                requestBody = RequestBodyBuilder.build(data.getBytes(),
                        "application/json;charset=UTF-8");
            } else {
                requestBody = RequestBodyBuilder.build(
                        GzipUtils.gzipCompress(data, null),
                        "application/octet-stream");
            }
            try {
                int retryTimes = 2;
                int result = -1;
                int code = -1;
                Call<ReportResult> call = ReportApiRetrofit.getInstance().postPerfData(tokenUrl, requestBody);
                // Trace: the first attempt leaves retryTimes at 1. A non-200 code takes a fresh
                // copy of the call, waits one second and loops. A second failure leaves retryTimes
                // at 0, so the loop ends after one more one-second wait. result keeps the last
                // status parsed from any attempt.
                do {
                    Response<ReportResult> call1 = call.execute();
                    if (call1 != null) {
                        code = call1.code();
                        ReportResult rst = call1.body();
                        if (rst != null) {
                            result = rst.status;
                        }
                    }
                    retryTimes--;
                    if (code == 200) {
                        break;
                    }
                    call = call.clone();
                    Thread.sleep(1000);
                } while (code != 200 && retryTimes > 0);
                // Reached on every normal loop exit, even when no attempt got HTTP 200; the
                // callback then sees -1 or the last parsed status.
                if (callback != null) {
                    callback.onResult(result);
                }
            } catch (Throwable e) {
                DebugLog.debug("PerformanceManager", "网络异常");
                DebugLog.error("NetReport", "report - reportImpl: " + e.getMessage(), e);
            }
        }
    }

    /**
     * Unlike upload(), no token is required or appended, and the body is always gzipped under a
     * form content type. The retry loop and callback rules are the same.
     */
    public static void uploadForm(String url, String data, UploadCallback callback) {
        if (!(TextUtils.isEmpty(url) || TextUtils.isEmpty(data))) {
            DebugLog.debug("PerformanceManager", "url=" + url);
            RequestBody requestBody = RequestBodyBuilder.build(GzipUtils.gzipCompress(data, null), "application/x-www-form-urlencoded");
            int code = -1;
            try {
                int result = -1;
                int retryTimes = 2;
                Call<ReportResult> call = ReportApiRetrofit.getInstance().postCrashData(url, requestBody);
                do {
                    ReportResult rst;
                    Response<ReportResult> call1 = call.execute();
                    if (call1 != null) {
                        code = call1.code();
                        rst = call1.body();
                        if (rst != null) {
                            result = rst.status;
                        }
                    }
                    retryTimes--;
                    if (code == 200) {
                        break;
                    }
                    call = call.clone();
                    Thread.sleep(1000);
                } while (code != 200 && retryTimes > 0);
                if (callback != null) {
                    callback.onResult(result);
                }
            } catch (Throwable e) {
                DebugLog.debug("PerformanceManager", "网络异常");
                DebugLog.error("NetReport", "report - reportImpl: " + e.getMessage(), e);
            }
        }
    }
}
