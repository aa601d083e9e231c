/*
 * Declares the one HTTP request used to fetch a project's configuration: a GET to
 * {project}/android under the Retrofit base URL, with app, device and client details as query
 * parameters. It returns the raw ResponseBody, so the caller reads the status, headers and body
 * itself. The header map carries the caller's If-None-Match value.
 */
package com.meituan.android.common.babel.config;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.HeaderMap;
import com.sankuai.meituan.retrofit2.http.Path;
import com.sankuai.meituan.retrofit2.http.Query;

import java.util.Map;

interface LoadConfigService {
    /**
     * The version parameter carries the client version string the caller passes, and from carries
     * its source value.
     */
    @GET("{project}/android")
    Call<ResponseBody> loadPerfConfigNew(@Path("project") String project,
                                         @Query("id") String id,
                                         @Query("os") String os,
                                         @Query("appVersion") String appVersion,
                                         @Query("osVersion") String osVersion,
                                         @Query("deviceType") String deviceType,
                                         @Query("channel") String channel,
                                         @Query("version") String version,
                                         @Query("from") String from,
                                         @HeaderMap Map<String, String> host);
}
