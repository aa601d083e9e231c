/*
 * Drives a three-page password-recovery wizard in two modes chosen by the launch intent: recovery
 * by business account, or recovery by phone number with an account picked from a list. A
 * ViewFlipper holds the pages, and mPosition tracks the current page; showNextPager advances both
 * the flipper and the StepView header. One commit button serves every page, and its click goes to
 * the presenter method for the current mode and page. The presenter calls back through the
 * PasswordContract.View2 methods to show masked phones, account lists, countdowns, toasts and the
 * final dialog. Text watchers keep the commit button disabled while the field the current page
 * needs is empty.
 */
package com.meituan.epassport.modules.password.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxAdapterView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.meituan.epassport.R;
import com.meituan.epassport.base.BaseActivity;
import com.meituan.epassport.base.SchedulerProviderImpl;
import com.meituan.epassport.constants.AccountGlobal;
import com.meituan.epassport.constants.LoginConstants;
import com.meituan.epassport.dialog.SimpleDialogFragment;
import com.meituan.epassport.injector.InjectManager;
import com.meituan.epassport.modules.login.view.PopupListAdapter;
import com.meituan.epassport.modules.password.PasswordContract;
import com.meituan.epassport.modules.password.model.AccInfo;
import com.meituan.epassport.modules.password.model.PhoneInfo;
import com.meituan.epassport.modules.password.presenter.PasswordPresenterImpl;
import com.meituan.epassport.theme.config.ThemeConfig;
import com.meituan.epassport.util.AppUtils;
import com.meituan.epassport.util.KeyboardVisibilityHelper;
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

/**
 * Wizard screen for recovering a password by account or by phone, acting as the view for a
 * PasswordContract presenter.
 */
public class FindPassWordActivity extends BaseActivity implements KeyboardVisibilityHelper.VisibilityListener, PasswordContract.View2 {

    /**
     * Intent extra key that selects the mode. onCreate falls back to TYPE_ACCOUNT when the extra
     * is missing.
     */
    public static final String LAUNCH_TYPE = "launch_type";
    public static final int TYPE_ACCOUNT = 1;
    public static final int TYPE_PHONE = 2;
    private static final String TAG = "FindActivity";
    /**
     * Holds TYPE_ACCOUNT or TYPE_PHONE, read once in onCreate. Every later branch on mode reads
     * this field.
     */
    private int mModeType;
    private StepView mStepView;
    private EditText mAccountEdit;
    private EditText mCodeEdit;
    private EditText mCaptchaEdit;
    private EditText mResetPwdEdit;

    private LinearLayout mHeadCodeLayout;
    private LinearLayout mCaptcha;
    private LinearLayout mAccountCheck;
    private TextView mAccountText;
    private TextView mCodeText;
    private TextView mCaptchaPhone;
    private ListView mAccountList;
    private KeyboardVisibilityHelper mKeyboardDetector;
    private ViewFlipper mFlipper;

    private Button mCaptchaBtn;
    private Button mCaptchaPhoneBtn;
    private ToggleButton passwordEye;
    private Button mCommitBtn;
    private RelativeLayout mHeadCodeArrow;
    private View mCodeLayout;
    private TextView mHeadCode;
    private boolean isKeyboardVisible;
    private ImageView mIvArrow;
    private TextView mCallService;
    private ListPopupWindow mCountryListPopup;
    private PopupListAdapter mCountryListAdapter;
    /**
     * Created in onCreate and released in onDestroy, so it lives exactly as long as the activity.
     */
    private PasswordContract.Presenter mPresenter;
    private StepView.StepAdapter mStepAdapter;
    /**
     * Index of the current flipper page, from 0 to 2. Only showNextPager changes it, and it never
     * goes back.
     */
    private int mPosition;
    private ImageView mIvClearFirstOne;
    private ImageView mIvClearFirstTwo;
    private ImageView mIvClearSecondOne;
    private ImageView mIvClearThirdOne;
    private TextView mAnotherWayTv;

    /**
     * The order matters here. The mode must be read before switchMode, and findView must bind the
     * widgets before switchMode and setListener touch them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView(R.layout.biz_pass_word_activity, true);
        showBackButton();
        setBackButtonImage(ThemeConfig.getBackIconRes());
        mModeType = getIntent().getIntExtra(LAUNCH_TYPE, TYPE_ACCOUNT);

        mPresenter = new PasswordPresenterImpl(this, SchedulerProviderImpl.getInstance());
        // Dependencies are injected into the presenter before any listener can call it.
        InjectManager.getInstance(this).inject(mPresenter);
        findView();
        switchMode();
        setListener();
    }


    /**
     * Releasing the presenter here lets it drop its work and view reference when the screen is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.release();
    }

    /**
     * 获取view
     */
    private void findView() {
        // Binds every widget for all three flipper pages at once, so the fields stay valid
        // whichever mode and page is active.
        mStepView = (StepView) findViewById(R.id.step_header);
        mIvClearFirstOne = (ImageView) findViewById(R.id.biz_iv_clear_one);
        mIvClearFirstTwo = (ImageView) findViewById(R.id.biz_iv_clear_two);

        mCodeLayout = findViewById(R.id.biz_code_layout);
        mCodeText = (TextView) findViewById(R.id.code_text);
        mCodeEdit = (EditText) findViewById(R.id.code_edit);

        mAccountText = (TextView) findViewById(R.id.account_text);
        mAccountEdit = (EditText) findViewById(R.id.account_edit);

        mCaptchaPhoneBtn = (Button) findViewById(R.id.code_btn);
        // Caps the top field at 11 characters. In phone mode this field holds the phone number,
        // and in account mode it holds the business number, so both get the same cap.
        mCodeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});

        mHeadCodeLayout = (LinearLayout) findViewById(R.id.head_code_layout);
        mHeadCodeArrow = (RelativeLayout) findViewById(R.id.head_code_arrow);
        mHeadCode = (TextView) findViewById(R.id.head_code);
        mIvArrow = (ImageView) findViewById(R.id.biz_ic_arrow);
        mIvClearSecondOne = (ImageView) findViewById(R.id.biz_iv_clear_second_one);

        mAccountCheck = (LinearLayout) findViewById(R.id.account_check);
        mAccountList = (ListView) findViewById(R.id.account_list);

        mCaptcha = (LinearLayout) findViewById(R.id.captcha);
        mCaptchaPhone = (TextView) findViewById(R.id.captcha_phone);
        mCaptchaEdit = (EditText) findViewById(R.id.captcha_edit);
        mCaptchaBtn = (Button) findViewById(R.id.captcha_btn);

        mIvClearThirdOne = (ImageView) findViewById(R.id.biz_iv_clear_third_one);

        mResetPwdEdit = (EditText) findViewById(R.id.reset_password);
        passwordEye = (ToggleButton) findViewById(R.id.password_eye);
        mCommitBtn = (Button) findViewById(R.id.commit_btn);
        mCommitBtn.setBackgroundResource(ThemeConfig.getButtonBackgroundRes());

        mCallService = (TextView) findViewById(R.id.call_service);
        mCallService.setTextColor(ThemeConfig.getThemeColor());
        mFlipper = (ViewFlipper) findViewById(R.id.mFlipper);
        mAnotherWayTv = (TextView) findViewById(R.id.another_way_tv);
    }

    /**
     * Moves one page forward and refreshes the button and header for the new page. At the last
     * page (2), calls do nothing, so extra callbacks cannot flip past the end.
     */
    @Override
    public void showNextPager() {
        if (mPosition != 2) {
            mPosition++;
            mFlipper.showNext();
            stepPosition(mPosition);
        }
    }

    /**
     * 切换模式
     */
    private void switchMode() {
        // In account mode, page 0 asks for the business number and account, and page 1 shows the
        // SMS code entry. The business-number row is shown only when the theme enables it.
        if (mModeType == TYPE_ACCOUNT) {
            mCodeLayout.setVisibility(ThemeConfig.isBusinessNumberEnabled() ? View.VISIBLE : View.GONE);
            setToolbarTitle(R.string.biz_forget_password);
            mAccountText.setText(R.string.biz_business_account);
            mCodeText.setText(R.string.biz_business_number);
            mCodeEdit.setHint(R.string.biz_please_input_bus_num);
            mAccountEdit.setHint(R.string.biz_please_input_bus_acc);
            mCaptchaPhoneBtn.setVisibility(View.GONE);
            mHeadCodeLayout.setVisibility(View.GONE);
            mAccountEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            mAccountCheck.setVisibility(View.GONE);
            mCaptcha.setVisibility(View.VISIBLE);
            // Gives the StepView three titles, one per flipper page, in the order of the account
            // flow.
            mStepAdapter = new StepView.StepAdapter() {
                int[] titles = new int[]{
                        R.string.biz_input_account,
                        R.string.biz_captcha_phone_number,
                        R.string.biz_rewrite_password
                };

                @Override
                public int getCount() {
                    return 3;
                }
                @Override
                public String getTitle(int position) {
                    // Positions beyond the title array yield null instead of throwing.
                    return position < titles.length ? getString(titles[position]) : null;
                }
            };
        } else if (mModeType == TYPE_PHONE) {
            // In phone mode the same two inputs are relabelled. mCodeEdit takes the phone number
            // and mAccountEdit takes the SMS code, so later code reads the code from mAccountEdit.
            mCodeLayout.setVisibility(View.VISIBLE);
            setToolbarTitle(R.string.biz_forget_acc_pw);
            mCodeText.setText(R.string.biz_phone_number);
            mAccountText.setText(R.string.biz_captcha_number);
            mCodeEdit.setHint(R.string.biz_please_input_phone_number);
            mAccountEdit.setHint(R.string.biz_please_captcha_number);
            mCaptchaPhoneBtn.setVisibility(View.VISIBLE);
            // The country-code selector appears only when the theme enables international codes.
            // The popup itself is always built in this mode.
            mHeadCodeLayout.setVisibility(ThemeConfig.isInterCodeEnabled() ? View.VISIBLE : View.GONE);
            initPopupWindow();
            // In phone mode page 1 is the account list. The captcha block belongs only to the
            // account flow, so it is hidden here.
            mAccountCheck.setVisibility(View.VISIBLE);
            mCaptcha.setVisibility(View.GONE);
            mStepAdapter = new StepView.StepAdapter() {
                int[] titles = new int[]{
                        R.string.biz_captcha_phone_number,
                        R.string.biz_choose_account,
                        R.string.biz_rewrite_password
                };

                @Override
                public int getCount() {
                    return 3;
                }

                @Override
                public String getTitle(int position) {
                    return position < titles.length ? getString(titles[position]) : null;
                }
            };
        }
        // Whichever adapter the mode built is attached, then page 0 is applied. The commit button
        // starts disabled until the text watchers see input.
        mStepView.setAdapter(mStepAdapter);
        stepPosition(0);
        mCommitBtn.setEnabled(false);

    }

    /**
     * Fills the page-1 list with the accounts bound to the verified phone.
     */
    @Override
    public void showAccountList(AccInfo accInfo) {
        // A null or empty result returns early and leaves any existing adapter in place.
        if (accInfo == null || accInfo.getList() == null || accInfo.getList().isEmpty()) {
            return;
        }

        AccountListAdapter listAdapter = new AccountListAdapter();
        listAdapter.updateItems(accInfo.getList());
        mAccountList.setAdapter(listAdapter);
    }

    /**
     * 根据国家获取国际区号
     */
    private String getInterCode(String country) {
        // An empty header falls back to "86". A non-empty text must contain '(' after index 0.
        if (!TextUtils.isEmpty(country)) {
            return country.substring(1, country.indexOf('('));
        }
        return "86";
    }

    /**
     * 初始化弹框
     */
    private void initPopupWindow() {
        mCountryListPopup = new ListPopupWindow(this);
        mCountryListPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mCountryListPopup.setAnchorView(mHeadCodeLayout);
        mCountryListPopup.setModal(true);
        mCountryListPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the down arrow however the popup closes, whether by selection or by an
                // outside touch.
                mIvArrow.setImageResource(R.drawable.biz_ic_arrow_down);
            }
        });

        // The adapter is built from the full LoginConstants.COUNTRY_CODES list.
        mCountryListAdapter = new PopupListAdapter(this, PopupListAdapter.createItems(Arrays.asList(LoginConstants.COUNTRY_CODES), true));
        mCountryListPopup.setAdapter(mCountryListAdapter);
    }

    /**
     * 显示选择弹框
     */
    public void showPopupWindow() {
        if (isKeyboardVisible) {
            AppUtils.hideKeyboard(this);
        } else if (mCountryListPopup != null && !mCountryListPopup.isShowing()) {
            mCountryListPopup.show();
            mIvArrow.setImageResource(R.drawable.biz_ic_arrow_up);
            ListView listView = mCountryListPopup.getListView();
            if (listView != null) {
                // The click subscription is attached to the list view of the popup as it is
                // currently shown.
                RxAdapterView.itemClicks(listView).subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer position) {
                        // 清除之前的选中项
                        for (PopupListAdapter.CountryItem countryItem : mCountryListAdapter.getItems()) {
                            if (countryItem.getSelected()) {
                                countryItem.setSelected(false);
                                break;
                            }
                        }

                        PopupListAdapter.CountryItem tempItem = (PopupListAdapter.CountryItem) mCountryListAdapter.getItem(position);
                        tempItem.setSelected(true);
                        // The header takes the item's full text, and getInterCode later extracts
                        // the code from it. notifyDataSetChanged redraws the selection marks.
                        mHeadCode.setText(tempItem.getText());
                        mCountryListAdapter.notifyDataSetChanged();
                        mCountryListPopup.dismiss();
                    }
                });
            }
        }
    }

    /**
     * 设置监听
     */
    private void setListener() {
        // The keyboard helper reports visibility changes to onVisibilityChanged, which feeds
        // isKeyboardVisible and repositions the popup.
        mKeyboardDetector = new KeyboardVisibilityHelper();
        mKeyboardDetector.attachToActivity(this);
        mKeyboardDetector.setListener(this);
        //header code
        mHeadCodeArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupWindow();
            }
        });

        mCommitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard before dispatching, so any popup or dialog that follows is
                // not covered.
                AppUtils.hideKeyboard(FindPassWordActivity.this);
                if (mModeType == TYPE_PHONE) {
                    clickPhoneCommitBtn();
                } else if (mModeType == TYPE_ACCOUNT) {
                    clickAccountCommitBtn();
                }
            }
        });

        // On page 0, commit needs both the account and the business number when the theme shows
        // the business field, and otherwise only the account. For example, with the business
        // number enabled and empty, typing an account still leaves commit disabled.
        mAccountEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (ThemeConfig.isBusinessNumberEnabled()) {
                    if (s.length() == 0 || mCodeEdit.length() == 0) {
                        mCommitBtn.setEnabled(false);
                    } else {
                        mCommitBtn.setEnabled(true);
                    }
                } else {
                    mCommitBtn.setEnabled(s.length() != 0);
                }
            }
        });

        Observable<CharSequence> mCodeObservable = RxTextView.textChanges(mCodeEdit);
        Observable<CharSequence> mAccountObservable = RxTextView.textChanges(mAccountEdit);

        Observable<Boolean> mCodeFocusObservable = RxView.focusChanges(mCodeEdit);
        Observable<Boolean> mAccountFocusObservable = RxView.focusChanges(mAccountEdit);

        // Each clear icon's visibility is bound to its field's text and focus streams. Its click
        // empties that field, which in turn triggers the field's watcher.
        RxHelper.bindVisibility(mIvClearFirstOne, mCodeObservable, mCodeFocusObservable);
        RxHelper.bindVisibility(mIvClearFirstTwo, mAccountObservable, mAccountFocusObservable);

        RxHelper.bindClearOnClick(mIvClearFirstOne, mCodeEdit);
        RxHelper.bindClearOnClick(mIvClearFirstTwo, mAccountEdit);

        // Enter on a hardware or IME key-down submits the current page. Returning false lets the
        // EditText still process the key.
        mAccountEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    mCommitBtn.performClick();
                }
                return false;
            }
        });

        // Same clear-icon binding for the SMS-code field on account page 1.
        Observable<CharSequence> mCaptchaObservable = RxTextView.textChanges(mCaptchaEdit);
        Observable<Boolean> mCaptchaFocusObservable = RxView.focusChanges(mCaptchaEdit);
        RxHelper.bindVisibility(mIvClearSecondOne, mCaptchaObservable, mCaptchaFocusObservable);
        RxHelper.bindClearOnClick(mIvClearSecondOne, mCaptchaEdit);

        mCaptchaEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    mCommitBtn.performClick();
                }
                return false;
            }
        });

        // Same binding for the new-password field on page 2, plus Enter-to-submit.
        Observable<CharSequence> mResetObservable = RxTextView.textChanges(mResetPwdEdit);
        Observable<Boolean> mResetFocusObservable = RxView.focusChanges(mResetPwdEdit);
        mResetPwdEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    mCommitBtn.performClick();
                }
                return false;
            }
        });
        RxHelper.bindVisibility(mIvClearThirdOne, mResetObservable, mResetFocusObservable);
        RxHelper.bindClearOnClick(mIvClearThirdOne, mResetPwdEdit);

        mCaptchaEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    mCommitBtn.performClick();
                }
                return false;
            }
        });

        // Commit on account page 1 is enabled only while the SMS code is non-empty.
        mCaptchaEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                mCommitBtn.setEnabled(s.length() != 0);
            }
        });

        // On page 2, commit is enabled exactly when the new password is non-empty.
        mResetPwdEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (s.length() == 0) {
                    mCommitBtn.setEnabled(false);
                } else {
                    mCommitBtn.setEnabled(true);
                }
            }
        });

        // Mirrors the account-field watcher, so the pair re-evaluates whichever field changes
        // first.
        mCodeEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (ThemeConfig.isBusinessNumberEnabled()) {
                    if (s.length() == 0 || mAccountEdit.length() == 0) {
                        mCommitBtn.setEnabled(false);
                    } else {
                        mCommitBtn.setEnabled(true);
                    }
                }
                // The send-code button follows the phone-number check on every edit. This runs
                // whether or not the business number is enabled.
                mCaptchaPhoneBtn.setEnabled(RegexUtils.isPhoneNumber(s.toString()));
            }
        });

        // Picking an account on phone page 1 advances to the password page, since that page's
        // commit button is hidden. It then stores the chosen account's login and part key on the
        // presenter.
        mAccountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showNextPager();
                AccInfo.Account account = (AccInfo.Account) parent.getAdapter().getItem(position);
                if (account != null) {
                    mPresenter.setLogin(account.login);
                    mPresenter.setPartKey(account.part_key);
                }
            }
        });
        mCaptchaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This resends the account-flow SMS. getMaskPhoneSuccess sends the first one with
                // the flag set to true.
                mPresenter.sendPasswordSms(false);
            }
        });
        mCaptchaPhoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The phone number is re-checked for emptiness here even though the button is
                // enabled only for matching numbers. The dialing code comes from the current
                // header text.
                String phoneNumber = mCodeEdit.getText().toString();
                if (TextUtils.isEmpty(phoneNumber)) {
                    ToastUtils.show(view.getContext(), "请输入手机号");
                    return;
                }
                mPresenter.sendMobileSmsCode(phoneNumber, getInterCode(mHeadCode.getText().toString()));
            }
        });

        mCallService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the service number filled in; the call is
                // not placed automatically.
                final Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + AccountGlobal.INSTANCE.getAccountParams().getBizServicePhone()));
                startActivity(intent);
            }
        });
        // Runs the eye-toggle setup last, after the password field's listeners are attached.
        setToggleEyeListener();

        // The alternative-recovery link appears only in phone mode, and only when the theme
        // supplies both its text and its click listener.
        if (mModeType == TYPE_PHONE && !TextUtils.isEmpty(ThemeConfig.getAnotherWayText())
                && ThemeConfig.getAnotherWayClickListener() != null) {
            mAnotherWayTv.setVisibility(View.VISIBLE);
            mAnotherWayTv.setText(ThemeConfig.getAnotherWayText());
            mAnotherWayTv.setTextColor(ThemeConfig.getThemeColor());
            mAnotherWayTv.setOnClickListener(ThemeConfig.getAnotherWayClickListener());
        }
    }

    /**
     * 步骤1:下一步
     * 步骤2:提交
     * 步骤3:提交
     */
    private void stepPosition(int position) {
        if (position == 0) {
            mCommitBtn.setVisibility(View.VISIBLE);
        } else if (position == 1) {
            mCommitBtn.setEnabled(false);
            mCommitBtn.setVisibility(mModeType == TYPE_PHONE ? View.GONE : View.VISIBLE);
        } else if (position == 2) {
            mCommitBtn.setText("确认");
            mCommitBtn.setEnabled(false);
            mCommitBtn.setVisibility(View.VISIBLE);
        }

        // This reads mPosition rather than the argument. The two are equal when called from
        // showNextPager, and from switchMode both are 0, so the service line stays hidden there.
        if (mModeType == TYPE_ACCOUNT && mPosition == 1 && AccountGlobal.INSTANCE.isServicePhone()) {
            mCallService.setVisibility(View.VISIBLE);
            mCallService.setTextColor(ContextCompat.getColor(this, ThemeConfig.getThemeColor()));
        } else {
            mCallService.setVisibility(View.GONE);
        }

        // The header step indicator is moved last, after the button state for the page is set.
        mStepView.setStepPosition(position);
    }

    /**
     * 商家账户 提交按钮点击
     */
    private void clickAccountCommitBtn() {
        switch (mPosition) {
            case 0:
                // Passes the business number (mCodeEdit) first and the account (mAccountEdit)
                // second.
                mPresenter.requestMaskPhone(mCodeEdit.getText().toString(), mAccountEdit.getText().toString());
                break;
            case 1:
                mPresenter.verifyPasswordSms(mCaptchaEdit.getText().toString());
                break;
            case 2:
                mPresenter.submitNewPassword(mResetPwdEdit.getText().toString());
                break;
            default:
                break;
        }
    }

    /**
     * 手机号找回 提交按钮点击
     */
    private void clickPhoneCommitBtn() {
        switch (mPosition) {
            case 0:
                // In phone mode mAccountEdit holds the SMS code, as relabelled in switchMode.
                String field = mAccountEdit.getText().toString();
                String phoneNumber = mCodeEdit.getText().toString();
                String interCode = getInterCode(mHeadCode.getText().toString());
                mPresenter.verifyMobileSmsCode(field, phoneNumber, interCode);
                break;
            case 2:
                mPresenter.submitNewPasswordByMail(mResetPwdEdit.getText().toString());
                break;
            default:
                break;
        }

    }

    /**
     * After the masked phone arrives, it is shown on page 1 and the first password SMS is sent
     * right away.
     */
    @Override
    public void getMaskPhoneSuccess(PhoneInfo model) {
        mCaptchaPhone.setText(String.format(getString(R.string.biz_phone_captcha), model.maskMobile));
        mPresenter.sendPasswordSms(true);
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.show(this, msg);
    }

    /**
     * Both countdown callbacks reuse countdown, each locking the button that belongs to its flow.
     */
    @Override
    public void countdownSmsPassword() {
        countdown(mCaptchaBtn);
    }

    @Override
    public void countdownSmsCode() {
        countdown(mCaptchaPhoneBtn);
    }

    /**
     * 获取验证码按钮倒计时
     */
    private void countdown(final Button btn) {
        //60s倒计时
        btn.setText(R.string.biz_retrieve_code_send);
        btn.setEnabled(false);

        Observable.interval(2L, 1L, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long num) {
                        return (60 - num.intValue());
                    }
                })
                .takeUntil(new Func1<Integer, Boolean>() {
                    @Override
                    public Boolean call(Integer integer) {
                        return integer == 0;
                    }
                })
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer remaining) {
                        btn.setText(String.format(Locale.getDefault(), "%ds后重试", remaining));
                        // Only the final 0 tick overrides the countdown text just set and makes
                        // the button usable again.
                        if (remaining == 0) {
                            btn.setText(R.string.biz_retrieve_code);
                            btn.setEnabled(true);
                        }
                    }
                });
    }


    /**
     * 设置密码眼睛监听
     */
    private void setToggleEyeListener() {
        RxView.clicks(passwordEye)
                .map(new Func1<Void, Boolean>() {
                    @Override
                    public Boolean call(Void aVoid) {
                        return passwordEye.isChecked();
                    }
                })
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            // A visible-password variation shows the text, and the plain password
                            // variation masks it. TYPE_CLASS_TEXT is kept in both cases.
                            mResetPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        } else {
                            mResetPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        }
                        // Changing the input type resets the cursor, so it is moved back to the
                        // end of any existing text.
                        Editable editable = mResetPwdEdit.getText();
                        if (!TextUtils.isEmpty(editable)) {
                            Selection.setSelection(editable, editable.length());
                        }
                    }

                });
        // The programmatic click toggles the button once and flows through the subscription above.
        // This applies an input type matching the toggled state from the start.
        passwordEye.performClick();
    }

    /**
     * Final success dialog. Only the right button does anything: it dismisses the dialog and
     * finishes the activity, ending the flow.
     */
    @Override
    public void showFinishDialog() {
        new SimpleDialogFragment.Builder()
                .setContent("修改成功,下次登录请使用新密码")
                .setRightBtnText("我知道了")
                .setListener(new SimpleDialogFragment.OnButtonClickListener() {
                    @Override
                    public void onLeftClick(View view, DialogFragment dialog) {

                    }

                    @Override
                    public void onRightClick(View view, DialogFragment dialog) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .build()
                .show(getSupportFragmentManager(), "FindPasswordSuccess");
    }

    /**
     * Records keyboard state for showPopupWindow. An open dropdown is closed, and it is reopened
     * only once the keyboard has hidden, so it lays out against the final window size.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        this.isKeyboardVisible = visible;
        if (mCountryListPopup != null && mCountryListPopup.isShowing()) {
            mCountryListPopup.dismiss();
            if (!visible) {
                mCountryListPopup.show();
            }
        }
    }

    /**
     * A no-op TextWatcher base, so the anonymous watchers above override only afterTextChanged.
     */
    private static class SimpleTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
