/*
 * Gzips a text payload and posts it as an octet-stream body through a Retrofit service, returning
 * true only when both the HTTP code and the JSON status field are 200. upload compresses the
 * payload first and then runs a retry loop in which only non-200 HTTP responses are retried.
 * retryCount and waitBeforeRetry read an optional RetryPolicy field and otherwise fall back to
 * this class's own RetryPolicy methods (3 attempts, 200 ms apart).
 */
package com.meituan.android.common.babel.network;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.RequestBodyBuilder;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.callfactory.urlconnection.UrlConnectionCallFactory;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class LogUploader implements RetryPolicy {

	private RetryPolicy retryPolicy;

	/**
	 * Built once per instance; Gson parses the response into StatusBody.
	 */
	private final LogUploadService uploadService = new Retrofit.Builder()
			.baseUrl("http://report.example/")
			.callFactory(UrlConnectionCallFactory.create())
			.addConverterFactory(GsonConverterFactory.create()).build()
			.create(LogUploadService.class);

	public LogUploader() {
	}

	public boolean upload(String payload) {
		// A null or empty payload returns false without any network call.
		if (!TextUtils.isEmpty(payload)) {
			byte[] result = null;
			ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
			GZIPOutputStream outputStream = null;
			try {
				outputStream = new GZIPOutputStream(arrayOutputStream);
				outputStream.write(payload.getBytes("UTF-8"));
				outputStream.flush();
				// Closing the GZIP stream before toByteArray writes the gzip trailer; reading the
				// buffer earlier would give a truncated archive.
				outputStream.close();
				arrayOutputStream.close();
				result = arrayOutputStream.toByteArray();
			} catch (Throwable e) {
				// compression failed, nothing to upload
			} finally {
				try {
					arrayOutputStream.close();
					if (outputStream != null) {
						outputStream.close();
					}
				} catch (IOException e) {
					// ignore close failures
				}
			}
			// result stays null if compression threw, so nothing is sent.
			if (result != null) {
				Call call = uploadService.postLogData(RequestBodyBuilder.build(
						result, "application/octet-stream"));
				if (call != null) {
					int maxRetries = retryCount();
					int statusCode = -1;
					while (true) {
						int innerCode = -1;
						try {
							// Each attempt runs on a fresh clone because a Retrofit call can be
							// executed only once; the first pass clones the unused original as
							// well.
							call = call.clone();
							Response<StatusBody> response = call.execute();
							if (response == null) {
								break;
							}
							statusCode = response.code();
							if (statusCode == 200 && response.body() != null) {
								innerCode = response.body().status;
							}
						} catch (Throwable tr) {
							// An exception during execute ends the upload after one delay; it is
							// not retried.
							waitBeforeRetry();
							return false;
						}
						// only a non-200 HTTP code is retried
						if (statusCode == 200) {
							// An HTTP 200 whose body is missing (innerCode stays -1) or whose
							// status is not 200 fails at once, without retry.
							if (innerCode == 200) {
								return true;
							}
							waitBeforeRetry();
							return false;
						}
						// With the default of 3, failures leave 2, 1 and then 0, so the third
						// failed attempt returns false; a policy returning 0 or less allows one
						// attempt.
						maxRetries--;
						waitBeforeRetry();
						if (maxRetries <= 0) {
							return false;
						}
					}
					waitBeforeRetry();
					return false;
				}
			}
		}
		return false;
	}

	private int retryCount() {
		return retryPolicy != null ? retryPolicy.maxRetries() : maxRetries();
	}

	private void waitBeforeRetry() {
		try {
			Thread.sleep(retryPolicy != null ? retryPolicy.retryDelay()
					: retryDelay());
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int maxRetries() {
		return 3;
	}

	@Override
	public long retryDelay() {
		return 200L;
	}

	static class StatusBody {
		@SerializedName("status") int status = -1;
	}
}
