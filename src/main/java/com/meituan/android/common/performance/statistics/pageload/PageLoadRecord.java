/*
 * Holds one page's two load durations and serializes them to JSON for upload. LoadTimer fills it
 * through the setters. toJson builds an object with type "timer", a metrics object, and a tags
 * object that carries the page name and the current network type.
 */
package com.meituan.android.common.performance.statistics.pageload;

import com.meituan.android.common.performance.PerformanceMonitor;
import com.meituan.android.common.performance.statistics.StatisticsPayload;
import com.meituan.android.common.performance.utils.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PageLoadRecord extends StatisticsPayload {

	private String pageName;
	private long gloadTime;
	private long tloadTime;

	public void setPageName(String pageName) {
		try {
			this.pageName = pageName;
		} catch (Throwable e) {
			PerformanceMonitor.reportException(e, "perf", false);
		}
	}

	public void setGloadTime(long gloadTime) {
		try {
			this.gloadTime = gloadTime;
		} catch (Throwable e) {
			PerformanceMonitor.reportException(e, "perf", false);
		}
	}

	public long getGloadTime() {
		try {
			return gloadTime;
		} catch (Throwable e) {
			PerformanceMonitor.reportException(e, "perf", false);
			// Falls back to 0 if reading the field fails, so toJson then treats the duration as
			// absent.
			return Long.valueOf("0");
		}
	}

	public void setTloadTime(long tloadTime) {
		try {
			this.tloadTime = tloadTime;
		} catch (Throwable e) {
			PerformanceMonitor.reportException(e, "perf", false);
		}
	}

	public long getTloadTime() {
		try {
			return tloadTime;
		} catch (Throwable e) {
			PerformanceMonitor.reportException(e, "perf", false);
			return Long.valueOf("0");
		}
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = null;
		try {
			json = new JSONObject();
			// A JSONException stops the filling but the partly built object is still returned; any
			// other Throwable yields null instead.
			try {
				json.put("type", "timer");
				JSONObject metrics = new JSONObject();
				// Durations of 0 or less are left out, so metrics is an empty object when neither
				// time was measured.
				if (this.getGloadTime() > 0) {
					metrics.put("mobile.view.gload", this.getGloadTime());
				}
				if (this.getTloadTime() > 0) {
					metrics.put("mobile.view.tload", this.getTloadTime());
				}
				json.put("metrics", metrics);
				JSONObject tags = new JSONObject();
                tags.put("pageName", this.pageName);
                tags.put("network",NetworkUtils.getNetworkType());
                json.put("tags",tags);
			} catch (JSONException e) {
			}
		} catch (Throwable e) {
			PerformanceMonitor.reportException(e, "perf", false);
			json = null;
		}
		return json;
	}
}
