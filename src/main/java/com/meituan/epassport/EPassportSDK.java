/*
 * Serves as the single entry point through which a host app drives the passport flows. install
 * sets the log switch and theme, injects the PassportApi and passes the required parameters on;
 * after that, each method either opens a screen with an Intent or runs an RxJava request. The
 * request methods (logout, bindPhone, accountLogin, mobileLogin) run on the io scheduler and
 * deliver results on the Android main thread through a CallbackSubscriber. Each keeps its live
 * Subscription in a shared map under a fixed key, so its own callback can unsubscribe it when
 * done. Stored user state is read and cleared through AccountStore, and login results reach the
 * caller through an ILoginCallback or the one registered in AccountGlobal.
 */
package com.meituan.epassport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.meituan.epassport.constants.AccountGlobal;
import com.meituan.epassport.constants.AccountParams;
import com.meituan.epassport.constants.EPassportManager;
import com.meituan.epassport.constants.LoginConstants;
import com.meituan.epassport.injector.InjectManager;
import com.meituan.epassport.modules.bindphone.model.BizInfoResult;
import com.meituan.epassport.modules.bindphone.view.BindPhoneActivity;
import com.meituan.epassport.modules.bindphone.view.RebindPhoneActivity;
import com.meituan.epassport.modules.login.model.AccountLoginInfo;
import com.meituan.epassport.modules.login.model.LogoutResult;
import com.meituan.epassport.modules.login.model.MobileLoginInfo;
import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.modules.login.view.BaseLoginActivity;
import com.meituan.epassport.modules.login.view.LoginActivity;
import com.meituan.epassport.modules.password.view.FindPassWordActivity;
import com.meituan.epassport.modules.reset.account.ChangeAccountActivity;
import com.meituan.epassport.modules.reset.password.ChangePwdActivity;
import com.meituan.epassport.modules.signup.view.SignUpActivity;
import com.meituan.epassport.network.BizResponseTransformers;
import com.meituan.epassport.network.CallbackSubscriber;
import com.meituan.epassport.network.NetworkModule;
import com.meituan.epassport.network.api.PassportApi;
import com.meituan.epassport.network.errorhanding.ErrorHandler;
import com.meituan.epassport.network.model.BizApiResponse;
import com.meituan.epassport.theme.EPassportTheme;
import com.meituan.epassport.theme.ThemeConfig;
import com.meituan.epassport.util.AccountStore;
import com.meituan.epassport.util.LogUtils2;
import com.meituan.epassport.util.RxHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * description: EPassportAPI，对外调用的总类。调用之前先调用{@link #install}方法进行初始化操作
 */
public class EPassportSDK {

    /**
     * Lazily created shared instance; see getInstance.
     */
    private static EPassportSDK mInstance;
    /**
     * Form fields for the account login request. Each accountLogin clears it, and its captcha
     * retry adds the captcha fields to this same map before resending, so the retry carries every
     * original field.
     */
    private Map<String, String> mAccountLoginMap = new HashMap<>();
    /**
     * Form fields for the mobile login request, cleared and reused in the same way as
     * mAccountLoginMap by mobileLogin and its captcha retry.
     */
    private Map<String, String> mMobileLoginMap = new HashMap<>();
    /**
     * Keys into mSubscriptionMap, one per request kind, so a new request of a kind replaces the
     * stored Subscription of the previous one of that kind.
     */
    private static final String BIND_PHONE_SUB = "bind_phone_sub";
    private static final String ACCOUNT_LOGIN_SUB = "account_login_sub";
    private static final String MOBILE_LOGIN_SUB = "mobile_login_sub";
    private static final String LOGOUT_SUB = "logout_sub";
    /**
     * Latest Subscription per request kind; each success or failure callback looks up its own key
     * here to unsubscribe once it has reported.
     */
    private Map<String, Subscription> mSubscriptionMap = new HashMap<String, Subscription>();

    /**
     * Assigned by EPassportSDKInjector, which is why it is package-private; every network method
     * reads it, so install must run first.
     */
    PassportApi mEPassportApi;

    /**
     * Private so that instances come only from getInstance.
     */
    private EPassportSDK() {

    }

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner test under the class lock stops two threads that both saw null from each creating
     * one.
     */
    public static EPassportSDK getInstance() {
        if (mInstance == null) {
            synchronized (EPassportSDK.class) {
                if (mInstance == null) {
                    mInstance = new EPassportSDK();
                }
            }
        }
        return mInstance;
    }

    /**
     * Order matters: the log switch and theme are set, then mEPassportApi is injected, then the
     * parameters go to EPassportManager. params is read on the first line, so a null params throws
     * before anything is set.
     */
    public void install(Context context, EPassportTheme theme, IRequiredParams params) {
        LogUtils2.debug = params.getLogDebug();  //调试开关
        ThemeConfig.ThemeConfig = theme;  //皮肤
        InjectManager.getInstance(context).inject(this);  //注入
        EPassportManager.getInstance().init(params);  //初始化参数
    }

    /**
     *
     * @param context 上下文
     */
    @Deprecated
    public void login(Context context) {
        // NEW_TASK together with CLEAR_TASK starts the login screen in a fresh task and removes
        // the activities already in that task.
        loginInterval(context, LoginActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, null);
    }

    /**
     *
     * @param context 上下文
     * @param callback 登录状态回调
     */
    @Deprecated
    public void login(Context context, ILoginCallback callback) {
        loginInterval(context, LoginActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, callback);
    }

    /**
     * 自定义Activity登录，使用自己的login Activity来登录
     * @param context 上下文
     * @param callback 登录状态回调
     */
    @Deprecated
    public void customLogin(Context context, Class<? extends BaseLoginActivity> activityClass, ILoginCallback callback) {
        // Same flags as the deprecated login, but the caller's own screen class is launched; it
        // must extend BaseLoginActivity.
        loginInterval(context, activityClass, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, callback);
    }

    /**
     * 自定义Activity登录，使用自己的login Activity来登录
     * @param context 上下文
     */
    @Deprecated
    public void customLogin(Context context, Class<? extends BaseLoginActivity> activityClass) {
        loginInterval(context, activityClass, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, null);
    }

    /**
     *
     * @param context 上下文
     * @param activityFlag 启动activity对应的flag
     */
    public void login(Context context, int activityFlag) {
        // Pass -1 to add no flags at all; see loginInterval.
        loginInterval(context, LoginActivity.class, activityFlag, null);
    }

    /**
     *
     * @param context 上下文
     * @param callback 登录状态回调
     * @param activityFlag 启动activity对应的flag
     */
    public void login(Context context, int activityFlag, ILoginCallback callback) {
        loginInterval(context, LoginActivity.class, activityFlag, callback);
    }

    /**
     * 自定义Activity登录，使用自己的login Activity来登录
     * @param context 上下文
     * @param callback 登录状态回调
     * @param activityFlag 启动activity对应的flag
     */
    public void customLogin(Context context, Class<? extends FragmentActivity> activityClass, int activityFlag, ILoginCallback callback) {
        // Takes any FragmentActivity subclass, unlike the deprecated overloads that require
        // BaseLoginActivity.
        loginInterval(context, activityClass, activityFlag, callback);
    }

    /**
     * 自定义Activity登录，使用自己的login Activity来登录
     * @param context 上下文
     * @param activityFlag 启动activity对应的flag
     */
    public void customLogin(Context context, Class<? extends FragmentActivity> activityClass, int activityFlag) {
        loginInterval(context, activityClass, activityFlag, null);
    }

    /**
     * Shared by every login and customLogin overload. The callback is registered only when
     * non-null, so a null one leaves any earlier registration in place. Example: login(ctx, -1)
     * opens LoginActivity with no flags added, while login(ctx) adds NEW_TASK | CLEAR_TASK.
     */
    private void loginInterval(Context context, Class<? extends Activity> activityClass, int activityFlag,
                               ILoginCallback callback) {
        if (callback != null) {
            AccountGlobal.INSTANCE.initLoginCallback(callback);
        }
        // The stored user is dropped before the screen opens, so it is gone even if the user
        // leaves the login screen without logging in.
        AccountStore.clearUser(context);
        Intent intent = new Intent(context, activityClass);
        if (activityFlag != -1) {
            intent.addFlags(activityFlag);
        }
        context.startActivity(intent);
    }

    /**
     *
     * @param context 上下文
     * @param logoutCallback 登出回调
     */
    public void logout(final Context context, final ILogoutCallback logoutCallback) {
        // A null or empty stored token counts as logged out: onLogoutFailure runs at once and no
        // request is sent.
        if (!TextUtils.isEmpty(AccountStore.getToken(context))) {
            // unwrapData reduces the response to its LogoutResult; the request runs on io and the
            // callbacks run on the main thread.
            Subscription subscription = mEPassportApi.logout()
                    .compose(BizResponseTransformers.<LogoutResult>unwrapData())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CallbackSubscriber<LogoutResult>(context) {
                        @Override
                        protected void onSuccess(LogoutResult result) {
                            // The stored user is cleared only after the server reports success; on
                            // failure it is kept.
                            AccountStore.clearUser(context);
                            logoutCallback.onLogoutSuccess();  //成功
                            // Releases the request stored under LOGOUT_SUB after the caller has
                            // been told.
                            mSubscriptionMap.get(LOGOUT_SUB).unsubscribe();
                        }

                        @Override
                        protected void onFailure(String errorMessage) {
                            logoutCallback.onLogoutFailure(errorMessage);  //失败
                            mSubscriptionMap.get(LOGOUT_SUB).unsubscribe();
                        }
                    });
            // Stored after subscribe returns; a later logout replaces this entry.
            mSubscriptionMap.put(LOGOUT_SUB, subscription);
        } else {
            logoutCallback.onLogoutFailure("您尚未登录");
        }
    }

    /**
     * 注册
     * @param context 上下文
     */
    public void signUp(Context context) {
        context.startActivity(new Intent(context, SignUpActivity.class));
    }

    /**
     * 修改当前账户
     * @param context 上下文
     */
    public void modifyAccount(Context context) {
        context.startActivity(new Intent(context, ChangeAccountActivity.class));
    }

    /**
     * 修改当前密码
     * @param context 上下文
     */
    public void modifyPassword(Context context) {
        context.startActivity(new Intent(context, ChangePwdActivity.class));
    }

    /**
     * 找回账号
     * @param context 上下文
     */
    public void forgetAccount(Context context) {
        Intent intent = new Intent(context, FindPassWordActivity.class);
        // launch_type 1 here and 2 in forgetAccAndPwd are the only difference between the two
        // entry points into FindPassWordActivity.
        intent.putExtra("launch_type", 1);
        context.startActivity(intent);
    }

    /**
     * 找回密码
     * @param context 上下文
     */
    public void forgetAccAndPwd(Context context) {
        Intent intent = new Intent(context, FindPassWordActivity.class);
        intent.putExtra("launch_type", 2);
        context.startActivity(intent);
    }

    /**
     * 绑定手机，调用该方法前请确保登录团队对应的用户已经登录
     * @param context 上下文
     */
    public void bindPhone(final Context context) {
        // RxHelper.withAppConfig hands this function a phone number and international code. They
        // are written into the shared AccountParams before getBizInfo is called, and the unwrapped
        // BizInfoResult decides which bind screen opens.
        final Subscription subscription = RxHelper.
                withAppConfig(new Func2<String, String, Observable<BizApiResponse<BizInfoResult>>>() {
                    @Override
                    public Observable<BizApiResponse<BizInfoResult>> call(String phoneNum, String interCode) {
                        AccountParams accountParams = AccountGlobal.INSTANCE.getAccountParams();
                        accountParams.setPhoneNum(phoneNum);
                        accountParams.setInterCode(interCode);
                        return mEPassportApi.getBizInfo();
                    }
                })
                .compose(BizResponseTransformers.<BizInfoResult>unwrapData())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackSubscriber<BizInfoResult>(context) {
                    @Override
                    protected void onSuccess(BizInfoResult result) {
                        // A bindMobile value of 1 opens the rebind screen with the phone and
                        // international code from the result as extras; any other value opens the
                        // first-time bind screen with no extras.
                        if (result.getBindMobile() == 1) {
                            Intent intent = new Intent(context, RebindPhoneActivity.class);
                            intent.putExtra(LoginConstants.KEY_INTER_CODE, result.getIntercode());
                            intent.putExtra(LoginConstants.KEY_PHONE_NUM, result.getPhone());
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, BindPhoneActivity.class);
                            context.startActivity(intent);
                        }
                        // Released only after the screen has been started.
                        mSubscriptionMap.get(BIND_PHONE_SUB).unsubscribe();
                    }

                    @Override
                    protected void onFailure(String errorMessage) {
                        // On failure no screen opens and nothing is passed to the caller; the
                        // subscription is only released.
                        mSubscriptionMap.get(BIND_PHONE_SUB).unsubscribe();
                    }
                });
        mSubscriptionMap.put(BIND_PHONE_SUB, subscription);
    }

    /**
     * 账号登录
     * @param activity 上下文
     * @param accountLoginInfo 账号登录参数
     * @param loginCallback 登录状态回调
     */
    public void accountLogin(final FragmentActivity activity, final AccountLoginInfo accountLoginInfo, final ILoginCallback loginCallback) {
        // Clearing first drops fields from the previous attempt, including any captcha token and
        // code it added.
        mAccountLoginMap.clear();
        // Unlike logout, this chain keeps the whole BizApiResponse via unwrapResponse. An error
        // from the first request is handed to the captcha retry below, and only the final outcome
        // reaches the subscriber.
        final Subscription subscription = RxHelper.
                withAppConfig(new Func2<String, String, Observable<BizApiResponse<User>>>() {
                    @Override
                    public Observable<BizApiResponse<User>> call(String phoneNum, String interCode) {
                        AccountParams accountParams = AccountGlobal.INSTANCE.getAccountParams();
                        accountParams.setPhoneNum(phoneNum);
                        accountParams.setInterCode(interCode);
                        // Login and password go in through toString, while part type and part key
                        // become text by appending an empty string.
                        mAccountLoginMap.put("login", accountLoginInfo.getLogin().toString());
                        mAccountLoginMap.put("password", accountLoginInfo.getPassword().toString());
                        mAccountLoginMap.put("part_type", accountLoginInfo.getPartType() + "");
                        mAccountLoginMap.put("part_key", accountLoginInfo.getPartKey() + "");
                        return mEPassportApi.loginV2(mAccountLoginMap);
                    }
                })
                .compose(BizResponseTransformers.<User>unwrapResponse())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends BizApiResponse<User>>>() {
                    // Any error from the first request goes to
                    // ErrorHandler.retryWithCaptchaContext with the activity and the number 1. The
                    // Observable it returns replaces the failed stream. The function passed in is
                    // what it uses to resend with a captcha token and code.
                    @Override
                    public Observable<? extends BizApiResponse<User>> call(Throwable throwable) {
                        // 需要验证码时，带上验证码重新请求
                        return ErrorHandler.retryWithCaptchaContext(throwable, activity,
                                1, new Func2<String, String, Observable<BizApiResponse<User>>>() {
                                    @Override
                                    public Observable<BizApiResponse<User>> call(String captchaCode, String tokenV) {
                                        // Added to the shared form map, so they stay there until
                                        // the next accountLogin clears it.
                                        mAccountLoginMap.put("captcha_v_token", tokenV);
                                        mAccountLoginMap.put("captcha_code", captchaCode);
                                        // The observeOn before onErrorResumeNext makes this resume
                                        // path run on the main thread; subscribeOn io moves the
                                        // resent request back off that thread, and it is unwrapped
                                        // again the same way as the first request.
                                        return mEPassportApi.loginV2(mAccountLoginMap)
                                                .compose(BizResponseTransformers.<User>unwrapResponse())
                                                .subscribeOn(Schedulers.io());
                                    }
                                });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackSubscriber<BizApiResponse<User>>(activity) {

                    @Override
                    protected void onSuccess(BizApiResponse<User> userBizApiResponse) {
                        // Because unwrapResponse keeps the full response, the User is read from
                        // its data here.
                        User data = userBizApiResponse.getData();
                        // The user is saved and its login name added to search history before the
                        // callback runs, so the caller already finds the stored user.
                        AccountStore.saveUser(activity, data);
                        AccountStore.addSearchHistory(activity, data.getLogin());
                        loginCallback.onLoginSuccess(activity, data);
                        mSubscriptionMap.get(ACCOUNT_LOGIN_SUB).unsubscribe();
                    }

                    @Override
                    protected void onFailure(String errorMessage) {
                        loginCallback.onLoginFailure(activity, errorMessage);
                        mSubscriptionMap.get(ACCOUNT_LOGIN_SUB).unsubscribe();
                    }
                });
        // Stored after subscribe returns; a new accountLogin replaces this entry.
        mSubscriptionMap.put(ACCOUNT_LOGIN_SUB, subscription);
    }

    /**
     * 手机登录
     * @param activity 上下文
     * @param mobileLoginInfo 手机登录参数
     * @param loginCallback 登录状态回调
     */
    public void mobileLogin(final FragmentActivity activity, final MobileLoginInfo mobileLoginInfo, final ILoginCallback loginCallback) {
        // Same flow as accountLogin, with the mobile form fields and the mobileLogin endpoint; the
        // captcha retry and thread order match it step for step.
        mMobileLoginMap.clear();
        final Subscription subscription = RxHelper.
                withAppConfig(new Func2<String, String, Observable<BizApiResponse<User>>>() {
                    @Override
                    public Observable<BizApiResponse<User>> call(String phoneNum, String interCode) {
                        AccountParams accountParams = AccountGlobal.INSTANCE.getAccountParams();
                        accountParams.setPhoneNum(phoneNum);
                        accountParams.setInterCode(interCode);
                        // Mobile and SMS code go in through toString, while international code and
                        // part type become text by appending an empty string.
                        mMobileLoginMap.put("mobile", mobileLoginInfo.getMobile().toString());
                        mMobileLoginMap.put("sms_code", mobileLoginInfo.getSmsCode().toString());
                        mMobileLoginMap.put("intercode", mobileLoginInfo.getInterCode() + "");
                        mMobileLoginMap.put("part_type", mobileLoginInfo.getPartType() + "");
                        return mEPassportApi.mobileLogin(mMobileLoginMap);
                    }
                })
                .compose(BizResponseTransformers.<User>unwrapResponse())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends BizApiResponse<User>>>() {
                    @Override
                    public Observable<? extends BizApiResponse<User>> call(Throwable throwable) {
                        // 需要验证码时，带上验证码重新请求
                        return ErrorHandler.retryWithCaptchaContext(throwable, activity,
                                1, new Func2<String, String, Observable<BizApiResponse<User>>>() {
                                    @Override
                                    public Observable<BizApiResponse<User>> call(String captchaCode, String tokenV) {
                                        // Added to mMobileLoginMap, so the resent request carries
                                        // the mobile fields as well as the captcha values.
                                        mMobileLoginMap.put("captcha_v_token", tokenV);
                                        mMobileLoginMap.put("captcha_code", captchaCode);
                                        return mEPassportApi.mobileLogin(mMobileLoginMap)
                                                .compose(BizResponseTransformers.<User>unwrapResponse())
                                                .subscribeOn(Schedulers.io());
                                    }
                                });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackSubscriber<BizApiResponse<User>>(activity) {

                    @Override
                    protected void onSuccess(BizApiResponse<User> userBizApiResponse) {
                        User data = userBizApiResponse.getData();
                        // Saves the user and search history before the callback, as in
                        // accountLogin.
                        AccountStore.saveUser(activity, data);
                        AccountStore.addSearchHistory(activity, data.getLogin());
                        loginCallback.onLoginSuccess(activity, data);
                        mSubscriptionMap.get(MOBILE_LOGIN_SUB).unsubscribe();
                    }

                    @Override
                    protected void onFailure(String errorMessage) {
                        loginCallback.onLoginFailure(activity, errorMessage);
                        mSubscriptionMap.get(MOBILE_LOGIN_SUB).unsubscribe();
                    }
                });
        // Stored after subscribe returns; a new mobileLogin replaces this entry.
        mSubscriptionMap.put(MOBILE_LOGIN_SUB, subscription);
    }


    /**
     * 获取登录用户的信息
     * @param context 上下文
     */
    public User getUser(Context context) {
        // Read from AccountStore on each call; this object caches no user.
        return AccountStore.getUser(context);
    }

    public String getToken(Context context) {
        return AccountStore.getToken(context);
    }

    public String getLogin(Context context) {
        return AccountStore.getLogin(context);
    }

    /**
     * 检查密码是否是弱密码
     * @param context 上下文
     */
    public int isWeakPassword(Context context) {
        // Returns the stored flag as an int, unchanged.
        return AccountStore.getWeakPasswordFlag(context);
    }

    public void clearUser(Context context) {
        // This is the same clear that loginInterval performs before opening a login screen.
        AccountStore.clearUser(context);
    }

    /**
     * Change to Beta Environment for developing and testing
     * @param open open the env
     */
    public void setBetaEnv(boolean open) {
        // Delegates to NetworkModule; this object keeps no environment flag of its own.
        NetworkModule.setBetaEnabled(open);
    }

    public void setLoginCallback(ILoginCallback loginCallback) {
        // Null is ignored, so this cannot remove a callback registered earlier.
        if (loginCallback != null) {
            AccountGlobal.INSTANCE.initLoginCallback(loginCallback);
        }
    }

    public void showTenantInput(boolean isVisible) {
        // Changes the theme object that install stored in ThemeConfig; nothing is kept in this
        // class.
        ThemeConfig.ThemeConfig.setTenantInputVisible(isVisible);
    }

    public void hookLoginBtnClick(LoginBtnClickListener loginBtnClickListener) {
        // Registers the listener on the theme object that install stored.
        ThemeConfig.ThemeConfig.setLoginBtnClickListener(loginBtnClickListener);
    }

    public void bindTenantId(Context context) {
        // Delegates to AccountStore; unbindTenantId reverses it.
        AccountStore.saveBindedTenantId(context);
    }

    public void unbindTenantId(Context context) {
        AccountStore.clearBindedTenantId(context);
    }

    /**
     * Login results: accountLogin and mobileLogin call it from their main-thread subscriber, and
     * loginInterval and setLoginCallback register it in AccountGlobal.
     */
    public interface ILoginCallback {

        /**
         * 登录成功
         * @param activity 成功所在的activity
         * @param user 登录得到的用户信息
         */
        void onLoginSuccess(FragmentActivity activity, User user);

        /**
         * 登录失败
         * @param activity 失败所在的activity
         * @param errorMessage 失败原因
         */
        void onLoginFailure(FragmentActivity activity, String errorMessage);
    }

    /**
     * logout calls onLogoutFailure at once when no token is stored; otherwise it calls back from
     * the request's success or failure handler on the main thread.
     */
    public interface ILogoutCallback {

        /**
         * 登出成功
         */
        void onLogoutSuccess();

        /**
         * 登出失败
         * @param errorMessage 失败原因
         */
        void onLogoutFailure(String errorMessage);
    }

    /**
     * Stored on the theme through hookLoginBtnClick; receives the entered login info for either
     * the account or the mobile form.
     */
    public interface LoginBtnClickListener {
        /***
         * define the action as that clicking the btn
         * @param accountLoginInfo account login information
         */
        void onAccountLoginClick(AccountLoginInfo accountLoginInfo);

        /**
         * define the action as that clicking the btn
         * @param mobileLoginInfo mobile login information
         */
        void onMobileLoginClick(MobileLoginInfo mobileLoginInfo);
    }

    /**
     * Passed to install, which reads getLogDebug itself and hands the whole object to
     * EPassportManager. getUUID and getFingerPrint may throw IOException.
     */
    public interface IRequiredParams {
        /**
         * @return UUID
         */
        String getUUID() throws IOException;

        /**
         * @return 指纹
         */
        String getFingerPrint() throws IOException;

        /**
         * @return 业务方服务台的电话
         */
        String getBizServicePhone();

        /**
         * @return 皮肤
         */
        int getBgSource();

        /**
         * @return partType
         */
        int getPartType();

        /**
         * @return appKey
         */
        String getAppKey();

        /**
         * @return appSecret
         */
        String getAppSecret();

        /**
         * @return 打印log的开关
         */
        boolean getLogDebug();

        /**
         * @return App版本号
         */
        String getAppVersion();
    }
}
