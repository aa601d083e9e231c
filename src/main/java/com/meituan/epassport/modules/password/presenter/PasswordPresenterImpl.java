/*
 * Runs the password-recovery requests against PassportApi and reports to the view. Request maps
 * kept in fields link the steps. requestMaskPhone builds mobileParams, which sendPasswordSms
 * reads, and that send and verifyPasswordSms share passwordParams. sendMobileSmsCode and
 * verifyMobileSmsCode share mobileCodeParams, which fetchAccountList then sends as is. Each
 * request shows progress on subscribe and hides it on the result. A result of 1 is the only
 * success, and errors go to ErrorHandler. Send requests first offer a captcha retry through
 * ErrorHandler.retryWithCaptcha. Every subscription is collected so release can cancel them.
 */
package com.meituan.epassport.modules.password.presenter;

import com.google.gson.Gson;
import com.meituan.epassport.R;
import com.meituan.epassport.constants.AccountGlobal;
import com.meituan.epassport.constants.AccountParams;
import com.meituan.epassport.modules.password.PasswordContract;
import com.meituan.epassport.modules.password.model.AccInfo;
import com.meituan.epassport.modules.password.model.PhoneInfo;
import com.meituan.epassport.modules.password.model.PhoneResult;
import com.meituan.epassport.base.SchedulerProvider;
import com.meituan.epassport.network.BizResponseTransformers;
import com.meituan.epassport.network.api.PassportApi;
import com.meituan.epassport.network.errorhanding.ErrorHandler;
import com.meituan.epassport.network.model.BizApiResponse;
import com.meituan.epassport.util.LogUtils2;
import com.meituan.epassport.util.RxHelper;

import java.util.HashMap;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.Observable;
import rx.Subscription;

public class PasswordPresenterImpl implements PasswordContract.Presenter {

    /**
     * Package-private so the members injector can assign it after construction; any request made
     * before injection finds it null.
     */
    PassportApi apiService;
    private String login;
    private String partKey;
    private SchedulerProvider schedulers;
    private PasswordContract.View2 view;
    /**
     * Every request's subscription is added here; release clears it.
     */
    private rx.subscriptions.CompositeSubscription subscriptions;
    /**
     * Built by requestMaskPhone; sendPasswordSms later copies its login and part_key.
     */
    private HashMap<String, String> mobileParams;
    /**
     * Created once and reused, so sms_code and captcha entries from earlier calls stay in it.
     */
    private HashMap<String, String> passwordParams;
    /**
     * Shared by sendMobileSmsCode, verifyMobileSmsCode and fetchAccountList, each of which adds to
     * or overwrites its entries.
     */
    private HashMap<String, String> mobileCodeParams;
    /**
     * Kept in a field so the asynchronous success handler reads the flag from the most recent
     * sendPasswordSms call.
     */
    private boolean showNextPage = false;

    public PasswordPresenterImpl(PasswordContract.View2 view, SchedulerProvider schedulers) {
        this.view = view;
        this.schedulers = schedulers;
        subscriptions = new rx.subscriptions.CompositeSubscription();
    }

    @Override
    public void setLogin(String login) {
        this.login = login;
    }

    @Override
    public void setPartKey(String partKey) {
        this.partKey = partKey;
    }

    @Override
    public void requestMaskPhone(String partKey, String login) {
        // A fresh map on each call, so captcha fields from an earlier attempt are dropped.
        mobileParams = new HashMap<>();
        mobileParams.put("part_key", partKey);
        mobileParams.put("login", login);
        AccountParams accountParams = AccountGlobal.INSTANCE.getAccountParams();
        mobileParams.put("part_type", accountParams.getPartType() + "");

        mobileParams.put("captcha_v_token", "");
        // The callback receives a phone and a uoc, writes them into the global AccountParams, and
        // then requests the masked mobile with mobileParams.
        Subscription subscription = RxHelper.withAppConfig(new Func2<String, String, Observable<BizApiResponse<PhoneInfo>>>() {
            @Override
            public Observable<BizApiResponse<PhoneInfo>> call(String phone, String uoc) {
                AccountParams params = AccountGlobal.INSTANCE.getAccountParams();
                params.setPhoneNum(phone);
                params.setInterCode(uoc);
                return apiService.getMaskMobile(mobileParams);
            }
        })
                .compose(BizResponseTransformers.<PhoneInfo>unwrapResponse())
                .observeOn(schedulers.getMainScheduler())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends BizApiResponse<PhoneInfo>>>() {
                    @Override
                    public Observable<? extends BizApiResponse<PhoneInfo>> call(Throwable throwable) {
                        // The chain switches to the main scheduler before onErrorResumeNext, so
                        // this handler may touch the view.
                        view.showProgress(false);
                        // retryWithCaptcha gets the view, the error, the value 4 and a function.
                        // That function is given a captcha and a token and re-requests with them.
                        return ErrorHandler.retryWithCaptcha(view, throwable, 4, new Func2<String, String, Observable<BizApiResponse<PhoneInfo>>>() {
                            @Override
                            public Observable<BizApiResponse<PhoneInfo>> call(String captcha, String token) {
                                // Both values are written into the shared map, so any later
                                // request built from it also carries them.
                                mobileParams.put("captcha_v_token", token);
                                mobileParams.put("captcha_code", captcha);
                                // The retry request is subscribed on the IO scheduler because this
                                // code runs on the main thread.
                                return apiService.getMaskMobile(mobileParams).compose(BizResponseTransformers.<PhoneInfo>unwrapResponse()).subscribeOn(schedulers.getIoScheduler());
                            }
                        });
                    }
                })
                .subscribeOn(schedulers.getIoScheduler())
                .observeOn(schedulers.getMainScheduler())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showProgress(true);
                    }
                })
                .subscribe(new Action1<BizApiResponse<PhoneInfo>>() {
                    @Override
                    public void call(BizApiResponse<PhoneInfo> response) {
                        view.showProgress(false);
                        // A missing response or data hides progress and reports nothing.
                        if (response != null && response.getData() != null) {
                            view.getMaskPhoneSuccess(response.getData());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.showProgress(false);
                        // Errors that get past the captcha retry end here.
                        ErrorHandler.handleError(view, throwable);
                    }
                });
        this.subscriptions.add(subscription);
    }

    @Override
    public void sendPasswordSms(boolean showNextPage) {
        this.showNextPage = showNextPage;
        // Requires requestMaskPhone to have run first. Otherwise mobileParams is null and reading
        // login or part_key throws a NullPointerException.
        if (passwordParams == null) {
            passwordParams = new HashMap<>();
        }
        AccountParams accountParams = AccountGlobal.INSTANCE.getAccountParams();
        passwordParams.put("part_type", accountParams.getPartType() + "");
        passwordParams.put("verify_event", "4");
        passwordParams.put("login", mobileParams.get("login"));
        passwordParams.put("part_key", mobileParams.get("part_key"));
        Subscription subscription = apiService.sendAccountSmsCode(passwordParams)
                .compose(BizResponseTransformers.<PhoneResult>unwrapResponse())
                .observeOn(schedulers.getMainScheduler())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends BizApiResponse<PhoneResult>>>() {
                    @Override
                    public Observable<? extends BizApiResponse<PhoneResult>> call(Throwable throwable) {
                        view.showProgress(false);
                        // Same captcha-retry pattern as requestMaskPhone, writing into
                        // passwordParams.
                        return ErrorHandler.retryWithCaptcha(view, throwable, 4, new Func2<String, String, Observable<BizApiResponse<PhoneResult>>>() {
                            @Override
                            public Observable<BizApiResponse<PhoneResult>> call(String captcha, String token) {
                                passwordParams.put("captcha_v_token", token);
                                passwordParams.put("captcha_code", captcha);
                                return apiService.sendAccountSmsCode(passwordParams).compose(BizResponseTransformers.<PhoneResult>unwrapResponse()).subscribeOn(schedulers.getIoScheduler());
                            }
                        });
                    }
                })
                .subscribeOn(schedulers.getIoScheduler())
                .observeOn(schedulers.getMainScheduler())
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
                        // On success the countdown starts, and the view moves to its next page
                        // only if the latest call asked for it. For example, sendPasswordSms(true)
                        // advances, while a resend with false only restarts the countdown.
                        if (response != null && response.getData() != null && response.getData().result == 1) {
                            view.countdownSmsPassword();
                            if (PasswordPresenterImpl.this.showNextPage) {
                                view.showNextPager();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.showProgress(false);
                        ErrorHandler.handleError(view, throwable);
                    }
                });
        this.subscriptions.add(subscription);
    }

    @Override
    public void verifyPasswordSms(String smsCode) {
        if (passwordParams == null) {
            passwordParams = new HashMap<>();
        }
        // Adds the code to the map used by the send step, so the verify request also carries that
        // step's login, part_key, part_type and verify_event. Without a prior send, only sms_code
        // is present. No captcha retry is offered here.
        passwordParams.put("sms_code", smsCode);
        Subscription subscription = apiService.verifyAccountSmsCode(passwordParams).compose(BizResponseTransformers.<PhoneResult>unwrapResponse())
                .subscribeOn(schedulers.getIoScheduler()).observeOn(schedulers.getMainScheduler()).doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showProgress(true);
                    }
                })
                .subscribe(new Action1<BizApiResponse<PhoneResult>>() {
                    @Override
                    public void call(BizApiResponse<PhoneResult> response) {
                        view.showProgress(false);
                        if (response != null && response.getData() != null && response.getData().result == 1) {
                            view.showToast(R.string.biz_mobile_verify_success);
                            view.showNextPager();
                            // These copies feed submitPassword, which reads the login and partKey
                            // fields.
                            login = passwordParams.get("login");
                            partKey = passwordParams.get("part_key");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.showProgress(false);
                        ErrorHandler.handleError(view, throwable);
                    }
                });
        this.subscriptions.add(subscription);
    }

    @Override
    public void submitNewPassword(String password) {
        // Shares submitPassword and differs from the mail variant only in the verify_event string.
        submitPassword(password, "4");
    }

    @Override
    public void submitNewPasswordByMail(String password) {
        submitPassword(password, "3");
    }

    @Override
    public void sendMobileSmsCode(String phone, String uoc) {
        if (mobileCodeParams == null) {
            mobileCodeParams = new HashMap<>();
        }
        // The captcha retry below for this request passes 7 instead of the 4 used in the password
        // flow.
        mobileCodeParams.put("verify_event", "7");
        mobileCodeParams.put("mobile", phone);
        mobileCodeParams.put("intercode", uoc);
        AccountParams accountParams = AccountGlobal.INSTANCE.getAccountParams();
        mobileCodeParams.put("part_type", accountParams.getPartType() + "");
        // As in requestMaskPhone, the callback stores the phone and uoc it receives in the global
        // AccountParams before sending mobileCodeParams.
        Subscription subscription = RxHelper.withAppConfig(new Func2<String, String, Observable<BizApiResponse<PhoneResult>>>() {
            @Override
            public Observable<BizApiResponse<PhoneResult>> call(String phone, String uoc) {
                AccountParams params = AccountGlobal.INSTANCE.getAccountParams();
                params.setPhoneNum(phone);
                params.setInterCode(uoc);
                return apiService.sendSmsCode(mobileCodeParams);
            }
        })
                .compose(BizResponseTransformers.<PhoneResult>unwrapResponse())
                .observeOn(schedulers.getMainScheduler())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends BizApiResponse<PhoneResult>>>() {
                    @Override
                    public Observable<? extends BizApiResponse<PhoneResult>> call(Throwable throwable) {
                        view.showProgress(false);
                        return ErrorHandler.retryWithCaptcha(view, throwable, 7, new Func2<String, String, Observable<BizApiResponse<PhoneResult>>>() {
                            @Override
                            public Observable<BizApiResponse<PhoneResult>> call(String captcha, String token) {
                                mobileCodeParams.put("captcha_v_token", token);
                                mobileCodeParams.put("captcha_code", captcha);
                                return apiService.sendSmsCode(mobileCodeParams).compose(BizResponseTransformers.<PhoneResult>unwrapResponse()).subscribeOn(schedulers.getIoScheduler());
                            }
                        });
                    }
                })
                .subscribeOn(schedulers.getIoScheduler())
                .observeOn(schedulers.getMainScheduler())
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
                        // Only result 1 starts the code countdown; any other result only hides
                        // progress.
                        if (response != null && response.getData() != null && response.getData().result == 1) {
                            view.countdownSmsCode();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.showProgress(false);
                        ErrorHandler.handleError(view, throwable);
                    }
                });
        this.subscriptions.add(subscription);
    }

    @Override
    public void verifyMobileSmsCode(String smsCode, String userPhone, String uoc) {
        if (mobileCodeParams == null) {
            mobileCodeParams = new HashMap<>();
        }
        // Overwrites the verify_event left by sendMobileSmsCode and adds sms_code. The map then
        // goes unchanged to fetchAccountList, together with any captcha fields.
        mobileCodeParams.put("verify_event", "3");
        mobileCodeParams.put("mobile", userPhone);
        mobileCodeParams.put("intercode", uoc);
        AccountParams accountParams = AccountGlobal.INSTANCE.getAccountParams();
        mobileCodeParams.put("part_type", accountParams.getPartType() + "");
        mobileCodeParams.put("sms_code", smsCode);
        Subscription subscription = apiService.verifySmsCode(mobileCodeParams).compose(BizResponseTransformers.<PhoneResult>unwrapResponse())
                .subscribeOn(schedulers.getIoScheduler()).observeOn(schedulers.getMainScheduler()).doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showProgress(true);
                    }
                })
                .subscribe(new Action1<BizApiResponse<PhoneResult>>() {
                    @Override
                    public void call(BizApiResponse<PhoneResult> response) {
                        view.showProgress(false);
                        if (response != null && response.getData() != null && response.getData().result == 1) {
                            view.showToast(R.string.biz_mobile_verify_success);
                            // The account list is fetched only after the code checks out, reusing
                            // the same parameters.
                            fetchAccountList();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.showProgress(false);
                        ErrorHandler.handleError(view, throwable);
                    }
                });
        this.subscriptions.add(subscription);
    }

    @Override
    public void release() {
        // CompositeSubscription.clear unsubscribes and removes every request but keeps the
        // container usable, so this presenter can start new requests afterward.
        subscriptions.clear();
    }

    private void submitPassword(String password, String verifyEvent) {
        // A new map each call, holding only the fields listed here.
        HashMap<String, String> params = new HashMap<>();
        params.put("newpassword", password);
        // login and partKey come from setLogin and setPartKey, or from a successful
        // verifyPasswordSms, and are null if neither ran.
        params.put("login", login);
        params.put("part_key", partKey);
        params.put("verify_event", verifyEvent);
        AccountParams accountParams = AccountGlobal.INSTANCE.getAccountParams();
        params.put("part_type", accountParams.getPartType() + "");
        Subscription subscription = apiService.resetPasswordFromFindAccount(params).compose(BizResponseTransformers.<PhoneResult>unwrapResponse())
                .subscribeOn(schedulers.getIoScheduler()).observeOn(schedulers.getMainScheduler()).doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showProgress(true);
                    }
                })
                .subscribe(new Action1<BizApiResponse<PhoneResult>>() {
                    @Override
                    public void call(BizApiResponse<PhoneResult> response) {
                        view.showProgress(false);
                        if (response != null && response.getData() != null && response.getData().result == 1) {
                            // The finish dialog appears only when the result is 1.
                            view.showFinishDialog();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.showProgress(false);
                        ErrorHandler.handleError(view, throwable);
                    }
                });
        this.subscriptions.add(subscription);
    }

    private void fetchAccountList() {
        Subscription subscription = apiService.listAccountsByMobile(mobileCodeParams).compose(BizResponseTransformers.<AccInfo>unwrapResponse())
                .subscribeOn(schedulers.getIoScheduler()).observeOn(schedulers.getMainScheduler()).doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showProgress(true);
                    }
                })
                .subscribe(new Action1<BizApiResponse<AccInfo>>() {
                    @Override
                    public void call(BizApiResponse<AccInfo> response) {
                        view.showProgress(false);
                        // Logs the response data as JSON before it is checked.
                        LogUtils2.log("T.Dev", "list:" + new Gson().toJson(response.getData()));
                        // The list must be non-null. The view then changes page, shows a toast and
                        // only then receives the accounts.
                        if (response.getData() != null && response.getData().getList() != null) {
                            view.showNextPager();
                            view.showToast(R.string.biz_fetch_account_list_success);
                            view.showAccountList(response.getData());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.showProgress(false);
                        ErrorHandler.handleError(view, throwable);
                    }
                });
        this.subscriptions.add(subscription);
    }
}
