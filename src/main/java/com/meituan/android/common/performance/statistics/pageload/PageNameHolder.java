/*
 * Keeps the name of the current page in a static field shared across the process.
 */
package com.meituan.android.common.performance.statistics.pageload;

import android.text.TextUtils;

import com.meituan.android.common.performance.PerformanceMonitor;

import java.util.HashSet;
import java.util.Set;

public class PageNameHolder {

	private static String currentPageName;
	private static Set<Object> registeredPages = new HashSet<Object>();

	public static String getCurrentPage() {
		try {
			// A null or empty name reads as "homepage".
			return TextUtils.isEmpty(currentPageName) ? "homepage"
					: currentPageName;
		} catch (Throwable e) {
			PerformanceMonitor.reportException(e, "perf", false);
			return "";
		}
	}

	public static void setCurrentPage(String pageName) {
		try {
			// Null or empty names are ignored, so the previous page name stays.
			if (!TextUtils.isEmpty(pageName)) {
				currentPageName = pageName;
			}
		} catch (Throwable e) {
			PerformanceMonitor.reportException(e, "perf", false);
		}
	}
}
