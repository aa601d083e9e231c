/*
 * Screen for changing a password: it takes the old and new passwords, lets each be shown or
 * hidden, and sends both through PasswordPresenter when the completion button is pressed. The
 * button is enabled only while both fields hold text. The intent extra from_weak_pw marks entry
 * from a weak-password prompt; it reveals a hint, turns the toolbar back action into a forced
 * logout, and makes a successful change return RESULT_OK. onCreate reads that flag before
 * findViews, which depends on it, and injects the presenter before any click can reach it.
 */
package com.meituan.epassport.modules.reset.password;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.meituan.epassport.EPassportSDK;
import com.meituan.epassport.R;
import com.meituan.epassport.base.BaseActivity;
import com.meituan.epassport.base.SchedulerProviderImpl;
import com.meituan.epassport.injector.InjectManager;
import com.meituan.epassport.network.model.BizApiResponse;
import com.meituan.epassport.theme.config.ThemeConfig;
import com.meituan.epassport.util.RxHelper;
import com.meituan.epassport.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.FuncN;

public class ChangePwdActivity extends BaseActivity implements PasswordContract.View2 {
    private EditText mOriginPwd;
    private EditText mNewPwd;
    private ToggleButton mOriginEye;
    private ToggleButton mNewEye;
    private ImageView mOriginClear;
    private ImageView mNewClear;
    private Button mCompleteButton;
    private PasswordPresenter mPresenter;
    /**
     * Set once in onCreate from the intent; read by findViews and changeSuccess.
     */
    private boolean isFromWeakPassword = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView(R.layout.biz_activity_change_pwd, true);
        setToolbarTitle(R.string.change_pwd);
        setBackButtonImage(ThemeConfig.getBackButtonImage());
        // Must be read before findViews, which picks the hint and back behavior from it; a missing
        // extra means false.
        isFromWeakPassword = getIntent().getBooleanExtra("from_weak_pw", false);
        mPresenter = new PasswordPresenter(this, SchedulerProviderImpl.getInstance());
        // Fills the presenter's accountApi, which changePassword dereferences.
        InjectManager.getInstance(this).inject(mPresenter);
        findViews();
        handleInteraction();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // a reset still running reports to no finished screen
        mPresenter.unsubscribe();
    }

    private void findViews() {
        mOriginPwd = (EditText) findViewById(R.id.origin_pwd);
        mNewPwd = (EditText) findViewById(R.id.new_pwd);
        mOriginEye = (ToggleButton) findViewById(R.id.origin_pwd_eye);
        mNewEye = (ToggleButton) findViewById(R.id.new_pwd_eye);
        mOriginClear = (ImageView) findViewById(R.id.origin_pwd_clear);
        mNewClear = (ImageView) findViewById(R.id.new_pwd_clear);
        mCompleteButton = (Button) findViewById(R.id.complete_button);
        mCompleteButton.setBackgroundResource(ThemeConfig.getButtonBackground());
        // Both eyes start checked and both fields start in visible-password mode; these must
        // agree, since the eye handlers map isChecked straight to the input type.
        mOriginEye.setChecked(true);
        mNewEye.setChecked(true);
        mOriginPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        mNewPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        if (isFromWeakPassword) {
            findViewById(R.id.weak_pw_hint).setVisibility(View.VISIBLE);
            // Only on the weak-password path does back log the account out, so leaving without
            // changing the password ends the session.
            setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EPassportSDK.getInstance().logout(ChangePwdActivity.this, new EPassportSDK.ILogoutCallback() {
                        @Override
                        public void onLogoutSuccess() {
                            // Success shows a toast; a failed logout is silently ignored.
                            ToastUtils.showToast(ChangePwdActivity.this, "该账号已强制登出");
                        }

                        @Override
                        public void onLogoutFailure(String errorMsg) {
                        }
                    });
                    // finish runs as soon as logout is requested, not inside the callbacks, so the
                    // screen closes whether or not logout succeeds.
                    finish();
                }
            });
        }
    }

    private void handleInteraction() {
        // Each subscriber gets its own listener on the field, and each receives the current text
        // at subscribe.
        Observable<CharSequence> originChanges = RxTextView.textChanges(mOriginPwd);
        Observable<CharSequence> pwdChanges = RxTextView.textChanges(mNewPwd);
        Observable<Boolean> originFocusChanges = RxView.focusChanges(mOriginPwd);
        Observable<Boolean> newFocusChanges = RxView.focusChanges(mNewPwd);
        RxHelper.bindVisibility(mOriginClear, originChanges, originFocusChanges);
        RxHelper.bindVisibility(mNewClear, pwdChanges, newFocusChanges);
        RxHelper.bindClearOnClick(mOriginClear, mOriginPwd);
        RxHelper.bindClearOnClick(mNewClear, mNewPwd);

        // By the time the click is delivered the ToggleButton has already toggled, so isChecked
        // true means the text should be shown.
        RxView.clicks(mOriginEye)
                .map(new Func1<Void, Boolean>() {
                    @Override
                    public Boolean call(Void aVoid) {
                        return mOriginEye.isChecked();
                    }
                })
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean visible) {
                        if (visible) {
                            mOriginPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        } else {
                            mOriginPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        }
                        // Moves the cursor back to the end after the input type changes; skipped
                        // when the field is empty.
                        Editable editable = mOriginPwd.getText();
                        if (!TextUtils.isEmpty(editable)) {
                            Selection.setSelection(editable, editable.length());
                        }
                    }
                });

        // Same handling as the old-password eye, applied to the new-password field.
        RxView.clicks(mNewEye)
                .map(new Func1<Void, Boolean>() {
                    @Override
                    public Boolean call(Void aVoid) {
                        return mNewEye.isChecked();
                    }
                })
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean visible) {
                        if (visible) {
                            mNewPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        } else {
                            mNewPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        }
                        Editable editable = mNewPwd.getText();
                        if (!TextUtils.isEmpty(editable)) {
                            Selection.setSelection(editable, editable.length());
                        }
                    }
                });

        // One Boolean stream per field; combineLatest emits only once each has emitted, which
        // textChanges does at subscribe.
        List<Observable<Boolean>> observables = new ArrayList<>();
        observables.add(originChanges
                .map(new Func1<CharSequence, Boolean>() {
                    @Override
                    public Boolean call(CharSequence charSequence) {
                        return !TextUtils.isEmpty(charSequence);
                    }
                }));
        observables.add(pwdChanges
                .map(new Func1<CharSequence, Boolean>() {
                    @Override
                    public Boolean call(CharSequence charSequence) {
                        return !TextUtils.isEmpty(charSequence);
                    }
                }));
        // enabled only while both password fields are non-empty
        Observable.combineLatest(observables, new FuncN<Boolean>() {
            @Override
            public Boolean call(Object... args) {
                // Example: old "abc" and new empty give [true, false], so the loop returns false
                // at the second element.
                for (Object o : args) {
                    if (!((Boolean) o)) {
                        return false;
                    }
                }
                return true;
            }
        }).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean enabled) {
                mCompleteButton.setEnabled(enabled);
            }
        });

        RxView.clicks(mCompleteButton)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Both strings go as typed; no comparison of old and new and no length
                        // rule is applied here.
                        mPresenter.changePassword(mOriginPwd.getText().toString(), mNewPwd.getText().toString());
                    }
                });
    }

    @Override
    public void changeSuccess() {
        ToastUtils.showToast(ChangePwdActivity.this, getString(R.string.password_changed));
        if (isFromWeakPassword) {
            // Only the weak-password entry reports RESULT_OK. Otherwise no result is set before
            // finishing.
            // BaseLoginFragment.onActivityResult only counts a result that carries data.
            setResult(RESULT_OK, new Intent());
        }
        // finish runs in both cases; only the result differs.
        finish();
    }

    @Override
    public void changeFailed(BizApiResponse<Object> response) {
        // The localized failure text is passed to getErrorMsg as its fallback argument.
        ToastUtils.showToast(ChangePwdActivity.this, response.getErrorMsg(getString(R.string.change_password_failed)));
    }
}
