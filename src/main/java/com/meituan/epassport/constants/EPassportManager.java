/*
 * A singleton that turns the host's required parameters into an AccountParams stored in
 * AccountGlobal. It also exposes the host's fingerprint and UUID as Observables. init must run
 * before either Observable is subscribed, because their work reads the params field, and only init
 * sets it. Each subscription asks the provider again, on whatever thread does the subscribing.
 */
package com.meituan.epassport.constants;

import com.meituan.epassport.EPassportSDK;
import com.meituan.epassport.theme.config.ThemeConfig;

import java.io.IOException;

import rx.Observable;
import rx.Subscriber;

public class EPassportManager {
    public void init(EPassportSDK.IRequiredParams bizProvider) {
        // A second init call replaces this provider, but AccountGlobal keeps the AccountParams
        // from the first call.
        this.params = bizProvider;

        AccountParams bizParams = new AccountParams();
        bizParams.setAppKey(bizProvider.getAppKey());
        bizParams.setAppSecret(bizProvider.getAppSecret());
        // The platform is always fixed to "android", whatever the provider says.
        bizParams.setPlatform("android");
        bizParams.setBgSource(bizProvider.getBgSource());
        bizParams.setAppVersion(bizProvider.getAppVersion());
        bizParams.setPartType(bizProvider.getPartType());
        bizParams.setBizServicePhone(bizProvider.getBizServicePhone());
        AccountGlobal.INSTANCE.initAccountParams(bizParams);
        // Only partType 1 enables ThemeConfig; other values leave it as it was and do not disable
        // it.
        if (bizParams.getPartType() == 1) {
            ThemeConfig.setEnabled(true);
        }

    }


    private EPassportSDK.IRequiredParams params;

    private static EPassportManager instance;

    private EPassportManager() {
    }

    public static EPassportManager getInstance() {
        // Created on the first call and reused after that; the second check inside the lock stops
        // a thread that waited on the lock from creating a second instance.
        if (instance == null) {
            synchronized (EPassportManager.class) {
                if (instance == null) {
                    instance = new EPassportManager();
                }
            }
        }
        return instance;
    }

    public Observable<String> getFingerPrintObservable() {
        // The work is deferred until subscription, so each subscriber triggers a fresh
        // getFingerPrint call.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Skips the provider call when the subscriber has already unsubscribed.
                if (subscriber.isUnsubscribed()) {
                    return;
                }
                try {
                    String fingerPrint = params.getFingerPrint();
                    // A null result becomes "", so subscribers always get a String. An IOException
                    // goes to onError, while other exceptions are not caught here.
                    subscriber.onNext(fingerPrint != null ? fingerPrint : "");
                    subscriber.onCompleted();
                } catch (IOException e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    public Observable<String> getUuidObservable() {
        // Same pattern as the fingerprint: a deferred call per subscription, null mapped to "",
        // and an IOException sent to onError.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                if (subscriber.isUnsubscribed()) {
                    return;
                }
                try {
                    String uuid = params.getUUID();
                    subscriber.onNext(uuid != null ? uuid : "");
                    subscriber.onCompleted();
                } catch (IOException e) {
                    subscriber.onError(e);
                }
            }
        });
    }
}
