/*
 * A two-step screen for moving an account from its current phone to a new one. On step 0 the user
 * requests and enters an SMS code for the old number, which arrives through the intent. On step 1
 * the user enters a new number, picks a country code from a popup and verifies that number's code.
 * RxBinding text, focus and click streams turn the button states and clicks into calls on the
 * presenter, and the presenter answers through this class's contract callbacks. `pagerPosition` is
 * the shared state: it picks which verification the commit button runs, and only `showNextPager`
 * advances it. `onCreate` must find the views before initialising or subscribing, since both use
 * the fields those lookups fill.
 */
package com.meituan.epassport.modules.bindphone.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxAdapterView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.meituan.epassport.R;
import com.meituan.epassport.base.BaseActivity;
import com.meituan.epassport.constants.LoginConstants;
import com.meituan.epassport.dialog.BindResumeDialog;
import com.meituan.epassport.dialog.SimpleDialogFragment;
import com.meituan.epassport.injector.InjectManager;
import com.meituan.epassport.modules.bindphone.ChangePhoneContract;
import com.meituan.epassport.modules.bindphone.presenter.RebindPhonePresenter;
import com.meituan.epassport.modules.login.view.PopupListAdapter;
import com.meituan.epassport.base.SchedulerProviderImpl;
import com.meituan.epassport.theme.config.ThemeConfig;
import com.meituan.epassport.util.AppUtils;
import com.meituan.epassport.util.CountdownTimer;
import com.meituan.epassport.util.RegexUtils;
import com.meituan.epassport.util.RxHelper;
import com.meituan.epassport.util.ToastUtils;
import com.meituan.epassport.widgets.StepView;

import java.util.Arrays;
import java.util.Locale;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

/**
 * 重新绑定手机号
 * 验证旧手机号->输入新手机号->验证新手机号的验证码
 */
public class RebindPhoneActivity extends BaseActivity implements ChangePhoneContract.BindPhoneView {

    /**
     * Page index: 0 is the old-phone page and 1 is the new-phone page. `showNextPager` never moves
     * it past 1.
     */
    private int pagerPosition = 0;
    private ChangePhoneContract.BindPhonePresenter mPresenter;
    private EditText mOldPhoneEdit;
    private EditText mOldMsgEdit;
    private ImageView mOldClearOne;
    private ImageView mOldClearTwo;

    private EditText mNewPhoneEdit;
    private EditText mNewMsgEdit;
    private ImageView mNewClearOne;
    private ImageView mNewClearTwo;

    /**
     * Old number and its country code, read from the intent. With a non-null intent and no code
     * extra the code falls back to 86; with a null intent these keep their defaults, null and 0.
     */
    private String mPhoneNum;
    private int mInterCode;

    private StepView mStepView;
    private ViewFlipper mMFlipper;
    private Button mCommitBtn;
    private Button mOldCaptchaBtn;
    private Button mNewCaptchaBtn;

    private TextView mHeadCode;
    private ImageView mCodeArrow;
    private ListPopupWindow mCountryListPopup;
    private PopupListAdapter mCountryListAdapter;
    private BindResumeDialog mBindResumeDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView(R.layout.biz_rebind_activity, true);
        showBackButton();
        setBackButtonImage(ThemeConfig.getBackButtonImage());
        setToolbarTitle(R.string.biz_rebind_phone);

        // The presenter is built and injected before `subscribeEvent`, because the click
        // subscriptions call it directly.
        mPresenter = new RebindPhonePresenter(this, SchedulerProviderImpl.getInstance());
        InjectManager.getInstance(this).inject(mPresenter);

        findViews();
        initViews();
        subscribeEvent();
        // Starts on step 0, which disables commit and labels it as the next-step button.
        stepPosition(pagerPosition);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is detached when the screen is destroyed. It is only created in onCreate.
        mPresenter.detach();
    }

    private void findViews() {
        mStepView = (StepView) findViewById(R.id.step_header);
        mMFlipper = (ViewFlipper) findViewById(R.id.mFlipper);
        mOldPhoneEdit = (EditText) findViewById(R.id.old_phone_edit);
        mOldMsgEdit = (EditText) findViewById(R.id.old_msg_edit);
        mOldCaptchaBtn = (Button) findViewById(R.id.old_captcha_btn);

        // The old number is shown as "+code number", for example "+86 13800000000". The listeners
        // later strip everything up to the first space to get the bare number back.
        Intent intent = getIntent();
        if (intent != null) {
            mInterCode = intent.getIntExtra(LoginConstants.KEY_INTER_CODE,
                    86);
            mPhoneNum = intent.getStringExtra(LoginConstants.KEY_PHONE_NUM);
            // This text is set before `subscribeEvent`, so the text streams see it as their first
            // value, and the old-phone captcha button is enabled at once if the number is valid.
            mOldPhoneEdit.setText("+" + mInterCode + " " + mPhoneNum);
        }

        mOldClearOne = (ImageView) findViewById(R.id.old_clear_one);
        mOldClearTwo = (ImageView) findViewById(R.id.old_clear_two);

        View country = findViewById(R.id.inter_code_layout);
        // The country-code selector appears only when the theme enables it; otherwise `mHeadCode`
        // keeps its layout text, which is still parsed for the new number.
        country.setVisibility(ThemeConfig.isCountryCodeEnabled() ? View.VISIBLE : View.GONE);
        mCodeArrow = (ImageView) findViewById(R.id.code_arrow);
        mHeadCode = (TextView) findViewById(R.id.head_code);

        mNewPhoneEdit = (EditText) findViewById(R.id.new_phone_edit);
        mNewMsgEdit = (EditText) findViewById(R.id.new_msg_edit);
        mNewCaptchaBtn = (Button) findViewById(R.id.new_captcha_btn);
        mNewClearOne = (ImageView) findViewById(R.id.new_clear_one);
        mNewClearTwo = (ImageView) findViewById(R.id.new_clear_two);
        mCommitBtn = (Button) findViewById(R.id.commit_btn);
        mCommitBtn.setBackgroundResource(ThemeConfig.getButtonBackground());
    }

    private void initViews() {
        initPopupWindow();
        // Two step titles; `getTitle` returns null for any position past the title array.
        mStepView.setAdapter(new StepView.StepAdapter() {
            int[] titleIds = new int[]{
                    R.string.check_previous_phone,
                    R.string.bind_new_phone
            };

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public String getTitle(int position) {
                return position < titleIds.length ? getString(titleIds[position]) : null;
            }
        });
    }

    private void subscribeEvent() {
        Observable<CharSequence> oldPhoneText = RxTextView.textChanges(mOldPhoneEdit);
        Observable<CharSequence> oldMsgText = RxTextView.textChanges(mOldMsgEdit);
        Observable<Boolean> oldPhoneEnabled = RxView.focusChanges(mOldPhoneEdit);
        Observable<Boolean> oldMsgEnabled = RxView.focusChanges(mOldMsgEdit);

        RxHelper.bindVisibility(mOldClearOne, oldPhoneText, oldPhoneEnabled);
        RxHelper.bindVisibility(mOldClearTwo, oldMsgText, oldMsgEnabled);
        RxHelper.bindClearOnClick(mOldClearOne, mOldPhoneEdit);
        RxHelper.bindClearOnClick(mOldClearTwo, mOldMsgEdit);

        // Enables the old-phone captcha button from the shown text. With "+86 13800000000" the
        // substring after the space is validated. With no space, `indexOf` gives -1, so the whole
        // string is checked.
        oldPhoneText.map(new Func1<CharSequence, Boolean>() {
            @Override
            public Boolean call(CharSequence charSequence) {
                String s = charSequence.toString();
                return RegexUtils.isPhoneNumber(s.substring(s.indexOf(" ") + 1));
            }
        }).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean enable) {
                Log.e("J", "mOldCaptchaBtn::enable=" + enable);
                mOldCaptchaBtn.setEnabled(enable);
            }
        });

        // `combineLatest` emits only once both fields have emitted, then on every change to either
        // field. The new-page `combineLatest` below also writes `mCommitBtn`, so the button
        // reflects whichever stream emitted last.
        Observable.combineLatest(oldPhoneText, oldMsgText, new Func2<CharSequence, CharSequence, Boolean>() {
            @Override
            public Boolean call(CharSequence phoneNum, CharSequence smsCode) {
                String s = phoneNum.toString();
                String phoneStr = s.substring(s.indexOf(" ") + 1);

                Log.e("J", "phoneNum=" + phoneNum + ",phoneStr=" + phoneStr);
                // The emptiness test is on the full shown text, prefix included, while the phone
                // check uses the stripped part.
                return !TextUtils.isEmpty(phoneNum) && !TextUtils.isEmpty(smsCode)
                        && RegexUtils.isPhoneNumber(phoneStr);
            }
        }).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean enable) {
                Log.e("J", "mCommitBtn::enable=" + enable);
                mCommitBtn.setEnabled(enable);
            }
        });

        RxView.clicks(mOldCaptchaBtn).subscribe(new Action1<Void>() {
            @Override
            public void call(Void result) {
                // The old number and its stored code are sent, not the field text. The false flag
                // marks the old-phone request.
                mPresenter.requestSmsCode(mPhoneNum, "" + mInterCode, false);
            }
        });

        // `share()` gives the visibility binding, the captcha check and the `combineLatest` one
        // watcher on this field instead of one per subscriber.
        Observable<CharSequence> newPhoneText = RxTextView.textChanges(mNewPhoneEdit).share();
        Observable<CharSequence> newMsgText = RxTextView.textChanges(mNewMsgEdit);
        Observable<Boolean> newPhoneEnabled = RxView.focusChanges(mNewPhoneEdit);
        Observable<Boolean> newMsgEnabled = RxView.focusChanges(mNewMsgEdit);

        RxHelper.bindVisibility(mNewClearOne, newPhoneText, newPhoneEnabled);
        RxHelper.bindVisibility(mNewClearTwo, newMsgText, newMsgEnabled);
        RxHelper.bindClearOnClick(mNewClearOne, mNewPhoneEdit);
        RxHelper.bindClearOnClick(mNewClearTwo, mNewMsgEdit);

        RxView.clicks(mHeadCode).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                showPopupWindow();
            }
        });

        // The new number is validated as typed, because its country code lives in the separate
        // `mHeadCode` view.
        newPhoneText.map(new Func1<CharSequence, Boolean>() {
            @Override
            public Boolean call(CharSequence charSequence) {
                return RegexUtils.isPhoneNumber(charSequence.toString());
            }
        }).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean enable) {
                mNewCaptchaBtn.setEnabled(enable);
            }
        });

        Observable.combineLatest(newPhoneText, newMsgText, new Func2<CharSequence, CharSequence, Boolean>() {
            @Override
            public Boolean call(CharSequence phone, CharSequence smsCode) {
                return !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(smsCode)
                        && RegexUtils.isPhoneNumber(phone.toString());
            }
        }).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean enable) {
                mCommitBtn.setEnabled(enable);
            }
        });

        RxView.clicks(mNewCaptchaBtn).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // The country code is parsed from the label's current text, which the popup
                // updates. The true flag marks the new-phone request.
                mPresenter.requestSmsCode(mNewPhoneEdit.getText().toString(),
                        "" + AppUtils.parseCountryCode(mHeadCode
                                .getText().toString()), true);
            }
        });

        // Each commit first resets both captcha buttons, then verifies the code for the page in
        // `pagerPosition`.
        RxView.clicks(mCommitBtn).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Any commit stops the shared countdown. Both captcha buttons are put back to their
                // idle state here.
                CountdownTimer.getInstance().cancel();
                countDownReset();
                // Page 0 checks the old code against the intent's number and code. Page 1 checks
                // the new code against the typed number and the code parsed from the label.
                if (pagerPosition == 0) {
                    mPresenter.verifySmsCode(mOldMsgEdit.getText().toString(),
                            mPhoneNum, "" + mInterCode, false);
                } else if (pagerPosition == 1) {
                    mPresenter.verifySmsCode(mNewMsgEdit.getText().toString(),
                            mNewPhoneEdit.getText().toString(),
                            "" + AppUtils.parseCountryCode(mHeadCode.getText().toString()), true);
                }
            }
        });
    }

    /**
     * 重置新旧手机号的获取验证码按钮.
     */
    private void countDownReset() {
        // Both buttons are enabled here without re-running the phone-number checks; those run
        // again only on the next text change.
        mNewCaptchaBtn.setText(R.string.biz_retrieve_code);
        // Both the new-phone and old-phone captcha buttons are reset.
        mNewCaptchaBtn.setEnabled(true);
        mOldCaptchaBtn.setText(R.string.biz_retrieve_code);
        mOldCaptchaBtn.setEnabled(true);
    }

    private void initPopupWindow() {
        // The popup is modal and anchored under the code label. Dismissing it restores the down
        // arrow that `showPopupWindow` swapped for an up arrow.
        mCountryListPopup = new ListPopupWindow(this);
        mCountryListPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mCountryListPopup.setAnchorView(mHeadCode);
        mCountryListPopup.setModal(true);
        mCountryListPopup
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mCodeArrow
                                .setImageResource(R.drawable.biz_ic_arrow_down);
                    }
                });
        // Items are built from the fixed `COUNTRY_CODES` list.
        mCountryListAdapter = new PopupListAdapter(this,
                PopupListAdapter.createItems(Arrays.asList(LoginConstants.COUNTRY_CODES), true));
        mCountryListPopup.setAdapter(mCountryListAdapter);
    }

    /**
     * 显示国际区号选择框
     */
    public void showPopupWindow() {
        // The popup is shown only when it is not already open. Its list view is fetched after
        // `show()`, and a new item-click subscription is added each time it opens.
        if (mCountryListPopup != null && !mCountryListPopup.isShowing()) {
            mCountryListPopup.show();
            mCodeArrow.setImageResource(R.drawable.biz_ic_arrow_up);
            ListView listView = mCountryListPopup.getListView();
            if (listView != null) {
                RxAdapterView.itemClicks(listView).subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer position) {
                        // Keeps a single selection: the first selected item is cleared before the
                        // clicked one is marked. Its text becomes the label that the captcha and
                        // commit handlers parse.
                        for (PopupListAdapter.CountryItem item : mCountryListAdapter
                                .getItems()) {
                            if (item.getSelected()) {
                                item.setSelected(false);
                                break;
                            }
                        }
                        PopupListAdapter.CountryItem item = (PopupListAdapter.CountryItem) mCountryListAdapter
                                .getItem(position);
                        item.setSelected(true);
                        mHeadCode.setText(item.getText());
                        mCountryListAdapter.notifyDataSetChanged();
                        mCountryListPopup.dismiss();
                    }
                });
            }
        }
    }

    /**
     * 显示下一个页面
     */
    private void showNextPager() {
        // The guard keeps the page at most 1. The commit label is set to "complete" after
        // `stepPosition`, so it overrides the sign-up label that `stepPosition` sets for page 1.
        if (pagerPosition < 1) {
            pagerPosition++;
            stepPosition(pagerPosition);
            mMFlipper.showNext();
        }
        mCommitBtn.setText(getString(R.string.complete));
    }

    /**
     * step bar的位置
     *
     * @param pagerPosition
     */
    private void stepPosition(int pagerPosition) {
        // Commit is disabled on every step change and re-enabled only when the text streams next
        // report valid input.
        mStepView.setStepPosition(pagerPosition);
        mCommitBtn.setEnabled(false);
        if (pagerPosition == 0) {
            mCommitBtn.setText(R.string.biz_next_step);
        } else if (pagerPosition == 1) {
            mCommitBtn.setText(R.string.biz_sign_up);
        }
    }

    /**
     * Marks the code as sent and blocks further requests until the countdown reaches 0.
     */
    @Override
    public void oldSmsAlreadySend() {
        mOldCaptchaBtn.setText(R.string.biz_retrieve_code_send);
        mOldCaptchaBtn.setEnabled(false);
    }

    @Override
    public void oldCountDown(Integer second) {
        // Shows the remaining seconds, for example 45 gives "45s后重试". At 0 the label and enabled
        // state return to idle.
        mOldCaptchaBtn.setText(String.format(Locale.getDefault(), "%ds后重试", second));
        if (second == 0) {
            mOldCaptchaBtn.setText(R.string.biz_retrieve_code);
            mOldCaptchaBtn.setEnabled(true);
        }
    }

    @Override
    public void newSmsAlreadySend() {
        mNewCaptchaBtn.setText(R.string.biz_retrieve_code_send);
        mNewCaptchaBtn.setEnabled(false);
    }

    /**
     * Same countdown handling as the old-phone button, applied to the new-phone captcha button.
     */
    @Override
    public void newCountDown(Integer second) {
        mNewCaptchaBtn.setText(String.format(Locale.getDefault(), "%ds后重试", second));
        if (second == 0) {
            mNewCaptchaBtn.setText(R.string.biz_retrieve_code);
            mNewCaptchaBtn.setEnabled(true);
        }
    }

    @Override
    public void showToast(String s) {
        ToastUtils.show(this, s);
    }

    /**
     * A confirmation dialog whose right button dismisses it and closes the screen; its left-button
     * handler does nothing.
     */
    public void showSuccessDialog() {
        new SimpleDialogFragment.Builder()
                .setContent("注册正常")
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
                }).build().show(getSupportFragmentManager(), "showSuccessDialog");
    }


    @Override
    public Observable<Void> publishBindObservable() {
        // Before any resume dialog exists this returns an empty stream, so subscribers complete at
        // once without an event.
        return mBindResumeDialog == null ? Observable.empty() : mBindResumeDialog.publishObservable();
    }

    @Override
    public void showBindDialogFragment(String phone) {
        // A new dialog is created on each call and receives the phone under the "content" key.
        // `commitAllowingStateLoss` lets it be added even after the activity state has been saved.
        mBindResumeDialog = new BindResumeDialog();
        Bundle args = new Bundle();
        args.putString("content", phone);
        mBindResumeDialog.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(mBindResumeDialog, "resumeDialog")
                .commitAllowingStateLoss();
    }


    @Override
    public void verifyOldSmsSuccess() {
        // A successful old-phone check moves to the new-phone page.
        ToastUtils.show(this, getString(R.string.biz_mobile_verify_success));
        showNextPager();
    }

    @Override
    public void verifyNewSmsSuccess() {
        // A successful new-phone check ends the flow and closes the screen.
        ToastUtils.show(this, getString(R.string.bind_success));
        finish();
    }
}
