/*
 * Static RxJava helpers for the login screens. They combine the device fingerprint and uuid before
 * a request, toggle a view's visibility from text and focus streams, clear an EditText on click
 * and run a 60-second countdown. The bind and countdown helpers do not return their subscriptions,
 * so callers cannot unsubscribe them.
 */
package com.meituan.epassport.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.jakewharton.rxbinding.view.RxView;
import com.meituan.epassport.base.SchedulerProvider;
import com.meituan.epassport.constants.EPassportManager;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

public class RxHelper {

    /**
     * Combines the finger print and uuid streams through the given function and flattens the result
     *
     */
    public static <R> Observable<R> withAppConfig(final Func2<String, String, Observable<R>> aLambda) {
        Observable<String> fingerPrint = EPassportManager.getInstance().getFingerPrintObservable();
        Observable<String> uuid = EPassportManager.getInstance().getUuidObservable();

        // combineLatest waits until both streams have emitted, then calls aLambda again whenever
        // either emits. flatMap merges every resulting inner Observable, so an earlier request
        // keeps running when a newer pair arrives.
        return Observable.combineLatest(fingerPrint, uuid, aLambda)
                .flatMap(new Func1<Observable<R>, Observable<R>>() {
                    @Override
                    public Observable<R> call(Observable<R> r) {
                        return r;
                    }
                });
    }

    /**
     * To bind visibility of a view depending on string Input and user action
     *
     */
    public static void bindVisibility(final View view,
                                      Observable<CharSequence> stringObservable,
                                      Observable<Boolean> userActionObservable) {
        // No visibility is set until both streams have emitted at least once.
        Observable.combineLatest(stringObservable
                .map(new Func1<CharSequence, Boolean>() {
                    @Override public Boolean call(CharSequence s) {
                        return !TextUtils.isEmpty(s);
                    }
                }), userActionObservable, new Func2<Boolean, Boolean, Integer>() {
                    // Visible only when text is present and the focus flag is true; any other
                    // pair, such as text without focus, gives GONE.
                    @Override public Integer call(Boolean hasContent, Boolean isFocus) {
                        // Use UI logic to set Visibility by combine content and action
                        return (hasContent && isFocus) ? View.VISIBLE : View.GONE;
                    }
                })
                .subscribe(new Action1<Integer>() {
                    @Override public void call(Integer visibility) {
                        view.setVisibility(visibility);
                    }
                });
    }

    /**
     * To bind clear text action on a view
     *
     */
    public static void bindClearOnClick(View view, final EditText editText) {
        // Each click empties the text; the subscription lasts as long as the click stream does.
        RxView.clicks(view)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        editText.setText("");
                    }
                });
    }

    /**
     * Create a countdown timer
     *
     */
    public static void startCountdown(final SchedulerProvider schedulerProvider,
                                      final CountdownCallback callback) {
        // Same timing as the countdown singleton: ticks run from 60 down to 0, the first after 2
        // s. The subscription is not kept, so once started it runs to 0.
        callback.onStart();
        Observable.interval(2, 1, TimeUnit.SECONDS)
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
                        callback.onTick(integer);
                    }
                });
    }

    public interface CountdownCallback {
        void onStart();

        void onTick(Integer second);
    }
}
