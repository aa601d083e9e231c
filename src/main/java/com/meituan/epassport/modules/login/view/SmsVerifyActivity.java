/*
 * Completes a login with an SMS code. It reads the login, password, masked mobile and part key
 * from the launching intent, then requests a code at once by clicking its own send button. The
 * typed code is submitted together with those values through LoginPresenter. The presenter reports
 * back through the View2 callbacks. smsAlreadySend and countdown drive the send button's label and
 * enabled state, while loginSuccess and loginFailed pass the outcome to the global login callback
 * held by AccountGlobal.
 */
package com.meituan.epassport.modules.login.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.meituan.epassport.EPassportSDK;
import com.meituan.epassport.R;
import com.meituan.epassport.base.BaseActivity;
import com.meituan.epassport.base.SchedulerProviderImpl;
import com.meituan.epassport.constants.AccountGlobal;
import com.meituan.epassport.injector.InjectManager;
import com.meituan.epassport.modules.login.MobileLoginContract;
import com.meituan.epassport.modules.login.presenter.LoginPresenter;
import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.network.errorhanding.ErrorHandler;
import com.meituan.epassport.theme.config.ThemeConfig;
import com.meituan.epassport.util.AccountStore;
import com.meituan.epassport.util.RxHelper;
import com.meituan.epassport.util.ToastUtils;

import java.util.Locale;

import rx.Observable;

public class SmsVerifyActivity extends BaseActivity implements MobileLoginContract.View2 {

    /**
     * Intent extra keys a caller must use; initData reads each one with getStringExtra, so an
     * absent extra leaves its field null.
     */
    public static final String LOGIN = "login";
    public static final String PASSWORD = "password";
    public static final String MASK_MOBILE = "maskmobile";
    public static final String PART_KEY = "partKey";

    private TextView mCaptchaPhone;
    private EditText mCaptchaEdit;
    private Button mCaptchaBtn;
    private Button mCommitBtn;
    private ImageView mIvClear;

    private MobileLoginContract.Presenter mPresenter;

    private String mLogin;
    private String mPassword;
    private String mMaskMobile;
    private String mPartKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView(R.layout.biz_login_verify_sms, true);
        initToolBar();
        // The presenter is built and injected before findView registers the click handlers that
        // call into it.
        mPresenter = new LoginPresenter(this, SchedulerProviderImpl.getInstance());
        InjectManager.getInstance(this).inject(mPresenter);
        // findView must run before initData, because initData writes the phone label and clicks
        // the send button, which needs the click subscription set up in findView.
        findView();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mLogin = intent.getStringExtra(LOGIN);
            mPassword = intent.getStringExtra(PASSWORD);
            mMaskMobile = intent.getStringExtra(MASK_MOBILE);
            mPartKey = intent.getStringExtra(PART_KEY);
            // Without a masked mobile, the label keeps whatever text the layout gives it.
            if (!TextUtils.isEmpty(mMaskMobile)) {
                mCaptchaPhone.setText(String.format(getString(R.string.biz_phone_captcha), mMaskMobile));
            }
            // Fires the RxView click subscription on the send button, so a code is requested as
            // soon as the screen opens. With no intent, nothing is sent and every field stays
            // null.
            mCaptchaBtn.performClick();
        }
    }

    @Override
    protected void onDestroy() {
        // Presenter subscriptions are released when the screen is destroyed, not on every pause.
        this.mPresenter.unsubscribe();
        super.onDestroy();
    }

    private void findView() {
        mCaptchaPhone = (TextView) findViewById(R.id.captcha_phone);
        mCaptchaEdit = (EditText) findViewById(R.id.captcha_edit);
        mCaptchaBtn = (Button) findViewById(R.id.captcha_btn);
        mIvClear = (ImageView) findViewById(R.id.biz_iv_clear);
        mCommitBtn = (Button) findViewById(R.id.commit_btn);
        mCommitBtn.setBackgroundResource(ThemeConfig.getButtonBackground());
        // The clear icon's visibility is bound to both the text stream and the focus stream of the
        // code field.
        Observable<CharSequence> edText = RxTextView.textChanges(mCaptchaEdit);
        Observable<Boolean> focusChanges = RxView.focusChanges(mCaptchaEdit);
        RxHelper.bindVisibility(mIvClear, edText, focusChanges);
        RxHelper.bindClearOnClick(mIvClear, mCaptchaEdit);
        mCaptchaEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter on key-down submits the code. Returning false lets the key event continue
                // to default handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    mCommitBtn.performClick();
                }
                return false;
            }
        });
        RxView.clicks(mCaptchaBtn).subscribe(new rx.functions.Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Requesting a code needs only the login and part key, not the password.
                mPresenter.loginWithSmsCode(mLogin, mPartKey);
            }
        });
        RxView.clicks(mCommitBtn).subscribe(new rx.functions.Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // An empty code shows a toast and sends nothing. Otherwise all four values go to
                // loginWithMobile.
                String captcha = mCaptchaEdit.getText().toString();
                if (TextUtils.isEmpty(captcha)) {
                    ToastUtils.showToast(SmsVerifyActivity.this, "短信验证码不能为空");
                } else {
                    mPresenter.loginWithMobile(mLogin, mPassword, captcha, mPartKey);
                }
            }
        });
    }

    private void initToolBar() {
        setToolbarTitle(R.string.biz_account_login);
        setToolbarTitleSize(18.0F);
        setRightViewTextSize(18);
        setRightViewTextColor(R.color.biz_common_green);
    }

    @Override
    public void smsAlreadySend() {
        // The button stays disabled until countdown reaches 0.
        mCaptchaBtn.setText(R.string.biz_retrieve_code_send);
        mCaptchaBtn.setEnabled(false);
    }

    @Override
    public void countdown(int i) {
        // For example, 3 shows "3s" followed by the retry text. At 0 that text is replaced by the
        // retrieve-code label and the button is enabled again.
        mCaptchaBtn.setText(String.format(Locale.getDefault(), "%ds后重试", i));
        if (i == 0) {
            mCaptchaBtn.setText(R.string.biz_retrieve_code);
            mCaptchaBtn.setEnabled(true);
        }
    }

    @Override
    public void loginSuccess(User user) {
        // The user and its login are stored before the callback runs, so they persist even when no
        // callback is registered. The screen finishes only when a callback exists.
        AccountStore.saveUser(SmsVerifyActivity.this, user);
        AccountStore.addSearchHistory(this, user.getLogin());
        EPassportSDK.ILoginCallback loginCallback = AccountGlobal.INSTANCE.getLoginCallback();
        if (loginCallback != null) {
            loginCallback.onLoginSuccess(SmsVerifyActivity.this, user);
            finish();
        }
    }

    @Override
    public void loginFailed(Throwable throwable) {
        EPassportSDK.ILoginCallback loginCallback = AccountGlobal.INSTANCE.getLoginCallback();
        if (loginCallback != null) {
            // The throwable is turned into a message by ErrorHandler. The activity stays open so
            // the user can try again.
            loginCallback.onLoginFailure(SmsVerifyActivity.this, ErrorHandler.getErrorMessage(SmsVerifyActivity.this, throwable));
        }
    }

}
