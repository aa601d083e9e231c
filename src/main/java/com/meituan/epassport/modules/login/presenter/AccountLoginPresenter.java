/*
 * Runs an account/password login and routes its outcome to a LoginContract view. login fills the
 * shared params map and builds one Rx chain: RxHelper.withAppConfig supplies a phone number and
 * international code, which are stored in the global AccountParams before loginV2 is called; the
 * response is unwrapped; any error goes to ErrorHandler.retryWithCaptcha, whose retry resends the
 * same map with captcha fields added. Results arrive on the main scheduler, and every subscription
 * joins a composite that unsubscribe clears. The api field must be injected before login runs.
 */
package com.meituan.epassport.modules.login.presenter;

import com.meituan.epassport.base.SchedulerProvider;
import com.meituan.epassport.constants.AccountGlobal;
import com.meituan.epassport.constants.AccountParams;
import com.meituan.epassport.modules.login.LoginContract;
import com.meituan.epassport.modules.login.model.AccountLoginInfo;
import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.network.BizResponseTransformers;
import com.meituan.epassport.network.api.PassportApi;
import com.meituan.epassport.network.errorhanding.ErrorHandler;
import com.meituan.epassport.network.errorhanding.ServerException;
import com.meituan.epassport.network.model.BizApiResponse;
import com.meituan.epassport.util.RxHelper;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscription;

public class AccountLoginPresenter implements LoginContract.Presenter {
    /**
     * Package-private so the injector in this package can set it; it stays null until
     * injectMembers runs and is read only when a request function executes.
     */
    PassportApi api;

    private SchedulerProvider schedulers;
    private LoginContract.View2 view;
    private rx.subscriptions.CompositeSubscription subscriptions;
    /**
     * Reused across calls: login clears and refills it, the captcha retry adds to it, and the
     * error handler reads login, password and part_key back from it. Handlers therefore see
     * whatever the most recent login call stored.
     */
    private Map<String, String> params = new HashMap<>();

    public AccountLoginPresenter(LoginContract.View2 view, SchedulerProvider schedulerProvider) {
        this.view = view;
        this.schedulers = schedulerProvider;
        subscriptions = new rx.subscriptions.CompositeSubscription();
    }

    @Override
    public void login(AccountLoginInfo loginInfo) {
        // Clearing first drops captcha_v_token and captcha_code from an earlier retry, so a new
        // login never resends an old captcha answer.
        params.clear();
        params.put("login", loginInfo.getLogin().toString());
        params.put("password", loginInfo.getPassword().toString());
        params.put("part_type", String.valueOf(loginInfo.getPartType()));
        params.put("part_key", String.valueOf(loginInfo.getPartKey()));

        Subscription subscription = RxHelper.withAppConfig(new rx.functions.Func2<String, String, Observable<BizApiResponse<User>>>() {
            @Override
            public Observable<BizApiResponse<User>> call(String phoneNum, String internationalCode) {
                AccountParams accountParams = AccountGlobal.INSTANCE.getAccountParams();
                accountParams.setPhoneNum(phoneNum);
                accountParams.setInterCode(internationalCode);
                return api.loginV2(params);
            }
        }).compose(BizResponseTransformers.<User>unwrapResponse())
                .observeOn(schedulers.getMainScheduler()).onErrorResumeNext(new rx.functions.Func1<Throwable, Observable<? extends BizApiResponse<User>>>() {
                    @Override
                    public Observable<? extends BizApiResponse<User>> call(Throwable throwable) {
                        // This runs on the main scheduler because observeOn comes before
                        // onErrorResumeNext. The spinner is hidden before retryWithCaptcha takes
                        // over the failed request.
                        view.showProgress(false);
                        return ErrorHandler.retryWithCaptcha(view, throwable, 1, new rx.functions.Func2<String, String, Observable<BizApiResponse<User>>>() {
                            @Override
                            public Observable<BizApiResponse<User>> call(String code, String token) {
                                // The retry sends every field from the first request plus these
                                // two captcha keys.
                                params.put("captcha_v_token", token);
                                params.put("captcha_code", code);

                                return api.loginV2(params)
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
                        // Runs on the thread that calls login, since doOnSubscribe sits below
                        // subscribeOn; both handlers below hide the spinner first.
                        view.showProgress(true);
                    }
                })
                .subscribe(new rx.functions.Action1<BizApiResponse<User>>() {
                    @Override
                    public void call(BizApiResponse<User> response) {
                        view.showProgress(false);
                        User user = response.getData();
                        // Account info is saved on both branches. A weak password leads to
                        // redirectToChangePwd instead of loginSuccess.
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
                        if (throwable instanceof ServerException) {
                            ServerException exception = (ServerException) throwable;
                            // A ServerException with code 2002 hands the stored login, password
                            // and part_key, plus the masked mobile from the exception, to the SMS
                            // verification screen and returns without handleError or loginFailure.
                            // Every other error, server or not, gets both calls.
                            switch (exception.code) {
                                case 2002:
                                    String login = params.get("login");
                                    String password = params.get("password");
                                    view.startSmsVerifyActivity(login, password, exception.getMaskMobile(), params.get("part_key"));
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
    public void unsubscribe() {
        // clear unsubscribes every held request but leaves the composite usable, so login can
        // still be called afterwards.
        subscriptions.clear();
    }
}
