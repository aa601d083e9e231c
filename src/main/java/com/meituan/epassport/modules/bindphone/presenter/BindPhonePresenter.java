/*
 * Drives the bind-phone screen. sendSmsCode asks the server for an SMS code, and on result 1 shows
 * a countdown from 60 to 0 on the view. bindPhone verifies the code, and on result 1 binds the
 * number and reports bindSuccess. Each request is an RxJava chain that starts from
 * RxHelper.withAppConfig, unwraps the response and hands failures to
 * ErrorHandler.retryWithCaptcha, whose retry re-sends with captcha fields; results are delivered
 * on the main scheduler. The two request maps are fields reused across calls and read again by the
 * retry and bind steps. passportApi must be set by BindPhonePresenterMembersInjector before a
 * request runs, and detach cancels every chain and countdown started here.
 */
package com.meituan.epassport.modules.bindphone.presenter;

import com.meituan.epassport.base.SchedulerProvider;
import com.meituan.epassport.constants.AccountGlobal;
import com.meituan.epassport.constants.AccountParams;
import com.meituan.epassport.modules.bindphone.BindPhoneContract;
import com.meituan.epassport.modules.login.model.MobileLoginInfo;
import com.meituan.epassport.modules.login.model.RetrieveInfo;
import com.meituan.epassport.modules.password.model.PhoneResult;
import com.meituan.epassport.network.BizResponseTransformers;
import com.meituan.epassport.network.api.PassportApi;
import com.meituan.epassport.network.errorhanding.ErrorHandler;
import com.meituan.epassport.network.model.BizApiResponse;
import com.meituan.epassport.util.RxHelper;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subscriptions.CompositeSubscription;

public class BindPhonePresenter implements BindPhoneContract.BindPhonePresenter {

    /**
     * Package-private so the members injector in this package can assign it. Both request methods
     * and their retry and bind steps dereference it, so it must be set before they run.
     */
    PassportApi passportApi;
    private CompositeSubscription subscriptions;
    private BindPhoneContract.BindPhoneView view;
    private SchedulerProvider schedulerProvider;
    /**
     * Reused by every sendSmsCode call: it is cleared and refilled first, then gets
     * captcha_v_token and captcha_code added if a captcha retry happens. The clear is what drops
     * captcha fields left by an earlier attempt.
     */
    private HashMap<String, String> retrieveParams = new HashMap<>();
    /**
     * Same reuse pattern as retrieveParams, for bindPhone. Its mobile and intercode entries are
     * also read back when the bind request is built.
     */
    private HashMap<String, String> loginParams = new HashMap<>();

    /**
     * Only stores the view and the scheduler provider and creates the subscription container;
     * passportApi stays null here and comes from injection.
     */
    public BindPhonePresenter(BindPhoneContract.BindPhoneView view, SchedulerProvider schedulerProvider) {
        this.view = view;
        this.schedulerProvider = schedulerProvider;
        this.subscriptions = new CompositeSubscription();

    }

    /**
     * Requests an SMS code for info's number. Result 1 in the response data starts the countdown,
     * any other result only hides progress, and errors the captcha recovery does not absorb go to
     * ErrorHandler.handleError.
     */
    @Override
    public void sendSmsCode(RetrieveInfo info) {
        retrieveParams.clear();
        retrieveParams.put("mobile", info.getMobile());
        retrieveParams.put("verify_event", "6");
        retrieveParams.put("part_type", String.valueOf(info.getPartType()));
        // Concatenation turns the intercode into text; a null reference would become the string
        // null.
        retrieveParams.put("intercode", info.getIntercode()+"");
        // The function receives a phone number and intercode and copies them into the shared
        // AccountParams. The request itself is built only from retrieveParams, not from those two
        // arguments.
        Subscription subscription = RxHelper.withAppConfig(new Func2<String, String, Observable<BizApiResponse<PhoneResult>>>() {
            @Override
            public Observable<BizApiResponse<PhoneResult>> call(String phoneNum, String interCode) {
                AccountParams accountParams = AccountGlobal.INSTANCE.getAccountParams();
                accountParams.setPhoneNum(phoneNum);
                accountParams.setInterCode(interCode);
                return passportApi.sendSmsCode(retrieveParams);
            }
        })
                .compose(BizResponseTransformers.unwrapResponse())
                .observeOn(schedulerProvider.getMainScheduler())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends BizApiResponse<PhoneResult>>>() {
                    @Override
                    public Observable<? extends BizApiResponse<PhoneResult>> call(Throwable throwable) {
                        // Hides progress before ErrorHandler.retryWithCaptcha decides how to
                        // recover; whatever Observable it returns replaces the failed request
                        // downstream.
                        view.showProgress(false);
                        return ErrorHandler.retryWithCaptcha(view, throwable,
                                1, new Func2<String, String, Observable<BizApiResponse<PhoneResult>>>() {
                                    @Override
                                    public Observable<BizApiResponse<PhoneResult>> call(String captchaCode, String captchaToken) {
                                        // The captcha answers go into the same map, so the retried
                                        // request carries every original field plus the captcha
                                        // fields.
                                        retrieveParams.put("captcha_v_token", captchaToken);
                                        retrieveParams.put("captcha_code", captchaCode);
                                        // This retry is subscribed after the outer compose and
                                        // observeOn(main). So it unwraps its own response and
                                        // needs subscribeOn(IO) to keep the request off the main
                                        // scheduler.
                                        return passportApi.sendSmsCode(retrieveParams).compose(BizResponseTransformers.unwrapResponse())
                                                .subscribeOn(schedulerProvider.getIoScheduler());
                                    }
                                });
                    }
                })
                .subscribeOn(schedulerProvider.getIoScheduler())
                .observeOn(schedulerProvider.getMainScheduler())
                .doOnSubscribe(new Action0() {
                    // Shows progress as soon as the chain is subscribed; each success and error
                    // path below hides it again.
                    @Override
                    public void call() {
                        view.showProgress(true);
                    }
                })
                .subscribe(new Action1<BizApiResponse<PhoneResult>>() {
                    @Override
                    public void call(BizApiResponse<PhoneResult> response) {
                        view.showProgress(false);
                        // Result 1 means the code was sent. Only then does startCountdown mark it
                        // sent and disable the button.
                        if (response.getData() != null && response.getData().result == 1) {
                            startCountdown();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.showProgress(false);
                        ErrorHandler.handleError(view, throwable);
                    }
                });
        // 保存订阅关系
        subscriptions.add(subscription);
    }

    /**
     * 绑定手机号
     * @param info 手机号码及验证码
     */
    @Override
    public void bindPhone(MobileLoginInfo info) {
        // getMobile() and getSmsCode() must return non-null values because toString is called on
        // them. Clearing first drops captcha fields from an earlier attempt.
        loginParams.clear();
        loginParams.put("mobile", info.getMobile().toString());
        loginParams.put("verify_event", "6");
        loginParams.put("sms_code", info.getSmsCode().toString());
        loginParams.put("intercode", info.getInterCode()+"");
        loginParams.put("part_type", String.valueOf(info.getPartType()));

        // As in sendSmsCode, the config arguments go into AccountParams, and the verify request
        // uses only loginParams.
        Subscription subscription = RxHelper.withAppConfig(new Func2<String, String, Observable<BizApiResponse<PhoneResult>>>() {
            @Override
            public Observable<BizApiResponse<PhoneResult>> call(String phoneNum, String interCode) {
                AccountParams accountParams = AccountGlobal.INSTANCE.getAccountParams();
                accountParams.setPhoneNum(phoneNum);
                accountParams.setInterCode(interCode);
                return passportApi.verifySmsCode(loginParams);
            }
        }).compose(BizResponseTransformers.unwrapResponse())
                .observeOn(schedulerProvider.getMainScheduler())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends BizApiResponse<PhoneResult>>>() {
                    @Override
                    public Observable<? extends BizApiResponse<PhoneResult>> call(Throwable throwable) {
                        view.showProgress(false);
                        return ErrorHandler.retryWithCaptcha(view, throwable,
                                1, new Func2<String, String, Observable<BizApiResponse<PhoneResult>>>() {
                                    @Override
                                    public Observable<BizApiResponse<PhoneResult>> call(String captchaCode, String captchaToken) {
                                        loginParams.put("captcha_v_token", captchaToken);
                                        loginParams.put("captcha_code", captchaCode);
                                        return passportApi.verifySmsCode(loginParams)
                                                .compose(BizResponseTransformers.unwrapResponse())
                                                .subscribeOn(schedulerProvider.getIoScheduler());
                                    }
                                });
                    }
                })
                .flatMap(new Func1<BizApiResponse<PhoneResult>, Observable<BizApiResponse<PhoneResult>>>() {
                    // This step sits after the captcha recovery, so a code verified on the retry
                    // also goes on to binding. A failure of the bind request is not recovered and
                    // goes straight to the error callback.
                    @Override
                    public Observable<BizApiResponse<PhoneResult>> call(BizApiResponse<PhoneResult> response) {
                        // A verified code (result 1) binds the number, without force as the rebind does.
                        if (response == null || response.getData() == null || response.getData().result != 1) {
                            // A null response, or one whose data is missing or not 1, passes
                            // through unchanged, so the subscriber sees no result 1 and does not
                            // report success.
                            return Observable.just(response);
                        }
                        HashMap<String, String> map = new HashMap<>();
                        map.put("forcebind", "0");
                        // Reads mobile and intercode back from loginParams, the values this
                        // bindPhone call stored.
                        map.put("mobile", loginParams.get("mobile"));
                        map.put("intercode", loginParams.get("intercode"));
                        return passportApi.bindMobile(map).compose(BizResponseTransformers.unwrapResponse())
                                .subscribeOn(schedulerProvider.getIoScheduler());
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
                        // Here response is either the unverified verify response or the bindMobile
                        // response, so bindSuccess fires only when the bind itself returns result
                        // 1.
                        if (response != null
                                && response.getData() != null
                                && response.getData().result == 1) {
                            view.bindSuccess();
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
     * clear unsubscribes every request chain and countdown added so far but leaves the container
     * usable, so the presenter can start new requests afterwards.
     */
    @Override
    public void detach() {
        subscriptions.clear();
    }

    /**
     * Marks the code as sent and disables the button before the first tick, then counts down on
     * the view; the subscription is kept so detach stops it.
     */
    private void startCountdown() {
        view.smsAlreadySend();
        view.setBtnEnabled(false);

        // step1. 创建Observable
        Subscription subscription = Observable.interval(2, 1, TimeUnit.SECONDS)
                // step2. Map映射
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

                // step3. 调度线程
                .subscribeOn(schedulerProvider.getIoScheduler())
                .observeOn(schedulerProvider.getMainScheduler())

                // step4. 订阅
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        view.countdown(integer);
                    }
                });
        subscriptions.add(subscription);
    }
}
