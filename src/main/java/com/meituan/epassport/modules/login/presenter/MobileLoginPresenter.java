/*
 * Handles SMS-code login and the SMS send that comes before it, for an SmsContract view.
 * requestSmsCode asks the server to send a code and, when the result is 1, starts a countdown
 * through RxHelper. loginWithMobile submits the mobile, code, inter code and part type. Both build
 * the same chain shape: the request runs inside RxHelper.withAppConfig after the supplied phone
 * number and international code are stored in the global AccountParams, the response is unwrapped,
 * errors go to ErrorHandler.retryWithCaptcha, which resends the same map with captcha fields, and
 * results arrive on the main scheduler.
 */
package com.meituan.epassport.modules.login.presenter;

import com.meituan.epassport.base.SchedulerProvider;
import com.meituan.epassport.constants.AccountGlobal;
import com.meituan.epassport.constants.AccountParams;
import com.meituan.epassport.modules.login.SmsContract;
import com.meituan.epassport.modules.login.model.MobileLoginInfo;
import com.meituan.epassport.modules.login.model.RetrieveInfo;
import com.meituan.epassport.modules.login.model.SendSmsResult;
import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.network.BizResponseTransformers;
import com.meituan.epassport.network.api.PassportApi;
import com.meituan.epassport.network.errorhanding.ErrorHandler;
import com.meituan.epassport.network.model.BizApiResponse;
import com.meituan.epassport.util.RxHelper;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscription;

/**
 * Implements no presenter interface, so callers use these public methods directly.
 */
public class MobileLoginPresenter {
    /**
     * Package-private so MobileLoginPresenterMembersInjector can set it; it is null until then,
     * and the request functions dereference it when they run.
     */
    PassportApi api;

    private SchedulerProvider schedulers;
    private SmsContract.View2 view;
    /**
     * The request chains are held here so one clear in unsubscribe cancels them all.
     */
    private rx.subscriptions.CompositeSubscription subscriptions;
    /**
     * Each flow owns one map: its method clears and refills it, and its captcha retry adds
     * captcha_v_token and captcha_code. Handlers read the values of the latest call in that flow.
     */
    private Map<String, String> mobileParams = new HashMap<>();
    private Map<String, String> retrieveParams = new HashMap<>();

    public MobileLoginPresenter(SmsContract.View2 view, SchedulerProvider schedulerProvider) {
        this.view = view;
        this.schedulers = schedulerProvider;
        subscriptions = new rx.subscriptions.CompositeSubscription();
    }

    public void loginWithMobile(MobileLoginInfo mobileLoginInfo) {
        // Clearing drops captcha keys left by an earlier attempt; the "" + concatenation below
        // turns the inter code and part type into request strings.
        mobileParams.clear();
        mobileParams.put("mobile", mobileLoginInfo.getMobile().toString());
        mobileParams.put("sms_code", mobileLoginInfo.getSmsCode().toString());
        mobileParams.put("intercode", "" + mobileLoginInfo.getInterCode());
        mobileParams.put("part_type", "" + mobileLoginInfo.getPartType());

        Subscription subscription = RxHelper.withAppConfig(new rx.functions.Func2<String, String, Observable<BizApiResponse<User>>>() {
            @Override
            public Observable<BizApiResponse<User>> call(String phoneNum, String internationalCode) {
                // The phone number and international code from withAppConfig are stored globally
                // before the login request is built.
                AccountParams accountParams = AccountGlobal.INSTANCE.getAccountParams();
                accountParams.setPhoneNum(phoneNum);
                accountParams.setInterCode(internationalCode);
                return api.mobileLogin(mobileParams);
            }
        })
                .compose(BizResponseTransformers.<User>unwrapResponse())
                .observeOn(schedulers.getMainScheduler())
                .onErrorResumeNext(new rx.functions.Func1<Throwable, Observable<? extends BizApiResponse<User>>>() {
                    @Override
                    public Observable<? extends BizApiResponse<User>> call(Throwable throwable) {
                        // Runs on the main scheduler because observeOn sits before
                        // onErrorResumeNext. The spinner is hidden before the captcha retry takes
                        // over.
                        view.showProgress(false);
                        return ErrorHandler.retryWithCaptcha(view, throwable, 2, new rx.functions.Func2<String, String, Observable<BizApiResponse<User>>>() {
                            @Override
                            public Observable<BizApiResponse<User>> call(String code, String token) {
                                // The retry sends the original four fields plus the captcha code
                                // and token, with the new request subscribed on the IO scheduler.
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
                        // Runs on the thread that calls loginWithMobile, since doOnSubscribe sits
                        // below subscribeOn. Every handler below hides the spinner first.
                        view.showProgress(true);
                    }
                })
                .subscribe(new rx.functions.Action1<BizApiResponse<User>>() {
                    @Override
                    public void call(BizApiResponse<User> response) {
                        view.showProgress(false);
                        User user = response.getData();
                        // Account info is saved before the weak-password check, and a weak
                        // password leads to redirectToChangePwd in place of loginSuccess.
                        view.saveAccountInfo(user);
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
                        // No server code is treated specially here: every error goes through
                        // handleError and then loginFailure.
                        ErrorHandler.handleError(view, throwable);
                        view.loginFailure(throwable);
                    }
                });

        subscriptions.add(subscription);
    }

    public void requestSmsCode(RetrieveInfo retrieveInfo) {
        // Only mobile, part_type and intercode are sent. Clearing removes captcha fields from the
        // previous send.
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
                        // This flow passes 2, as loginWithMobile does. The retry reuses
                        // retrieveParams with the captcha fields added.
                        return ErrorHandler.retryWithCaptcha(view, throwable, 2, new rx.functions.Func2<String, String, Observable<BizApiResponse<SendSmsResult>>>() {
                            @Override
                            public Observable<BizApiResponse<SendSmsResult>> call(String code, String token) {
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
                        // The countdown starts only for non-null data whose result equals 1.
                        // Otherwise the view gets no callback beyond hiding the progress.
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
                        // used for a failed login.
                        view.loginFailure(throwable);
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * 取消订阅
     */
    public void unsubscribe() {
        // clear cancels the held requests and leaves the composite open for later calls.
        subscriptions.clear();
    }

    /**
     * The countdown timing lives in RxHelper.startCountdown. This callback only forwards its start
     * to smsAlreadySend and each remaining count to countdown.
     */
    private void startCountdown() {

        RxHelper.startCountdown(schedulers, new RxHelper.CountdownCallback() {
            @Override
            public void onStart() {
                view.smsAlreadySend();
            }

            @Override
            public void onTick(Integer remaining) {
                view.countdown(remaining);
            }
        });
    }
}
