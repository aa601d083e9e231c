/*
 * Shows the account/password login form inside a host layout and, on a tap of the button, hands a
 * filled AccountLoginInfo to LegacyLoginPresenter. The presenter answers through the View2
 * methods: it saves the user and the history, sends weak passwords to ChangePwdActivity, or sends
 * the account to SmsVerifyActivity. Success and failure both go to the login callback in
 * AccountGlobal, and only when the view's context is a FragmentActivity. The host must forward
 * onActivityResult so that a finished weak-password change completes the login, and must call
 * unSubscribeObservables on teardown.
 */
package com.meituan.epassport.modules.login.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meituan.epassport.EPassportSDK;
import com.meituan.epassport.R;
import com.meituan.epassport.base.BaseFrameLayout;
import com.meituan.epassport.base.SchedulerProviderImpl;
import com.meituan.epassport.constants.AccountGlobal;
import com.meituan.epassport.injector.InjectManager;
import com.meituan.epassport.modules.login.LegacyLoginContract;
import com.meituan.epassport.modules.login.model.AccountLoginInfo;
import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.modules.login.presenter.LegacyLoginPresenter;
import com.meituan.epassport.modules.reset.password.ChangePwdActivity;
import com.meituan.epassport.network.errorhanding.ErrorHandler;
import com.meituan.epassport.util.AccountStore;

/**
 * Account/password login form that a host's own BaseLoginActivity puts in its layout, driven by
 * LegacyLoginPresenter. It reports to the callback registered with EPassportSDK, like the
 * fragments of LoginActivity do.
 */
@Deprecated
public class BizLoginView extends BaseFrameLayout implements LegacyLoginContract.View2 {

    /**
     * Request code that ties the ChangePwdActivity result back to onActivityResult; the host's own
     * request codes must not reuse 1000.
     */
    private static final int REQUEST_WEAK_PASSWORD = 1000;

    private TextView mTvUsername;
    private TextView mTvPassword;
    private TextView mForgetTv;
    private LegacyLoginPresenter mPresenter;

    public BizLoginView(Context context) {
        this(context, null);
    }

    public BizLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates into this view itself (attachToRoot is true), so the findViewById calls below
        // search the inflated layout.
        LayoutInflater.from(context).inflate(R.layout.biz_account_login, this, true);
        // The tenant row stays hidden; for ERP accounts the tenant comes from AccountStore in the
        // click handler instead.
        findViewById(R.id.biz_container_tenant).setVisibility(View.GONE);
        findViewById(R.id.biz_account_header_driver).setVisibility(View.GONE);
        mTvUsername = (TextView) findViewById(R.id.biz_tv_username);
        mTvPassword = (TextView) findViewById(R.id.biz_tv_password);
        mForgetTv = (TextView) findViewById(R.id.biz_account_login_warning_tv);
        Button loginBtn = (Button) findViewById(R.id.biz_login_btn_account);
        // The button is enabled from the start, because emptiness is checked on click rather than
        // by watching the text fields.
        loginBtn.setEnabled(true);

        mPresenter = new LegacyLoginPresenter(this, SchedulerProviderImpl.getInstance());
        // This runs after the presenter is created, because the next line injects mPresenter as
        // well.
        InjectManager.getInstance(context).inject(this);
        InjectManager.getInstance(context).inject(mPresenter);

        loginBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty username or an empty password makes the tap do nothing, and no message
                // is shown.
                if (TextUtils.isEmpty(mTvUsername.getText()) || TextUtils.isEmpty(mTvPassword.getText())) {
                    return;
                }
                AccountLoginInfo info = new AccountLoginInfo();
                info.setLogin(mTvUsername.getText());
                info.setPassword(mTvPassword.getText());
                // 与 AccountLoginFragment 相同：ERP 账号用绑定的商户编号
                if (AccountGlobal.INSTANCE.isERP()) {
                    info.setPartType(1);
                    info.setPartKey(AccountStore.getBindedTenantId(getContext()));
                } else {
                    info.setPartType(0);
                    info.setPartKey("0");
                }
                // The result comes back through loginSuccess, loginFailure, redirectToChangePwd or
                // startSmsVerifyActivity.
                mPresenter.login(info);
            }
        });
    }

    /**
     * This only wires the click; the host decides what the forgot-account link opens.
     */
    public void setForgetAccountListener(OnClickListener listener) {
        mForgetTv.setOnClickListener(listener);
    }

    /**
     * Releases the presenter's subscriptions; the host calls it on teardown.
     */
    public void unSubscribeObservables() {
        mPresenter.unsubscribe();
    }

    /**
     * Forwarded by BaseLoginActivity: a finished weak-password change completes the login.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a cancelled change, leaves the login unfinished and reports
        // nothing.
        if (requestCode == REQUEST_WEAK_PASSWORD && resultCode == Activity.RESULT_OK) {
            // Clears the stored weak-password flag, then reports success with the user that
            // saveAccountInfo stored earlier.
            AccountStore.saveWeakPasswordFlag(getContext(), 0);
            loginSuccess(AccountStore.getUser(getContext()));
        }
    }

    @Override
    public void loginSuccess(User user) {
        EPassportSDK.ILoginCallback callback = AccountGlobal.INSTANCE.mLoginCallback;
        // With no registered callback, or in a context that is not a FragmentActivity, the result
        // is silently dropped.
        if (callback != null && getContext() instanceof FragmentActivity) {
            callback.onLoginSuccess((FragmentActivity) getContext(), user);
        }
    }

    @Override
    public void loginFailure(Throwable error) {
        EPassportSDK.ILoginCallback callback = AccountGlobal.INSTANCE.mLoginCallback;
        if (callback != null && getContext() instanceof FragmentActivity) {
            // ErrorHandler turns the throwable into a user-facing message before it reaches the
            // host.
            callback.onLoginFailure((FragmentActivity) getContext(), ErrorHandler.getErrorMessage(getContext(), error));
        }
    }

    @Override
    public void saveAccountInfo(User user) {
        AccountStore.saveUser(getContext(), user);
    }

    @Override
    public void saveAccountToHistory(String account) {
        AccountStore.addSearchHistory(getContext(), account);
    }

    @Override
    public void redirectToChangePwd() {
        // startActivityForResult needs an Activity; in any other context nothing is launched and
        // the login stays pending.
        if (getContext() instanceof Activity) {
            Intent intent = new Intent(getContext(), ChangePwdActivity.class);
            intent.putExtra("from_weak_pw", true);
            ((Activity) getContext()).startActivityForResult(intent, REQUEST_WEAK_PASSWORD);
        }
    }

    @Override
    public void startSmsVerifyActivity(String account, String password, String maskMobile, String partKey) {
        // The activity is started without a result, so this view learns nothing of the SMS verify
        // outcome; the password travels in the intent extras.
        Intent intent = new Intent(getContext(), SmsVerifyActivity.class);
        intent.putExtra(SmsVerifyActivity.LOGIN, account);
        intent.putExtra(SmsVerifyActivity.PASSWORD, password);
        intent.putExtra(SmsVerifyActivity.MASK_MOBILE, maskMobile);
        intent.putExtra(SmsVerifyActivity.PART_KEY, partKey);
        getContext().startActivity(intent);
    }

    // 该表单没有短信登录，倒计时无处显示
    @Override
    public void countdown(int remaining) {
    }

    /**
     * There is no SMS-send state to show here either.
     */
    @Override
    public void smsAlreadySend() {
    }
}
