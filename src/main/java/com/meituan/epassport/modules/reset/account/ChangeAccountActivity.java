/*
 * Screen that shows the current login, takes a new one and sends it through
 * ChangeAccountPresenter. onCreate builds the presenter, has InjectManager fill its API field,
 * then finds the views before handleInteraction subscribes to them, so that order must hold. The
 * completion button is enabled only while the new-login field holds text. On success the new value
 * is saved through AccountStore and the screen closes; on failure a toast shows the response's
 * message, with a local fallback text.
 */
package com.meituan.epassport.modules.reset.account;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.meituan.epassport.injector.InjectManager;
import com.meituan.epassport.network.model.BizApiResponse;
import com.meituan.epassport.theme.config.ThemeConfig;
import com.meituan.epassport.util.AccountStore;
import com.meituan.epassport.util.RxHelper;
import com.meituan.epassport.util.ToastUtils;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class ChangeAccountActivity extends BaseActivity implements AccountContract.View2 {

    private AccountContract.Presenter mPresenter;
    private EditText mNewAccount;
    private ImageView mClear;
    private Button mCompleteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView(R.layout.biz_activity_change_account, true);
        setToolbarTitle(R.string.change_account);
        setBackButtonImage(ThemeConfig.getBackButtonImage());
        // The presenter must be injected before any click can reach changeAccount, which reads its
        // accountApi field.
        mPresenter = new ChangeAccountPresenter(this, SchedulerProviderImpl.getInstance());
        InjectManager.getInstance(this).inject(mPresenter);
        findViews();
        handleInteraction();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup is handed to the presenter only when the screen is destroyed.
        mPresenter.unsubscribe();
    }

    private void findViews() {
        TextView originAccount = (TextView) findViewById(R.id.origin_account);
        mNewAccount = (EditText) findViewById(R.id.user_account);
        mClear = (ImageView) findViewById(R.id.username_clear);
        mCompleteButton = (Button) findViewById(R.id.complete_button);
        mCompleteButton.setBackgroundResource(ThemeConfig.getButtonBackground());
        // The label is filled once at creation from the SDK's login; it is not refreshed, since a
        // successful change finishes the screen.
        originAccount.setText(String.format("原账号: %s", EPassportSDK.getInstance().getLogin(this)));
    }

    private void handleInteraction() {
        Observable<CharSequence> accountChanges = RxTextView.textChanges(mNewAccount);
        Observable<Boolean> accountFocusChanges = RxView.focusChanges(mNewAccount);
        RxHelper.bindVisibility(mClear, accountChanges, accountFocusChanges);
        RxHelper.bindClearOnClick(mClear, mNewAccount);
        // textChanges emits the field's current text on subscribe, so an empty field leaves the
        // button disabled from the start.
        accountChanges
            .map(new Func1<CharSequence, Boolean>() {
                @Override
                public Boolean call(CharSequence charSequence) {
                    return !TextUtils.isEmpty(charSequence);
                }
            })
            .subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean enabled) {
                    mCompleteButton.setEnabled(enabled);
                }
            });
        RxView.clicks(mCompleteButton)
            .subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    // Sends the text exactly as typed; a value made only of spaces passes the
                    // non-empty check.
                    mPresenter.changeAccount(mNewAccount.getText().toString());
                }
            });
    }

    @Override
    public void changeSuccess() {
        // Saves the field's text as it is when the success arrives, which matches what was sent
        // unless it was edited during the request.
        AccountStore.saveLogin(this, mNewAccount.getText().toString());
        ToastUtils.showToast(this, getString(R.string.account_changed));
        finish();
    }

    @Override
    public void changeFailed(BizApiResponse<Object> response) {
        // The localized failure text is passed to getErrorMsg as its fallback argument.
        ToastUtils.showToast(this, response.getErrorMsg(getString(R.string.change_account_failed)));
    }

}
