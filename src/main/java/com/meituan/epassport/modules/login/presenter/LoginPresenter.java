/*
 * Drives the two steps of a mobile login for a MobileLoginContract view. One step sends a request
 * for an SMS code and starts a countdown on success; the other logs in with the password and SMS
 * code and passes the returned User to the view. Both build their parameters in a field map, run
 * the call on the IO scheduler and deliver results on the main scheduler. If the call fails with a
 * captcha error, ErrorHandler.retryWithCaptcha asks the view for a captcha and sends the same map
 * again with the answer. Every subscription goes into one CompositeSubscription, which
 * unsubscribe() clears. apiService must be injected before either call.
 */
package com.meituan.epassport.modules.login.presenter;

import com.meituan.epassport.constants.AccountGlobal;
import com.meituan.epassport.modules.login.MobileLoginContract;
import com.meituan.epassport.base.SchedulerProvider;
import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.modules.password.model.PhoneResult;
import com.meituan.epassport.network.BizResponseTransformers;
import com.meituan.epassport.network.api.PassportApi;
import com.meituan.epassport.network.errorhanding.ErrorHandler;
import com.meituan.epassport.network.model.BizApiResponse;
import com.meituan.epassport.util.RxHelper;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

public class LoginPresenter implements MobileLoginContract.Presenter {

    /**
     * Package-private so that LoginPresenterMembersInjector can set it; it is null until
     * injection, and both login methods would then fail with a NullPointerException.
     */
    PassportApi apiService;

    private SchedulerProvider schedulerProvider;
    private MobileLoginContract.View2 view;
    /**
     * Reused across calls and changed by the captcha retry, so a retry resends the same values it
     * started with plus the captcha fields.
     */
    private HashMap<String, String> loginParams = new HashMap<>();
    private rx.subscriptions.CompositeSubscription subscriptions;

    public LoginPresenter(MobileLoginContract.View2 view, SchedulerProvider schedulerProvider) {
        this.view = view;
        this.schedulerProvider = schedulerProvider;
        subscriptions = new rx.subscriptions.CompositeSubscription();
    }

    @Override
    public void loginWithSmsCode(String login, String partKey) {
        // Clearing first drops keys left by an earlier call, such as an old part_key or captcha
        // answer.
        loginParams.clear();

        loginParams.put("login", login);
        // A null or empty partKey leaves the key out of the request entirely.
        if (partKey != null && !partKey.equals("")) {
            loginParams.put("part_key", partKey);
        }

        // Concatenating with "" turns the int part type into a string, e.g. 3 becomes "3".
        loginParams.put("part_type", AccountGlobal.INSTANCE.getAccountParams().getPartType() + "");
        loginParams.put("verify_event", "8");
        // observeOn(main) comes before onErrorResumeNext so the error handler can touch the view.
        // subscribeOn(io) moves the network work to IO. doOnSubscribe comes after subscribeOn, so
        // the progress indicator is shown on the thread that subscribes.
        Subscription subscription = apiService.sendSmsCode(loginParams)
                .compose(BizResponseTransformers.unwrapResponse())
                .observeOn(schedulerProvider.getMainScheduler())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends BizApiResponse<PhoneResult>>>() {
                    @Override
                    public Observable<? extends BizApiResponse<PhoneResult>> call(final Throwable throwable) {
                        // The progress is hidden before the captcha prompt appears; doOnSubscribe
                        // shows it again only for this outer subscription.
                        view.showProgress(false);
                        // On a captcha error the request is sent again with the captcha answer
                        return ErrorHandler.retryWithCaptcha(view, throwable, 8, new Func2<String, String, Observable<BizApiResponse<PhoneResult>>>() {
                            @Override
                            public Observable<BizApiResponse<PhoneResult>> call(String captchaNum, String ticket) {
                                // On repeated captcha retries, these puts overwrite the earlier
                                // ticket and code instead of adding new ones.
                                loginParams.put("captcha_v_token", ticket);
                                loginParams.put("captcha_code", captchaNum);
                                return apiService.sendSmsCode(loginParams)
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
                        // The countdown starts only when the response and its data are present and
                        // result equals 1; any other result just hides the progress.
                        if (phoneResultBizApiResponse != null
                                && phoneResultBizApiResponse.getData() != null
                                && phoneResultBizApiResponse.getData().result == 1) {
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
        // Kept so that unsubscribe() can cancel a request that is still running.
        subscriptions.add(subscription);
    }

    /**
     * A separate map from loginParams, so sending an SMS and logging in do not overwrite each
     * other's parameters.
     */
    private Map<String, String> passwordLoginParams = new HashMap<>();

    @Override
    public void loginWithMobile(String login, String password, String smsCode, String partKey) {
        passwordLoginParams.clear();
        passwordLoginParams.put("login", login);
        passwordLoginParams.put("password", password);
        passwordLoginParams.put("sms_verify", "1");
        passwordLoginParams.put("sms_code", smsCode);
        passwordLoginParams.put("part_type", AccountGlobal.INSTANCE.getAccountParams().getPartType() + "");
        // Unlike loginWithSmsCode, partKey is put even when it is null or empty.
        passwordLoginParams.put("part_key", partKey);

        // Same scheduler and captcha-retry chain as loginWithSmsCode, with 1 as the retry argument
        // and the login call in place of sendSmsCode.
        Subscription subscription = apiService.login(passwordLoginParams)
                .compose(BizResponseTransformers.unwrapResponse())
                .observeOn(schedulerProvider.getMainScheduler())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends BizApiResponse<User>>>() {
                    @Override
                    public Observable<? extends BizApiResponse<User>> call(final Throwable throwable) {
                        view.showProgress(false);
                        // On a captcha error the request is sent again with the captcha answer
                        return ErrorHandler.retryWithCaptcha(view, throwable, 1,
                                new Func2<String, String, Observable<BizApiResponse<User>>>() {
                                    @Override
                                    public Observable<BizApiResponse<User>> call(String captchaNum, String ticket) {
                                        passwordLoginParams.put("captcha_v_token", ticket);
                                        passwordLoginParams.put("captcha_code", captchaNum);
                                        return apiService.login(passwordLoginParams)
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
                .subscribe(new Action1<BizApiResponse<User>>() {
                    @Override
                    public void call(BizApiResponse<User> userBizApiResponse) {
                        view.showProgress(false);
                        // The data goes to the view without a null check, so a response with no
                        // data reaches loginSuccess as null.
                        view.loginSuccess(userBizApiResponse.getData());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.showProgress(false);
                        ErrorHandler.handleError(view, throwable);
                        // Runs after the common error handling, so the view gets both the generic
                        // error display and this login-specific callback.
                        view.loginFailed(throwable);
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void unsubscribe() {
        // clear() unsubscribes every running request but keeps the composite usable, so later
        // login calls can still add to it.
        subscriptions.clear();
    }


    /**
     * Called only after a successful SMS send. onStart tells the view the code was sent, and each
     * tick passes the current count to view.countdown.
     */
    private void startCountdown() {
        RxHelper.startCountdown(schedulerProvider, new RxHelper.CountdownCallback() {
            @Override
            public void onStart() {
                view.smsAlreadySend();
            }

            @Override
            public void onTick(Integer integer) {
                view.countdown(integer);
            }
        });
    }
}
