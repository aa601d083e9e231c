/*
 * Sends crash report text to a collection endpoint by HTTP POST on a new background thread.
 * sendReport picks the endpoint from the report text, and upload and post gzip the text and treat
 * only HTTP 200 as success. The caller's callback runs after success, except for ANR reports.
 */
package com.dianping.crashreport;

import android.text.TextUtils;
import android.util.Log;

import com.dianping.log.LogDispatcher;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CrashUploader {

	public static boolean upload(String url, String logData) {
		boolean isUploadSuccess = false;
		// An empty URL skips the request and counts as a failure.
		if (!TextUtils.isEmpty(url))
			isUploadSuccess = post(url, logData, false);
		return isUploadSuccess;
	}

	private static boolean post(String url, String data, boolean isUploadSuccess) {

		OutputStream os = null;
		HttpURLConnection htpCon = null;
		try {
			final URL serverUrl = new URL(url);
			htpCon = (HttpURLConnection) serverUrl.openConnection();
			htpCon.setUseCaches(false);
			htpCon.setReadTimeout(15000);
			htpCon.addRequestProperty("Content-Type",
					"multipart/form-data");
			htpCon.addRequestProperty("Accept-Encoding", "gzip");
			htpCon.setDoInput(true);
			htpCon.setDoOutput(true);
			htpCon.setRequestMethod("POST");

			os = htpCon.getOutputStream();

			// The body is the gzipped UTF-8 text, and an empty string sends an empty body.
			os.write(GzipUtil.gzip(data, null));
			os.flush();

			int code = htpCon.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				isUploadSuccess = true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
			LogDispatcher.logWithClass(CrashUploader.class, e.toString());
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (htpCon != null) {
				try {
					htpCon.disconnect();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
		return isUploadSuccess;
	}

	/**
	 *
	 * 发送崩溃日志。
	 *
	 */
	public static void sendReport(final int reportType, final String report, final Callback callback) {
		if (!TextUtils.isEmpty(report)) {
			Log.i(CrashReporter.TAG, report);
			new Thread(new Runnable() {
				@Override
				public void run() {
					String url = null;
					try {
						// Reports containing the text debug=true go to the beta endpoint, and all
						// others go to the production one.
						if (report.contains("debug=true")) {
							url = "https://reports-beta.example/api/upload";

						} else {
							url = "https://reports.example/api/upload";
						}
						boolean success = upload(url, report);
						if (success) {
							// For ANR uploads the callback is skipped, even on success.
							if (CrashConfig.CRASH_TYPE_ANR != reportType && callback != null) {
								callback.onUploaded();
							}
							Log.d(CrashReporter.TAG, "Crash report send success");
						} else {
							Log.e(CrashReporter.TAG, "Failed to send crash report");
						}
					} catch (Exception e) {
						Log.e(CrashReporter.TAG, "Failed to send crash report " + e);
					}
				}
			}, "Send Crash Report") {
			}.start();
		}

	}

	public interface Callback {
		public void onUploaded();
	}
}
