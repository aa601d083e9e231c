/*
 * Holds upload endpoints and batching thresholds as static state shared by all tasks. Each URL
 * getter checks CodeArgus.isDebug() on every call, returning the test endpoint in debug mode and
 * the production one otherwise, so a mode switch affects the next request. The thresholds can be
 * changed at runtime through the setters and are read again on each task run.
 */
package com.dianping.argus.model;

import com.dianping.argus.CodeArgus;

public class ReportUrls {
	
	private static String reportUrl = "https://collector.example/report.bin";
	private static String reportUrlFallback = "http://collector-test.example/report.bin";

	private static String screenshotUrl = "https://collector.example/uploadscreenshot.bin";
	private static String screenshotUrlFallback = "http://collector-test.example/uploadscreenshot.bin";

	private static String statisticsUrl = "https://collector.example/statistics.bin";
	private static String statisticsUrlFallback = "http://collector-test.example/statistics.bin";

	private static String monitorUrl = "https://collector.example/monitor.bin";
	private static String monitorUrlFallback = "http://collector-test.example/monitor.bin";

	/**
	 * LogReportTask sends info logs once their count reaches this value (default 10), or earlier
	 * when forced.
	 */
	private static int infoThreshold = 10;
	/**
	 * StatisticsReportTask sends once this many rows exist (default 30). Below it, the task
	 * schedules a forced run instead.
	 */
	private static int statisticsThreshold = 30;
	/**
	 * Delay in seconds before that forced run; it is multiplied by 1000 for postDelayed.
	 */
	private static int statisticsIntervalSeconds = 15;

	public static String getReportUrl() {
		if (CodeArgus.isDebug()) {
			return reportUrlFallback;
		}
		return reportUrl;
	}

	public static String getScreenshotUrl() {
		if (CodeArgus.isDebug()) {
			return screenshotUrlFallback;
		}
		return screenshotUrl;
	}

	public static String getStatisticsUrl() {
		if (CodeArgus.isDebug()) {
			return statisticsUrlFallback;
		}
		return statisticsUrl;
	}

	public static String getMonitorUrl() {
		if (CodeArgus.isDebug()) {
			return monitorUrlFallback;
		}
		return monitorUrl;
	}

	public static int getInfoThreshold() {
		return infoThreshold;
	}

	public static void setInfoThreshold(int infoThreshold) {
		ReportUrls.infoThreshold = infoThreshold;
	}

	public static int getStatisticsThreshold() {
		return statisticsThreshold;
	}

	public static void setStatisticsThreshold(int statisticsThreshold) {
		ReportUrls.statisticsThreshold = statisticsThreshold;
	}

	public static int getStatisticsIntervalSeconds() {
		return statisticsIntervalSeconds;
	}

	public static void setStatisticsIntervalSeconds(int statisticsIntervalSeconds) {
		ReportUrls.statisticsIntervalSeconds = statisticsIntervalSeconds;
	}
}
