/*
 * Supplies the two RxJava schedulers, one for IO work and one for the main thread.
 */
package com.meituan.epassport.base;

import rx.Scheduler;

public interface SchedulerProvider {
    Scheduler getIoScheduler();
    Scheduler getMainScheduler();
}
