/*
 * A lazily created singleton that hands out RxJava's shared io() scheduler and RxAndroid's
 * main-thread scheduler.
 */
package com.meituan.epassport.base;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SchedulerProviderImpl implements SchedulerProvider {

    private static SchedulerProviderImpl instance;

    private SchedulerProviderImpl() {
    }

    public static SchedulerProviderImpl getInstance() {
        if (instance == null) {
            instance = new SchedulerProviderImpl();
        }
        return instance;
    }

    @Override
    public Scheduler getIoScheduler() {
        // Schedulers.io() is backed by a reusable, growing thread pool meant for blocking IO, not
        // CPU-heavy work.
        return Schedulers.io();
    }

    @Override
    public Scheduler getMainScheduler() {
        return AndroidSchedulers.mainThread();
    }
}
