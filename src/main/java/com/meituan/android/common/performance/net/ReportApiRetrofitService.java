/*
 * Declares the two POST endpoints used for uploads, each sent to a caller-supplied URL with a raw
 * request body and expecting a ReportResult.
 */
package com.meituan.android.common.performance.net;

import com.meituan.android.common.performance.collect.HttpUploader;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.Headers;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Url;

public interface ReportApiRetrofitService {
    @Headers("Accept-Charset: UTF-8")
    @POST
    Call<HttpUploader.ReportResult> postPerfData(@Url String url, @Body RequestBody requestBody);

    /**
     * Declares the body as gzip-encoded, but nothing in this interface compresses it.
     */
    @Headers({"Accept-Charset: UTF-8", "Content-Encoding: gzip"})
    @POST
    Call<HttpUploader.ReportResult> postCrashData(@Url String url, @Body RequestBody requestBody);
}
