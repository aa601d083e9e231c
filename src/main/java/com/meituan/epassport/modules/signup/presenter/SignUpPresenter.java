/*
 * Drives a two-step registration: send an SMS code, verify it, then register a user name and
 * password. Each request builds an Rx chain that runs on the IO scheduler, unwraps the
 * BizApiResponse, hands the result to the main scheduler, toggles the view's progress and sends
 * failures to ErrorHandler. The commonParams map is shared state that builds up across calls:
 * mobile and intercode written by the first two requests are later read by signUp. networkApi is
 * not set by the constructor, so it must be injected before any request is made. Every
 * subscription goes into one CompositeSubscription, which detach clears.
 */
package com.meituan.epassport.modules.signup.presenter;

import com.meituan.epassport.R;
import com.meituan.epassport.base.SchedulerProvider;
import com.meituan.epassport.constants.AccountGlobal;
import com.meituan.epassport.constants.AccountParams;
import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.modules.password.model.PhoneResult;
import com.meituan.epassport.modules.signup.SignUpContract;
import com.meituan.epassport.network.BizResponseTransformers;
import com.meituan.epassport.network.api.PassportApi;
import com.meituan.epassport.network.errorhanding.ErrorHandler;
import com.meituan.epassport.network.model.BizApiResponse;
import com.meituan.epassport.util.RxHelper;

import java.util.HashMap;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func2;
import rx.subscriptions.CompositeSubscription;

public class SignUpPresenter implements SignUpContract.Presenter {
    private SignUpContract.View2 view;

    private SchedulerProvider schedulers;
    /**
     * Holds the form fields sent with the SMS requests; values stay in the map between calls and
     * are overwritten by later puts.
     */
    private HashMap<String, String> commonParams;
    private HashMap<String, String> loginParams;

    /**
     * Package-private so the members injector can assign it; it stays null until injection runs.
     */
    PassportApi networkApi;
    private CompositeSubscription subscriptions;

    public SignUpPresenter(SignUpContract.View2 view, SchedulerProvider schedulerProvider) {
        this.view = view;
        schedulers = schedulerProvider;
        subscriptions = new CompositeSubscription();
        commonParams = new HashMap<>();
        commonParams.put("verify_event", "5");
        // The part type is read from the global account params once, when the presenter is built.
        commonParams.put("part_type", AccountGlobal.INSTANCE.getAccountParams().getPartType() + "");
    }

    @Override
    public void requestMsgCode(String phone, String interCode) {
        commonParams.put("mobile", phone);
        commonParams.put("intercode", interCode);
        // The observeOn before onErrorResumeNext makes handleSendError run on the main thread,
        // where it touches the view; the retry stream subscribes on IO itself, so the second
        // observeOn brings its result back to the main thread.
        Subscription _sendCode = RxHelper.withAppConfig((Func2<String, String, Observable<BizApiResponse<PhoneResult>>>) this::sendSmsCodeWithAccount)
                .compose(BizResponseTransformers.unwrapResponse())
                .observeOn(schedulers.getMainScheduler())
                .onErrorResumeNext(this::handleSendError)
                .subscribeOn(schedulers.getIoScheduler())
                .observeOn(schedulers.getMainScheduler())
                .doOnSubscribe(() -> view.showProgress(true))
                .subscribe(this::handleSendResponse, this::handleSendFailure);
        subscriptions.add(_sendCode);
    }

    // Lets the error handler ask for a captcha and resend the request with it
    private Observable<? extends BizApiResponse<PhoneResult>> handleSendError(Throwable throwable) {
        view.showProgress(false);
        return ErrorHandler.retryWithCaptcha(view,
                throwable,
                5,
                this::retrySendWithCaptcha);
    }

    /**
     * Only a result of 1 starts the countdown and shows the toast; any other result, or a null
     * body, just hides the progress indicator.
     */
    public void handleSendResponse(BizApiResponse<PhoneResult> response) {
        view.showProgress(false);
        if (response != null && response.getData() != null) {
            if (response.getData().result == 1) {
                view.countdownMsgCode();
                view.showToast(R.string.biz_send_sms_success);
            }
        }
    }

    private void handleSendFailure(Throwable throwable) {
        view.showProgress(false);
        ErrorHandler.handleError(view, throwable);
    }

    /**
     * The captcha fields stay in commonParams after this call, so later verify requests also send
     * them. The stream is unwrapped here because it is spliced in after the outer chain's unwrap
     * step.
     */
    private Observable<BizApiResponse<PhoneResult>> retrySendWithCaptcha(String captchaCode, String response) {
        commonParams.put("captcha_v_token", response);
        commonParams.put("captcha_code", captchaCode);
        return networkApi.sendSmsCode(commonParams).compose(BizResponseTransformers.unwrapResponse()).subscribeOn(schedulers.getIoScheduler());
    }

    private Observable<BizApiResponse<PhoneResult>> sendSmsCodeWithAccount(String phoneNum,
                                                                           String interCode) {
        // Side effect: the phone number and country code are also written to the global
        // AccountParams.
        AccountParams params = AccountGlobal.INSTANCE.getAccountParams();
        params.setPhoneNum(phoneNum);
        params.setInterCode(interCode);
        return networkApi.sendSmsCode(commonParams);
    }

    @Override
    public void verifyMsgCode(String smsCode, String phone, String interCode) {
        // Overwrites mobile and intercode with the values on screen at verification time, so
        // signUp sends the verified number.
        commonParams.put("mobile", phone);
        commonParams.put("sms_code", smsCode);
        commonParams.put("intercode", interCode);
        Subscription subscribe = networkApi.verifySmsCode(commonParams)
                .compose(BizResponseTransformers.unwrapResponse())
                .subscribeOn(schedulers.getIoScheduler())
                .observeOn(schedulers.getMainScheduler())
                .doOnSubscribe(() -> view.showProgress(true))
                .subscribe(this::handleVerifyResponse, this::handleVerifyFailure);
        subscriptions.add(subscribe);
    }

    public void handleVerifyResponse(BizApiResponse<PhoneResult> response) {
        view.showProgress(false);
        if (response != null && response.getData() != null) {
            PhoneResult phoneResult = response.getData();
            if (phoneResult.result == 1) {
                view.showToast(R.string.biz_mobile_verify_success);
                view.showNextPager();
            }
        }
    }

    private void handleVerifyFailure(Throwable throwable) {
        view.showProgress(false);
        ErrorHandler.handleError(view, throwable);
    }

    @Override
    public void signUp(String userName, String password) {
        // A fresh map is built on each call and does not carry sms_code or captcha fields. If
        // neither earlier request ran, mobile and intercode are null here.
        loginParams = new HashMap<>();
        loginParams.put("login", userName);
        loginParams.put("password", password);
        loginParams.put("mobile", commonParams.get("mobile"));
        loginParams.put("intercode", commonParams.get("intercode"));

        Subscription subscribe = networkApi.signUpV2(loginParams)
                .compose(BizResponseTransformers.unwrapResponse())
                .subscribeOn(schedulers.getIoScheduler())
                .observeOn(schedulers.getMainScheduler())
                .doOnSubscribe(() -> view.showProgress(true))
                .subscribe(this::handleSignUpResponse, this::handleSignUpFailure);
        subscriptions.add(subscribe);
    }

    /**
     * A null body leaves the view on the form with only the progress indicator hidden.
     */
    public void handleSignUpResponse(BizApiResponse<User> response) {
        view.showProgress(false);
        if (response != null && response.getData() != null) {
            User user = response.getData();
            view.signUpSuccess(user);
        }
    }

    private void handleSignUpFailure(Throwable throwable) {
        view.showProgress(false);
        ErrorHandler.handleError(view, throwable);
    }

    @Override
    public void detach() {
        // Called from SignUpActivity.onDestroy. Every request above registers its subscription in
        // this same collection.
        subscriptions.clear();
    }
}
