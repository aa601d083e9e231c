/*
 * Drives a login screen with account/password login, SMS-code login and the SMS send that comes
 * before it, reporting to a LegacyLoginContract view. Each public method refills its own request
 * map and builds an Rx chain: RxHelper.withAppConfig supplies a phone number and international
 * code, which go into the global AccountParams before the request; the response is unwrapped;
 * errors go to ErrorHandler.retryWithCaptcha, whose retry resends the same map with captcha
 * fields; results arrive on the main scheduler. A successful SMS send starts a 60-to-0 countdown.
 * Every request and the countdown sit in one composite that unsubscribe clears.
 */
package com.meituan.epassport.modules.login.presenter;

import com.meituan.epassport.base.SchedulerProvider;
import com.meituan.epassport.constants.AccountGlobal;
import com.meituan.epassport.constants.AccountParams;
import com.meituan.epassport.modules.login.LegacyLoginContract;
import com.meituan.epassport.modules.login.model.AccountLoginInfo;
import com.meituan.epassport.modules.login.model.MobileLoginInfo;
import com.meituan.epassport.modules.login.model.RetrieveInfo;
import com.meituan.epassport.modules.login.model.SendSmsResult;
import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.network.BizResponseTransformers;
import com.meituan.epassport.network.api.PassportApi;
import com.meituan.epassport.network.errorhanding.ErrorHandler;
import com.meituan.epassport.network.errorhanding.ServerException;
import com.meituan.epassport.network.model.BizApiResponse;
import com.meituan.epassport.util.RxHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

@Deprecated
public class LegacyLoginPresenter implements LegacyLoginContract.Presenter {
    /**
     * Package-private so LegacyLoginPresenterMembersInjector can set it; it is null until then,
     * and each request function dereferences it when it runs.
     */
    PassportApi api;

    private SchedulerProvider schedulers;
    private LegacyLoginContract.View2 view;
    /**
     * Shared by all three request chains and the countdown, so one clear stops them all.
     */
    private rx.subscriptions.CompositeSubscription subscriptions;
    /**
     * Each flow owns its own map: only its method clears it, its captcha retry adds to it, and its
     * handlers read it when they run. A new call in the same flow therefore changes what a pending
     * handler of that flow sees.
     */
    private Map<String, String> accountParams = new HashMap<>();
    private Map<String, String> mobileParams = new HashMap<>();
    private Map<String, String> retrieveParams = new HashMap<>();

    public LegacyLoginPresenter(LegacyLoginContract.View2 view, SchedulerProvider schedulerProvider) {
        this.view = view;
        this.schedulers = schedulerProvider;
        subscriptions = new rx.subscriptions.CompositeSubscription();
    }

    @Override
    public void login(AccountLoginInfo loginInfo) {
        // Clearing removes captcha keys left by a previous retry before the fresh fields go in.
        accountParams.clear();
        accountParams.put("login", loginInfo.getLogin().toString());
        accountParams.put("password", loginInfo.getPassword().toString());
        accountParams.put("part_type", String.valueOf(loginInfo.getPartType()));
        accountParams.put("part_key", String.valueOf(loginInfo.getPartKey()));

        Subscription subscription = RxHelper.withAppConfig(new rx.functions.Func2<String, String, Observable<BizApiResponse<User>>>() {
            @Override
            public Observable<BizApiResponse<User>> call(String phoneNum, String internationalCode) {
                // This local AccountParams hides the accountParams map field inside this function,
                // which is why the request below reaches the map through
                // LegacyLoginPresenter.this.
                AccountParams accountParams = AccountGlobal.INSTANCE.getAccountParams();
                accountParams.setPhoneNum(phoneNum);
                accountParams.setInterCode(internationalCode);
                return api.loginV2(LegacyLoginPresenter.this.accountParams);
            }
        }).compose(BizResponseTransformers.<User>unwrapResponse())
                .observeOn(schedulers.getMainScheduler()).onErrorResumeNext(new rx.functions.Func1<Throwable, Observable<? extends BizApiResponse<User>>>() {
                    @Override
                    public Observable<? extends BizApiResponse<User>> call(Throwable throwable) {
                        // Called on the main scheduler, since observeOn precedes
                        // onErrorResumeNext. The spinner is hidden before retryWithCaptcha handles
                        // the error; this flow passes 1 where both mobile flows pass 2.
                        view.showProgress(false);
                        return ErrorHandler.retryWithCaptcha(view, throwable, 1, new rx.functions.Func2<String, String, Observable<BizApiResponse<User>>>() {
                            @Override
                            public Observable<BizApiResponse<User>> call(String code, String token) {
                                // No local hides the field here, so accountParams is the request
                                // map. The retry sends every original field plus the captcha code
                                // and token, subscribed on the IO scheduler.
                                accountParams.put("captcha_v_token", token);
                                accountParams.put("captcha_code", code);

                                return api.loginV2(accountParams)
                                        .compose(BizResponseTransformers.<User>unwrapResponse())
                                        .subscribeOn(schedulers.getIoScheduler());
                            }
                        });

                    }
                })
                .subscribeOn(schedulers.getIoScheduler())
                .observeOn(schedulers.getMainScheduler())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // Runs on the thread that calls login, because doOnSubscribe sits below
                        // subscribeOn. Every success and error handler below hides the spinner
                        // first.
                        view.showProgress(true);
                    }
                })
                .subscribe(new rx.functions.Action1<BizApiResponse<User>>() {
                    @Override
                    public void call(BizApiResponse<User> response) {
                        view.showProgress(false);
                        User user = response.getData();
                        // Saved before the branch, so a weak-password user's account info is still
                        // stored even though loginSuccess is not called.
                        view.saveAccountInfo(user);
                        // Only the account flow records the returned login in the view's history;
                        // mobile login does not.
                        view.saveAccountToHistory(user.getLogin());
                        if (user.isWeakPassword()) {
                            view.redirectToChangePwd();
                        } else {
                            view.loginSuccess(user);
                        }
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.showProgress(false);
                        if (throwable instanceof ServerException) {
                            ServerException exception = (ServerException) throwable;
                            // A ServerException with code 2002 opens SMS verification with login,
                            // password and part_key read back from the map and the masked mobile
                            // from the exception, then returns without handleError or
                            // loginFailure. Every other error gets both calls.
                            switch (exception.code) {
                                case 2002:
                                    String login = accountParams.get("login");
                                    String password = accountParams.get("password");
                                    view.startSmsVerifyActivity(login, password, exception.getMaskMobile(),
                                            accountParams.get("part_key"));
                                    return;
                            }
                        }
                        ErrorHandler.handleError(view, throwable);
                        view.loginFailure(throwable);
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void loginWithMobile(MobileLoginInfo mobileLoginInfo) {
        // Clearing drops captcha fields from a previous mobile attempt; the "" + concatenation
        // below turns the inter code and part type into request strings.
        mobileParams.clear();
        mobileParams.put("mobile", mobileLoginInfo.getMobile().toString());
        mobileParams.put("sms_code", mobileLoginInfo.getSmsCode().toString());
        mobileParams.put("intercode", "" + mobileLoginInfo.getInterCode());
        mobileParams.put("part_type", "" + mobileLoginInfo.getPartType());

        Subscription subscription = RxHelper.withAppConfig(new rx.functions.Func2<String, String, Observable<BizApiResponse<User>>>() {
            @Override
            public Observable<BizApiResponse<User>> call(String phoneNum, String internationalCode) {
                AccountParams accountParams = AccountGlobal.INSTANCE.getAccountParams();
                accountParams.setPhoneNum(phoneNum);
                accountParams.setInterCode(internationalCode);
                // The same global AccountParams update as the account flow, followed by the mobile
                // login request.
                return api.mobileLogin(mobileParams);
            }
        })
                .compose(BizResponseTransformers.<User>unwrapResponse())
                .observeOn(schedulers.getMainScheduler())
                .onErrorResumeNext(new rx.functions.Func1<Throwable, Observable<? extends BizApiResponse<User>>>() {
                    @Override
                    public Observable<? extends BizApiResponse<User>> call(Throwable throwable) {
                        view.showProgress(false);
                        // The retry adds captcha_v_token and captcha_code to mobileParams and
                        // calls mobileLogin again on the IO scheduler.
                        return ErrorHandler.retryWithCaptcha(view, throwable, 2, new rx.functions.Func2<String, String, Observable<BizApiResponse<User>>>() {
                            @Override
                            public Observable<BizApiResponse<User>> call(String code, String token) {
                                mobileParams.put("captcha_v_token", token);
                                mobileParams.put("captcha_code", code);

                                return api.mobileLogin(mobileParams)
                                        .compose(BizResponseTransformers.<User>unwrapResponse())
                                        .subscribeOn(schedulers.getIoScheduler());
                            }
                        });

                    }
                })
                .subscribeOn(schedulers.getIoScheduler())
                .observeOn(schedulers.getMainScheduler())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.showProgress(true);
                    }
                })
                .subscribe(new rx.functions.Action1<BizApiResponse<User>>() {
                    @Override
                    public void call(BizApiResponse<User> response) {
                        view.showProgress(false);
                        User user = response.getData();
                        view.saveAccountInfo(user);
                        // As in account login, the info is saved first and a weak password leads
                        // to redirectToChangePwd instead of loginSuccess.
                        if (user.isWeakPassword()) {
                            view.redirectToChangePwd();
                        } else {
                            view.loginSuccess(user);
                        }
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Mobile login has no 2002 branch: every error goes through handleError
                        // and then loginFailure.
                        view.showProgress(false);
                        ErrorHandler.handleError(view, throwable);
                        view.loginFailure(throwable);
                    }
                });

        subscriptions.add(subscription);
    }

    @Override
    public void requestSmsCode(RetrieveInfo retrieveInfo) {
        // Only mobile, part_type and intercode are sent. Clearing first removes captcha fields
        // from the previous send.
        retrieveParams.clear();
        retrieveParams.put("mobile", retrieveInfo.getMobile());
        retrieveParams.put("part_type", "" + retrieveInfo.getPartType());
        retrieveParams.put("intercode", "" + retrieveInfo.getIntercode());

        Subscription subscription = RxHelper.withAppConfig(new rx.functions.Func2<String, String, Observable<BizApiResponse<SendSmsResult>>>() {
            @Override
            public Observable<BizApiResponse<SendSmsResult>> call(String phoneNum, String internationalCode) {
                AccountParams accountParams = AccountGlobal.INSTANCE.getAccountParams();
                accountParams.setPhoneNum(phoneNum);
                accountParams.setInterCode(internationalCode);
                return api.sendMobileLoginSms(retrieveParams);
            }
        }).compose(BizResponseTransformers.<SendSmsResult>unwrapResponse())
                .observeOn(schedulers.getMainScheduler())
                .onErrorResumeNext(new rx.functions.Func1<Throwable, Observable<BizApiResponse<SendSmsResult>>>() {
                    @Override
                    public Observable<BizApiResponse<SendSmsResult>> call(Throwable throwable) {
                        view.showProgress(false);
                        return ErrorHandler.retryWithCaptcha(view, throwable, 2, new rx.functions.Func2<String, String, Observable<BizApiResponse<SendSmsResult>>>() {
                            @Override
                            public Observable<BizApiResponse<SendSmsResult>> call(String code, String token) {
                                // The captcha retry resends the same three fields plus the captcha
                                // code and token.
                                retrieveParams.put("captcha_v_token", token);
                                retrieveParams.put("captcha_code", code);
                                return api.sendMobileLoginSms(retrieveParams)
                                        .compose(BizResponseTransformers.<SendSmsResult>unwrapResponse())
                                        .subscribeOn(schedulers.getIoScheduler());
                            }
                        });
                    }
                })
                .subscribeOn(schedulers.getIoScheduler())
                .observeOn(schedulers.getMainScheduler())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.showProgress(true);
                    }
                })
                .subscribe(new rx.functions.Action1<BizApiResponse<SendSmsResult>>() {
                    @Override
                    public void call(BizApiResponse<SendSmsResult> response) {
                        view.showProgress(false);
                        // The countdown starts only when data is present and its result equals 1.
                        // Any other response only hides the progress, with no further view
                        // callback.
                        if (response.getData() != null && response.getData().getResult() == 1) {
                            startCountdown();
                        }
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.showProgress(false);
                        ErrorHandler.handleError(view, throwable);
                        // A failed SMS send is reported through loginFailure, the same callback
                        // used for failed logins.
                        view.loginFailure(throwable);
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Tells the view the SMS was sent, then emits remaining seconds on the main scheduler.
     * interval waits 2 seconds and then ticks every second from 0; tick 0 maps to 60 and tick 60
     * to 0. takeUntil passes on the value that matches before completing, so the view gets 61
     * values, 60 down to 0, the last one about 62 seconds after the send.
     */
    private void startCountdown() {
        view.smsAlreadySend();
        // Added to the shared composite, so unsubscribe also stops a running countdown.
        subscriptions.add(Observable.interval(2, 1, TimeUnit.SECONDS)
                .subscribeOn(schedulers.getIoScheduler())
                .observeOn(schedulers.getMainScheduler())
                        //获取倒计时数字
                .map(new rx.functions.Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long tick) {
                        // For example, tick 0 gives 60, tick 59 gives 1 and tick 60 gives 0.
                        return 60 - tick.intValue();
                    }
                })
                        //判断是否结束
                .takeUntil(new rx.functions.Func1<Integer, Boolean>() {
                    @Override
                    public Boolean call(Integer remaining) {
                        // Ending here depends on the map stepping down by exactly one per tick
                        // from 60, so that 0 is reached.
                        return remaining == 0;
                    }
                })
                        //更新视图
                .subscribe(new rx.functions.Action1<Integer>() {
                    @Override
                    public void call(Integer remaining) {
                        view.countdown(remaining);
                    }
                }));
    }

    /**
     * 取消订阅
     */
    @Override
    public void unsubscribe() {
        // clear, unlike unsubscribe on the composite, cancels every request and the countdown but
        // keeps the composite usable for later calls.
        subscriptions.clear();
    }
}
