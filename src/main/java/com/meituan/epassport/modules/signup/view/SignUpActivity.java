/*
 * Two-page sign-up screen. The first page takes a country code from a popup list, a phone number
 * and an SMS code. The second page takes an account name and a password. RxBinding streams watch
 * the inputs to show the clear icons, enable the buttons and call the presenter. The presenter
 * calls back through showNextPager, countdownMsgCode and signUpSuccess. pagerPosition is the
 * shared state that decides what the commit button does. onCreate has to create and inject the
 * presenter and find the views before subscribeEvent, because the subscriptions use both.
 */
package com.meituan.epassport.modules.signup.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxAdapterView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.meituan.epassport.R;
import com.meituan.epassport.base.BaseActivity;
import com.meituan.epassport.base.SchedulerProviderImpl;
import com.meituan.epassport.constants.LoginConstants;
import com.meituan.epassport.dialog.SimpleDialogFragment;
import com.meituan.epassport.injector.InjectManager;
import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.modules.login.view.PopupListAdapter;
import com.meituan.epassport.modules.signup.SignUpContract;
import com.meituan.epassport.modules.signup.presenter.SignUpPresenter;
import com.meituan.epassport.theme.config.ThemeConfig;
import com.meituan.epassport.util.AccountStore;
import com.meituan.epassport.util.AppUtils;
import com.meituan.epassport.util.RegexUtils;
import com.meituan.epassport.util.RxHelper;
import com.meituan.epassport.util.ToastUtils;
import com.meituan.epassport.widgets.StepView;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

public class SignUpActivity extends BaseActivity implements SignUpContract.View2 {

    /**
     * Created in onCreate and detached in onDestroy; its network field is set by InjectManager
     * right after construction.
     */
    private SignUpContract.Presenter mPresenter;
    //头部步骤
    private StepView mStepView;
    private ViewFlipper mMFlipper;

    //第一步view
    private TextView mHeadCode;
    private ImageView mCodeArrow;
    private EditText mPhoneEdit;
    private ImageView mClearOne;
    private EditText mMsgEdit;
    private ImageView mClearTwo;
    private Button mCaptchaBtn;

    //第二步view
    private EditText mAccountEdit;
    private ImageView mClearAcc;
    private EditText mPasswordEdit;
    private ImageView mClearPassword;
    private ToggleButton mPasswordEye;

    private Button mCommitBtn;
    /**
     * Either 0 (phone page) or 1 (account page); it only grows, through showNextPager.
     */
    private int pagerPosition = 0;
    private PopupListAdapter mCountryListAdapter;
    private ListPopupWindow mCountryListPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView(R.layout.biz_sign_up_activity, true);
        showBackButton();
        setBackButtonImage(ThemeConfig.getBackButtonImage());
        setToolbarTitle(R.string.biz_sign_up);
        // The presenter is built before injection because InjectManager fills the presenter's
        // networkApi field; any click before this point would send a request with a null API.
        mPresenter = new SignUpPresenter(this, SchedulerProviderImpl.getInstance());
        InjectManager.getInstance(this).inject(mPresenter);
        findViews();
        initViews();
        subscribeEvent();
        // Starts on page 0: sets the header step, labels commit as "next step" and disables it
        // until the inputs are valid.
        stepPosition(pagerPosition);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is detached when the activity is destroyed, not on every pause.
        mPresenter.detach();
    }

    private void findViews() {
        mStepView = (StepView) findViewById(R.id.step_header);
        mMFlipper = (ViewFlipper) findViewById(R.id.mFlipper);
        View interCodeLayout = (View) findViewById(R.id.inter_code_layout);
        // The country-code row is shown or hidden by the theme config.
        interCodeLayout.setVisibility(ThemeConfig.isInterCodeLayoutVisible()
                ? View.VISIBLE
                : View.GONE);
        mCodeArrow = (ImageView) findViewById(R.id.code_arrow);
        mHeadCode = (TextView) findViewById(R.id.head_code);
        mPhoneEdit = (EditText) findViewById(R.id.phone_edit);
        mMsgEdit = (EditText) findViewById(R.id.msg_edit);
        mCaptchaBtn = (Button) findViewById(R.id.captcha_btn);
        mClearOne = (ImageView) findViewById(R.id.clear_one);
        mClearTwo = (ImageView) findViewById(R.id.clear_two);
        mAccountEdit = (EditText) findViewById(R.id.account_edit);
        mClearAcc = (ImageView) findViewById(R.id.clear_acc);
        mPasswordEdit = (EditText) findViewById(R.id.password_edit);
        mClearPassword = (ImageView) findViewById(R.id.clear_password);
        mPasswordEye = (ToggleButton) findViewById(R.id.password_eye);
        mCommitBtn = (Button) findViewById(R.id.commit_btn);
        // The commit button background comes from the theme.
        mCommitBtn.setBackgroundResource(ThemeConfig.getCommitButtonBackground());
    }

    private void initViews() {
        initPopupWindow();
        mStepView.setAdapter(new StepView.StepAdapter() {
            // The step count of 2 matches these two titles; positions past the array get a null
            // title.
            int[] titles = {R.string.biz_check_phone_number, R.string.biz_optimize_acc_info};

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public String getTitle(int position) {
                return position < titles.length
                        ? getString(titles[position])
                        : null;
            }
        });
        // Caps phone input at 11 characters, which is checked again by RegexUtils before the
        // captcha or commit buttons are enabled.
        mPhoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
    }

    private void subscribeEvent() {
        // share() is used because the phone stream feeds the clear-icon binding, the captcha check
        // and the combineLatest below, and this lets them use one upstream subscription to the
        // EditText.
        Observable<CharSequence> phoneTextChangeEvent = RxTextView.textChanges(mPhoneEdit).share();
        Observable<CharSequence> msgTextChangeEvent = RxTextView.textChanges(mMsgEdit);
        Observable<Boolean> phoneFocusEvent = RxView.focusChanges(mPhoneEdit);
        Observable<Boolean> msgFocusEvent = RxView.focusChanges(mMsgEdit);
        RxHelper.bindVisibility(mClearOne, phoneTextChangeEvent, phoneFocusEvent);
        RxHelper.bindVisibility(mClearTwo, msgTextChangeEvent, msgFocusEvent);
        RxHelper.bindClearOnClick(mClearOne, mPhoneEdit);
        RxHelper.bindClearOnClick(mClearTwo, mMsgEdit);

        // Shared for the same reason: this stream feeds both the clear-icon binding and the
        // account-page combineLatest.
        Observable<CharSequence> accountTextChangeEvent = RxTextView.textChanges(mAccountEdit).share();
        Observable<CharSequence> vertifyTextChangeEvent = RxTextView.textChanges(mPasswordEdit);
        Observable<Boolean> accountFocusEvent = RxView.focusChanges(mAccountEdit);
        Observable<Boolean> verifyFocusEvent = RxView.focusChanges(mPasswordEdit);

        RxHelper.bindVisibility(mClearAcc, accountTextChangeEvent, accountFocusEvent);
        RxHelper.bindVisibility(mClearPassword, vertifyTextChangeEvent, verifyFocusEvent);
        RxHelper.bindClearOnClick(mClearAcc, mAccountEdit);
        RxHelper.bindClearOnClick(mClearPassword, mPasswordEdit);

        // The captcha button follows the phone field; for example, an input that RegexUtils
        // rejects leaves it disabled.
        phoneTextChangeEvent.map(new Func1<CharSequence, Boolean>() {
            @Override
            public Boolean call(CharSequence charSequence) {
                return RegexUtils.isPhoneNumber(charSequence.toString());
            }
        }).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                mCaptchaBtn.setEnabled(aBoolean);
            }
        });

        // Page-0 rule: commit is enabled only when the phone field holds a valid number and the
        // SMS field is non-empty. combineLatest emits only after both fields have emitted at least
        // once.
        Observable.combineLatest(phoneTextChangeEvent, msgTextChangeEvent, new Func2<CharSequence, CharSequence, Boolean>() {
            @Override
            public Boolean call(CharSequence charSequence, CharSequence charSequence2) {
                return !TextUtils.isEmpty(charSequence)
                        && !TextUtils.isEmpty(charSequence2)
                        && RegexUtils.isPhoneNumber(charSequence.toString());
            }
        }).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                mCommitBtn.setEnabled(aBoolean);
            }
        });

        RxView.clicks(mCaptchaBtn).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // The country code is parsed from the header label set by the popup list, then
                // turned into a string by concatenation.
                mPresenter.requestMsgCode(mPhoneEdit.getText().toString(), AppUtils.parseCountryCode(mHeadCode.getText().toString()) + "");
            }
        });
        RxView.clicks(mHeadCode).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                showPopupWindow();
            }
        });
        RxView.clicks(mCommitBtn).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // One button serves both pages: on page 0 it verifies the SMS code, and on page 1
                // it submits the registration.
                if (pagerPosition == 0) {
                    mPresenter.verifyMsgCode(
                            mMsgEdit.getText().toString(),
                            mPhoneEdit.getText().toString(),
                            AppUtils.parseCountryCode(mHeadCode.getText().toString()) + "");
                } else if (pagerPosition == 1) {
                    mPresenter.signUp(mAccountEdit.getText().toString(), mPasswordEdit.getText().toString());
                }
            }
        });

        // Page-1 rule: commit needs both the account and the password to be non-empty.
        Observable.combineLatest(accountTextChangeEvent, vertifyTextChangeEvent, new Func2<CharSequence, CharSequence, Boolean>() {
            @Override
            public Boolean call(CharSequence charSequence, CharSequence charSequence2) {
                return !TextUtils.isEmpty(charSequence) && !TextUtils.isEmpty(charSequence2);
            }
        }).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                mCommitBtn.setEnabled(aBoolean);
            }
        });
        //显示密码
        RxView.clicks(mPasswordEye).map(new Func1<Void, Boolean>() {
            @Override
            public Boolean call(Void aVoid) {
                return mPasswordEye.isChecked();
            }
        }).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (aBoolean) {
                    // A checked eye shows the password as plain text; unchecked masks it again.
                    mPasswordEdit.setInputType(
                            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    mPasswordEdit.setInputType(
                            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                Editable etable = mPasswordEdit.getText();
                if (!TextUtils.isEmpty(etable)) {
                    // Moves the cursor back to the end of the text after the input type change, so
                    // typing continues after the last character.
                    Selection.setSelection(etable, etable.length());
                }
            }
        });
    }


    private void initPopupWindow() {
        // Modal popup anchored under the country-code label; the arrow icon points up while it is
        // open and goes back down on dismiss.
        mCountryListPopup = new ListPopupWindow(this);
        mCountryListPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mCountryListPopup.setAnchorView(mHeadCode);
        mCountryListPopup.setModal(true);
        mCountryListPopup.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mCodeArrow.setImageResource(R.drawable.biz_ic_arrow_down);
            }
        });
        // The list items come from the fixed country-code table in LoginConstants.
        mCountryListAdapter = new PopupListAdapter(this,
                PopupListAdapter.createItems(
                        Arrays.asList(LoginConstants.COUNTRY_CODES),
                        true));
        mCountryListPopup.setAdapter(mCountryListAdapter);
    }

    public void showPopupWindow() {
        // The popup opens only if it exists and is not already showing.
        if (mCountryListPopup != null && !mCountryListPopup.isShowing()) {
            mCountryListPopup.show();
            mCodeArrow.setImageResource(R.drawable.biz_ic_arrow_up);
            // ListPopupWindow only creates its list view once shown, which is why it is fetched
            // after show().
            ListView listView = mCountryListPopup.getListView();
            if (listView != null) {
                RxAdapterView.itemClicks(listView).subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer itemPosition) {
                        // Clears the first selected item it finds, then marks the tapped one, so
                        // one item stays highlighted.
                        for (PopupListAdapter.CountryItem item : mCountryListAdapter.getItems()) {
                            if (item.getSelected()) {
                                item.setSelected(false);
                                break;
                            }
                        }
                        PopupListAdapter.CountryItem countryItem = (PopupListAdapter.CountryItem) mCountryListAdapter.getItem(
                                itemPosition);
                        countryItem.setSelected(true);
                        // The chosen text becomes the label that the captcha and commit handlers
                        // parse for the country code.
                        mHeadCode.setText(countryItem.getText());
                        mCountryListAdapter.notifyDataSetChanged();
                        mCountryListPopup.dismiss();
                    }
                });
            }
        }
    }

    @Override
    public void showNextPager() {
        // Caps the pager at page 1, so a repeated success callback does not flip past the account
        // page.
        if (pagerPosition < 1) {
            pagerPosition += 1;
            // stepPosition runs before the flip, so the commit button is already disabled and
            // relabelled when the account page appears.
            stepPosition(pagerPosition);
            mMFlipper.showNext();
        }
    }

    private void stepPosition(int position) {
        mStepView.setStepPosition(position);
        // Commit is disabled on each page change and is enabled again only by that page's
        // combineLatest rule.
        mCommitBtn.setEnabled(false);
        if (position == 0) {
            mCommitBtn.setText(R.string.biz_next_step);
        } else if (position == 1) {
            mCommitBtn.setText(R.string.biz_sign_up);
        }
    }

    @Override
    public void countdownMsgCode() {
        // The button is disabled at once so the user cannot request another code while the
        // countdown runs.
        mCaptchaBtn.setText(R.string.biz_retrieve_code_send);
        mCaptchaBtn.setEnabled(false);
        // Counts down from 60 seconds, then lets the user request a new code
        Observable.interval(2, 1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long aLong) {
                        // Trace: the first tick, index 0, arrives after 2 seconds and shows 60;
                        // tick 60 arrives about 62 seconds in and maps to 0.
                        return 60 - aLong.intValue();
                    }
                })
                .takeUntil(new Func1<Integer, Boolean>() {
                    @Override
                    public Boolean call(Integer integer) {
                        // takeUntil passes the value 0 downstream and then completes, so the
                        // subscriber sees 0 exactly once.
                        return integer == 0;
                    }
                })
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer number) {
                        // Shows the seconds left in the button label; at 0 the label is replaced
                        // straight away by the retrieve-code text.
                        mCaptchaBtn.setText(String.format(Locale.getDefault(), "%ds后重试", number));
                        if (number == 0) {
                            mCaptchaBtn.setText(R.string.biz_retrieve_code);
                            mCaptchaBtn.setEnabled(true);
                        }
                    }
                });
    }

    @Override
    public void showToast(String desc) {
        ToastUtils.show(this, desc);
    }

    public void showSuccessDialog() {
        // Confirmation dialog; only the right button acts, dismissing the dialog and closing the
        // screen.
        new SimpleDialogFragment.Builder()
                .setContent("注册正常")
                .setRightBtnText("我知道了")
                .setListener(new SimpleDialogFragment.OnButtonClickListener() {
                    @Override
                    public void onLeftClick(View v, DialogFragment dialog) {

                    }

                    @Override
                    public void onRightClick(View v, DialogFragment dialog) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .build()
                .show(getSupportFragmentManager(), "showSuccessDialog");
    }

    @Override
    public void signUpSuccess(User user) {
        // The user returned by the server is saved before the screen closes.
        AccountStore.saveUser(this, user);
        ToastUtils.show(this,getString(R.string.register_success));
        finish();
    }
}
