/*
 * Runs one shared 60-second countdown with RxJava and reports each remaining second on the main
 * scheduler. The subscription of the latest run is kept so cancel can stop it.
 */
package com.meituan.epassport.util;

import com.meituan.epassport.base.SchedulerProvider;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

public class CountdownTimer {
    private static CountdownTimer instance;

    /**
     * Only the latest countdown is held here, so cancel stops that run alone.
     */
    private Subscription subscription;

    private CountdownTimer() {

    }

    public static CountdownTimer getInstance() {
        if (instance == null) {
            synchronized (CountdownTimer.class) {
                if (instance == null) {
                    instance = new CountdownTimer();
                }
            }
        }
        return instance;
    }

    /**
     * Starts the countdown from 60 and reports each remaining second to the listener.
     *
     */
    public void startCountdown(final SchedulerProvider schedulerProvider,
                               final CountdownListener listener) {
        // onStart runs synchronously on the caller's thread, before any tick.
        listener.onStart();
        // The first value arrives after 2 s, then one arrives each second: index 0 maps to 60 and
        // index 60 maps to 0. takeUntil passes the 0 before completing, so 61 ticks run from 60
        // down to 0 and end about 62 s after the start.
        subscription = Observable.interval(2, 1, TimeUnit.SECONDS)
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long aLong) {
                        return 60 - aLong.intValue();
                    }
                })
                .takeUntil(new Func1<Integer, Boolean>() {
                    @Override
                    public Boolean call(Integer integer) {
                        return integer == 0;
                    }
                })
                .subscribeOn(schedulerProvider.getIoScheduler())
                .observeOn(schedulerProvider.getMainScheduler())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        listener.onTick(integer);
                    }
                });
    }

    public void cancel() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    public interface CountdownListener {
        void onStart();

        void onTick(Integer second);
    }

}
