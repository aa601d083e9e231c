/*
 * Serves both halves of changing a bound phone number. With isNewPhone false it sends and verifies
 * a code for the current number through the logged-in account endpoints. With isNewPhone true it
 * sends a code to the new number, then verifies and binds it. requestSmsCode and verifySmsCode
 * fill shared parameter maps and pick a private chain; each chain starts from
 * RxHelper.withAppConfig, unwraps the response, hands failures to ErrorHandler.retryWithCaptcha
 * and reports on the main scheduler. For the new number, server error 1018 opens a confirmation
 * dialog, and each event from the view's bind observable sends a forced bind. Code-sent results
 * start a CountdownTimer, which is not among the subscriptions detach clears. passportApi must be
 * injected before any request.
 */
package com.meituan.epassport.modules.bindphone.presenter;

import com.meituan.epassport.base.SchedulerProvider;
import com.meituan.epassport.constants.AccountGlobal;
import com.meituan.epassport.constants.AccountParams;
import com.meituan.epassport.modules.bindphone.ChangePhoneContract;
import com.meituan.epassport.modules.password.model.PhoneResult;
import com.meituan.epassport.network.BizResponseTransformers;
import com.meituan.epassport.network.api.PassportApi;
import com.meituan.epassport.network.errorhanding.ErrorHandler;
import com.meituan.epassport.network.errorhanding.ServerException;
import com.meituan.epassport.network.model.BizApiResponse;
import com.meituan.epassport.util.CountdownTimer;
import com.meituan.epassport.util.RxHelper;

import java.util.HashMap;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subscriptions.CompositeSubscription;

public class RebindPhonePresenter implements ChangePhoneContract.BindPhonePresenter {
    /**
     * Package-private so RebindPhonePresenterMembersInjector can assign it. Every request chain
     * dereferences it, so it must be set before requestSmsCode or verifySmsCode runs.
     */
    PassportApi passportApi;
    private CompositeSubscription subscriptions;
    private ChangePhoneContract.BindPhoneView view;
    private SchedulerProvider schedulerProvider;
    /**
     * Filled by requestSmsCode for whichever send chain runs. Captcha retries add their fields to
     * it, and the next requestSmsCode clears them.
     */
    private HashMap<String, String> smsParams = new HashMap<>();
    /**
     * Filled by verifySmsCode. Besides the verify requests, verifyAndBind and the forced bind read
     * its mobile and intercode, so they use the values from the most recent verifySmsCode call.
     */
    private HashMap<String, String> verifyParams = new HashMap<>();
    /**
     * Only stores the view and scheduler provider and creates the subscription container;
     * passportApi comes from injection.
     */
    public RebindPhonePresenter(ChangePhoneContract.BindPhoneView view, SchedulerProvider schedulerProvider) {
        this.view = view;
        this.schedulerProvider = schedulerProvider;
        this.subscriptions = new CompositeSubscription();
    }

    /**
     * 请求验证码
     *
     * @param mobile     手机号
     * @param interCode  国际区号
     * @param isNewPhone 是否是新手机号
     */
    @Override
    public void requestSmsCode(String mobile, String interCode, boolean isNewPhone) {
        // Clearing first drops captcha fields from the previous attempt. part_type comes from the
        // shared AccountParams rather than from the caller.
        smsParams.clear();
        smsParams.put("verify_event", "6");
        smsParams.put("part_type", String.valueOf(AccountGlobal.INSTANCE.getAccountParams().getPartType()));
        smsParams.put("mobile", mobile);
        smsParams.put("intercode", interCode);
        // true uses the plain send endpoint and later the new-number countdown. false uses the
        // logged-in account endpoint and the old-number countdown.
        if (isNewPhone) {
            sendSmsCode();
        } else {
            sendLoggedInSmsCode();
        }
    }

    /**
     * 验证验证码
     *
     * @param smsCode    验证码
     * @param mobile     手机号
     * @param interCode  国际区号
     * @param isNewPhone 是否是新手机号
     */
    @Override
    public void verifySmsCode(String smsCode, String mobile, String interCode, boolean isNewPhone) {
        // Same clearing rule as smsParams. The map also feeds the bind requests, so mobile and
        // intercode here decide which number gets bound.
        verifyParams.clear();
        verifyParams.put("verify_event", "6");
        verifyParams.put("part_type", String.valueOf(AccountGlobal.INSTANCE.getAccountParams().getPartType()));
        verifyParams.put("mobile", mobile);
        verifyParams.put("sms_code", smsCode);
        verifyParams.put("intercode", interCode);
        // true verifies and then binds the new number; false only verifies the current number
        // through the logged-in account endpoint.
        if (isNewPhone) {
            verifyNewPhone();
        } else {
            verifyLoggedInSmsCode();
        }
    }

    /**
     * 解绑presenter
     */
    @Override
    public void detach() {
        // Unsubscribes every request chain added so far and keeps the container reusable.
        // startCountdown adds nothing to subscriptions, so this call does not reach the
        // CountdownTimer.
        subscriptions.clear();
    }

    /**
     * Sends a code to the logged-in account's current number. Result 1 starts the old-number
     * countdown, other results only hide progress, and unrecovered errors go to
     * ErrorHandler.handleError.
     */
    private void sendLoggedInSmsCode() {
        Subscription subscription = RxHelper.withAppConfig(new Func2<String, String, Observable<BizApiResponse<PhoneResult>>>() {
            @Override
            public Observable<BizApiResponse<PhoneResult>> call(String phoneNum, String interCode) {
                AccountParams accountParams = AccountGlobal.INSTANCE.getAccountParams();
                accountParams.setPhoneNum(phoneNum);
                accountParams.setInterCode(interCode);
                // The arguments go to the shared AccountParams; the request itself uses only
                // smsParams.
                return passportApi.sendLoggedInAccountSmsCode(smsParams);
            }
        })
                .compose(BizResponseTransformers.unwrapResponse())
                .observeOn(schedulerProvider.getMainScheduler())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends BizApiResponse<PhoneResult>>>() {
                    @Override
                    public Observable<? extends BizApiResponse<PhoneResult>> call(Throwable throwable) {
                        view.showProgress(false);
                        return ErrorHandler.retryWithCaptcha(view, throwable, 7,
                                new Func2<String, String, Observable<BizApiResponse<PhoneResult>>>() {
                                    @Override
                                    public Observable<BizApiResponse<PhoneResult>> call(String captchaCode, String captchaToken) {
                                        smsParams.put("captcha_v_token", captchaToken);
                                        smsParams.put("captcha_code", captchaCode);
                                        // This retry is subscribed downstream of the outer compose
                                        // and observeOn(main). So it unwraps its own response and
                                        // needs subscribeOn(IO) to run the request off the main
                                        // scheduler.
                                        return passportApi.sendLoggedInAccountSmsCode(smsParams)
                                                .compose(BizResponseTransformers.unwrapResponse())
                                                .subscribeOn(schedulerProvider.getIoScheduler());
                                    }
                                });
                    }
                })
                .subscribeOn(schedulerProvider.getIoScheduler())
                .observeOn(schedulerProvider.getMainScheduler())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Runs when the chain is subscribed; every success and error path hides
                        // progress again.
                        view.showProgress(true);
                    }
                })
                .subscribe(new Action1<BizApiResponse<PhoneResult>>() {
                    @Override
                    public void call(BizApiResponse<PhoneResult> phoneResultBizApiResponse) {
                        view.showProgress(false);
                        if (phoneResultBizApiResponse != null
                                && phoneResultBizApiResponse.getData() != null
                                && phoneResultBizApiResponse.getData().getResult() == 1) {
                            startCountdown(true);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.showProgress(false);
                        ErrorHandler.handleError(view, throwable);
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Same chain shape as sendLoggedInSmsCode, but through the plain send endpoint, and result 1
     * starts the new-number countdown instead.
     */
    private void sendSmsCode() {
        Subscription subscription = RxHelper.withAppConfig(new Func2<String, String, Observable<BizApiResponse<PhoneResult>>>() {
            @Override
            public Observable<BizApiResponse<PhoneResult>> call(String phoneNum, String interCode) {
                AccountParams accountParams = AccountGlobal.INSTANCE.getAccountParams();
                accountParams.setPhoneNum(phoneNum);
                accountParams.setInterCode(interCode);
                return passportApi.sendSmsCode(smsParams);
            }
        })
                .compose(BizResponseTransformers.unwrapResponse())
                .observeOn(schedulerProvider.getMainScheduler())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends BizApiResponse<PhoneResult>>>() {
                    @Override
                    public Observable<? extends BizApiResponse<PhoneResult>> call(Throwable throwable) {
                        view.showProgress(false);
                        return ErrorHandler.retryWithCaptcha(view, throwable, 7,
                                new Func2<String, String, Observable<BizApiResponse<PhoneResult>>>() {
                                    @Override
                                    public Observable<BizApiResponse<PhoneResult>> call(String captchaCode, String captchaToken) {
                                        smsParams.put("captcha_v_token", captchaToken);
                                        smsParams.put("captcha_code", captchaCode);
                                        return passportApi.sendSmsCode(smsParams).compose(BizResponseTransformers.unwrapResponse())
                                                .subscribeOn(schedulerProvider.getIoScheduler());
                                    }
                                });
                    }
                })
                .subscribeOn(schedulerProvider.getIoScheduler())
                .observeOn(schedulerProvider.getMainScheduler())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showProgress(true);
                    }
                })
                .subscribe(new Action1<BizApiResponse<PhoneResult>>() {
                    @Override
                    public void call(BizApiResponse<PhoneResult> response) {
                        view.showProgress(false);
                        if (response != null
                                && response.getData() != null
                                && response.getData().getResult() == 1) {
                            startCountdown(false);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.showProgress(false);
                        ErrorHandler.handleError(view, throwable);
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Verifies the code for the current number through the logged-in account endpoint. Result 1
     * calls verifyOldSmsSuccess; nothing is bound here.
     */
    private void verifyLoggedInSmsCode() {
        Subscription subscription = RxHelper.withAppConfig(new Func2<String, String, Observable<BizApiResponse<PhoneResult>>>() {
            @Override
            public Observable<BizApiResponse<PhoneResult>> call(String phoneNum, String interCode) {
                AccountParams accountParams = AccountGlobal.INSTANCE.getAccountParams();
                accountParams.setPhoneNum(phoneNum);
                accountParams.setInterCode(interCode);
                return passportApi.verifyLoggedInAccountSmsCode(verifyParams);
            }
        })
                .compose(BizResponseTransformers.unwrapResponse())
                .observeOn(schedulerProvider.getMainScheduler())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends BizApiResponse<PhoneResult>>>() {
                    @Override
                    public Observable<? extends BizApiResponse<PhoneResult>> call(Throwable throwable) {
                        view.showProgress(false);
                        return ErrorHandler.retryWithCaptcha(view, throwable, 6,
                                new Func2<String, String, Observable<BizApiResponse<PhoneResult>>>() {
                                    @Override
                                    public Observable<BizApiResponse<PhoneResult>> call(String captchaCode, String captchaToken) {
                                        verifyParams.put("captcha_v_token", captchaToken);
                                        verifyParams.put("captcha_code", captchaCode);
                                        return passportApi.verifyLoggedInAccountSmsCode(verifyParams)
                                                .compose(BizResponseTransformers.unwrapResponse())
                                                .subscribeOn(schedulerProvider.getIoScheduler());
                                    }
                                });
                    }
                })
                .subscribeOn(schedulerProvider.getIoScheduler())
                .observeOn(schedulerProvider.getMainScheduler())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showProgress(true);
                    }
                })
                .subscribe(new Action1<BizApiResponse<PhoneResult>>() {
                    @Override
                    public void call(BizApiResponse<PhoneResult> phoneResultBizApiResponse) {
                        view.showProgress(false);
                        if (phoneResultBizApiResponse != null
                                && phoneResultBizApiResponse.getData() != null
                                && phoneResultBizApiResponse.getData().getResult() == 1) {
                            view.verifyOldSmsSuccess();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.showProgress(false);
                        ErrorHandler.handleError(view, throwable);
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Verifies the new number's code and binds it in one chain. The value reaching the subscriber
     * comes from a bind request, normal or forced, and result 1 reports verifyNewSmsSuccess.
     */
    private void verifyNewPhone() {
        Subscription subscription = RxHelper.withAppConfig(
                new Func2<String, String, Observable<BizApiResponse<PhoneResult>>>() {
            @Override
            public Observable<BizApiResponse<PhoneResult>> call(String phoneNum, String interCode) {
                AccountParams accountParams = AccountGlobal.INSTANCE.getAccountParams();
                accountParams.setPhoneNum(phoneNum);
                accountParams.setInterCode(interCode);
                // verifyAndBind yields the bindMobile response when verification passes, so the
                // unwrap below receives the bind response, not the verify response.
                return verifyAndBind();
            }
        })
                .compose(BizResponseTransformers.unwrapResponse())
                .observeOn(schedulerProvider.getMainScheduler())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends BizApiResponse<PhoneResult>>>() {
                    @Override
                    public Observable<? extends BizApiResponse<PhoneResult>> call(Throwable throwable) {
                        view.showProgress(false);
                        return ErrorHandler.retryWithCaptcha(view, throwable, 6,
                                new Func2<String, String, Observable<BizApiResponse<PhoneResult>>>() {
                                    @Override
                                    public Observable<BizApiResponse<PhoneResult>> call(String captchaCode, String captchaToken) {
                                        verifyParams.put("captcha_v_token", captchaToken);
                                        verifyParams.put("captcha_code", captchaCode);
                                        // The captcha retry reruns the whole verify-then-bind
                                        // sequence, with captcha fields added to verifyParams.
                                        return verifyAndBind()
                                                .compose(BizResponseTransformers.unwrapResponse())
                                                .subscribeOn(schedulerProvider.getIoScheduler());
                                    }
                                });
                    }
                })
                .observeOn(schedulerProvider.getMainScheduler())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends BizApiResponse<PhoneResult>>>() {
                    // This second handler is downstream of the captcha handler, so it also sees
                    // errors from the retried request. Any error other than a ServerException with
                    // code 1018 is rethrown unchanged to the subscriber.
                    @Override
                    public Observable<? extends BizApiResponse<PhoneResult>> call(Throwable throwable) {
                        // 1018: 手机号已被绑定, 询问用户是否强制绑定
                        if (throwable instanceof ServerException
                                && ((ServerException) throwable).code == 1018) {
                            view.showBindDialogFragment(((ServerException) throwable).message);
                            // The forced bind runs once per event from publishBindObservable, and
                            // each emission sends its own bind request. Until the view emits,
                            // nothing reaches the subscriber.
                            return view.publishBindObservable().flatMap(new Func1<Void, Observable<BizApiResponse<PhoneResult>>>() {
                                @Override
                                public Observable<BizApiResponse<PhoneResult>> call(Void aVoid) {
                                    HashMap<String, String> map = new HashMap<>();
                                    // forcebind 1 is the only difference from the first bind in
                                    // verifyAndBind, which sends 0 with the same mobile and
                                    // intercode.
                                    map.put("forcebind", "1");
                                    map.put("mobile", verifyParams.get("mobile"));
                                    map.put("intercode", verifyParams.get("intercode"));
                                    return passportApi.bindMobile(map).compose(BizResponseTransformers.unwrapResponse()).subscribeOn(schedulerProvider.getIoScheduler());
                                }
                            });
                        }
                        return Observable.error(throwable);
                    }
                })
                .subscribeOn(schedulerProvider.getIoScheduler())
                .observeOn(schedulerProvider.getMainScheduler())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showProgress(true);
                    }
                })
                .subscribe(new Action1<BizApiResponse<PhoneResult>>() {
                    @Override
                    public void call(BizApiResponse<PhoneResult> phoneResultBizApiResponse) {
                        // Reached by both the normal and the forced bind response; progress is
                        // hidden either way, and only result 1 reports success.
                        view.showProgress(false);
                        if (phoneResultBizApiResponse != null
                                && phoneResultBizApiResponse.getData() != null
                                && phoneResultBizApiResponse.getData().result == 1) {
                            view.verifyNewSmsSuccess();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ErrorHandler.handleError(view, throwable);
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Turns the raw verify response into either a non-forced bind request or an error. It neither
     * unwraps nor picks a scheduler; verifyNewPhone adds both.
     */
    private Observable<BizApiResponse<PhoneResult>> verifyAndBind() {
        return passportApi.verifySmsCode(verifyParams).flatMap(new Func1<BizApiResponse<PhoneResult>,
                                                          Observable<BizApiResponse<PhoneResult>>>() {
                    @Override
                    public Observable<BizApiResponse<PhoneResult>> call(
                            BizApiResponse<PhoneResult> phoneResultBizApiResponse) {
                        Observable<BizApiResponse<PhoneResult>> observable;
                        // A failed verify response becomes a ServerException with the server's
                        // code and message, the type the 1018 check in verifyNewPhone looks for.
                        if (phoneResultBizApiResponse.isSuccess()) {
                            // Result 1 means verified, so the number is bound without force. Any
                            // other result becomes a plain Exception, which is not a
                            // ServerException, so the forced-bind dialog never applies to it.
                            if (phoneResultBizApiResponse.getData().getResult() == 1) {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("forcebind", "0");
                                map.put("mobile", verifyParams.get("mobile"));
                                map.put("intercode", verifyParams.get("intercode"));
                                // Returned raw; the compose in verifyNewPhone, or in its captcha
                                // retry, unwraps it.
                                observable = passportApi.bindMobile(map);
                            } else {
                                observable = Observable.error(new Exception("手机号验证失败"));
                            }
                        } else {
                            observable = Observable.error(new ServerException(phoneResultBizApiResponse.getError()
                                    .getCode(), phoneResultBizApiResponse.getError().getMessage()));
                        }
                        return observable;
                    }
                });
    }

    /**
     * isOldPhone selects the old or new set of view callbacks: sendLoggedInSmsCode passes true and
     * sendSmsCode passes false. Tick values come from CountdownTimer and are passed to the view as
     * given.
     */
    private void startCountdown(final boolean isOldPhone) {
        CountdownTimer.getInstance().startCountdown(schedulerProvider,
                new CountdownTimer.CountdownListener() {
                    @Override
                    public void onStart() {
                        if (isOldPhone) {
                            view.oldSmsAlreadySend();
                        } else {
                            view.newSmsAlreadySend();
                        }
                    }

                    @Override
                    public void onTick(Integer integer) {
                        // Every tick also hides progress, independently of the request chain's own
                        // hiding.
                        view.showProgress(false);

                        if (isOldPhone) {
                            view.oldCountDown(integer);
                        } else {
                            view.newCountDown(integer);
                        }
                        // Cancels the timer after the value 0 has been shown to the view.
                        if (integer == 0 ) {
                            CountdownTimer.getInstance().cancel();
                        }
                    }
                });
    }

}
