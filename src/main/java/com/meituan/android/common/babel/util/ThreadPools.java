/*
 * Holds two process-wide single-thread executors, so the tasks on each run one at a time in
 * submission order. The scheduler adds delayed and periodic runs.
 */
package com.meituan.android.common.babel.util;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class ThreadPools {

    public static Executor executor = Executors.newSingleThreadExecutor();

    public static ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

}
