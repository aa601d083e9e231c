/*
 * Maps each numeric crash type to the on/off switch that LogManager keeps under a name, so callers
 * can ask whether Java crash, JNI crash or ANR reporting is on.
 */
package com.dianping.crashreport;

import com.dianping.logreport.LogManager;

public class CrashConfig {
	/**
	 *
	 * 分别对应 Java Crash、JNI Crash 和 ANR。
	 *
	 */
	public static final int CRASH_TYPE_CRASH = 1;
	public static final int CRASH_TYPE_JNI = 2;
	public static final int CRASH_TYPE_ANR = 3;

	private static int crashThreshold = 5;
	private static int jniThreshold = 5;
	private static int anrThreshold = 5;

	/**
	 *
	 * 检测某个崩溃类型是否开启。
	 *
	 */
	public static boolean isCrashTypeEnabled(int crashType) {
		// Any value other than the three type constants falls through and counts as disabled.
		boolean result = false;
		if (crashType == CRASH_TYPE_CRASH) {
			result = LogManager.getInstance().isEnabled("crash");
		} else if (crashType == CRASH_TYPE_JNI) {
			result = LogManager.getInstance().isEnabled("jni");
		} else if (crashType == CRASH_TYPE_ANR) {
			result = LogManager.getInstance().isEnabled("anr");
		}
		return result;
	}

}
