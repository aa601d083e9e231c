/*
 * Holds one lazily built Retrofit client and hands out Call objects for fetching config and for
 * posting performance and crash data. The client uses a fixed base URL, Gson conversion, and
 * either an injected raw call factory or the default one. Each request method builds a service
 * proxy and returns its Call without executing it. On any error the method reports the exception
 * and returns null, so callers must check for null.
 */
package com.meituan.android.common.performance.net;

import com.meituan.android.common.performance.PerformanceMonitor;
import com.meituan.android.common.performance.config.ConfigManager;
import com.meituan.android.common.performance.collect.HttpUploader;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.QueryMap;
import com.sankuai.meituan.retrofit2.http.Url;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.util.Map;

public class ReportApiRetrofit {
    private static volatile ReportApiRetrofit instance;

    /**
     * Read only in the constructor, so a factory set after the first getInstance call does not
     * change the existing client.
     */
    private static RawCall.Factory callFactory = null;
    
    private ReportApiRetrofit() {
        // Uses the injected factory when one was set and falls back to DefaultCallFactory
        // otherwise.
        retrofit = new Retrofit.Builder()
                .baseUrl("http://report.example/")
                .callFactory(callFactory != null ? callFactory : DefaultCallFactory.get())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static ReportApiRetrofit getInstance() {
        if (instance == null) {
            synchronized (ReportApiRetrofit.class) {
                if (instance == null) {
                    instance = new ReportApiRetrofit();
                }
            }
        }
        return instance;
    }

    private Retrofit retrofit;

    public Call<ConfigManager.ConfigResponse> getConfig(@QueryMap Map<String, String> options) {
        try {
            // A new proxy is created on every call, and options become the query parameters of the
            // request.
            return retrofit.create(ConfigApiRetrofitService.class).getConfig(options);
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
            return null;
        }
    }

    public Call<HttpUploader.ReportResult> postPerfData(@Url String url, @Body RequestBody requestBody) {
        try {
            // The request goes to the given url, which overrides the base URL, and requestBody is
            // sent as given.
            return retrofit.create(ReportApiRetrofitService.class).postPerfData(url, requestBody);
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
            return null;
        }
    }

    public Call<HttpUploader.ReportResult> postCrashData(@Url String url, @Body RequestBody requestBody) {
        try {
            return retrofit.create(ReportApiRetrofitService.class).postCrashData(url, requestBody);
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
            return null;
        }
    }

    /**
     * Must run before the first getInstance call to affect the client that getInstance builds.
     */
    public static void setCallFactory(RawCall.Factory factory) {
        try {
            callFactory = factory;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }
}
