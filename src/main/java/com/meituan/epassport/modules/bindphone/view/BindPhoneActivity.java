/*
 * Drives a form that binds a phone number to the account, reusing the mobile-login layout with an
 * optional country-code picker, a phone field and an SMS-code field. RxBinding streams over the
 * text and focus of these fields turn input into button states and into RetrieveInfo or
 * MobileLoginInfo objects. Clicks on the send-code and complete buttons pass the latest object to
 * the presenter's sendSmsCode or bindPhone. The presenter reports back through this view's
 * callbacks, which update the send button, show toasts or close the screen.
 */
package com.meituan.epassport.modules.bindphone.view;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxAdapterView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.meituan.epassport.R;
import com.meituan.epassport.base.BaseActivity;
import com.meituan.epassport.base.SchedulerProviderImpl;
import com.meituan.epassport.constants.AccountGlobal;
import com.meituan.epassport.constants.LoginConstants;
import com.meituan.epassport.injector.InjectManager;
import com.meituan.epassport.modules.bindphone.BindPhoneContract;
import com.meituan.epassport.modules.bindphone.presenter.BindPhonePresenter;
import com.meituan.epassport.modules.login.model.MobileLoginInfo;
import com.meituan.epassport.modules.login.model.RetrieveInfo;
import com.meituan.epassport.modules.login.view.PopupListAdapter;
import com.meituan.epassport.theme.config.ThemeConfig;
import com.meituan.epassport.util.AppUtils;
import com.meituan.epassport.util.RegexUtils;
import com.meituan.epassport.util.RxHelper;
import com.meituan.epassport.util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.functions.FuncN;

public class BindPhoneActivity extends BaseActivity implements BindPhoneContract.BindPhoneView{
    private AutoCompleteTextView mTvPhone, mTvMsgCode;
    private Button mBtnSentMsgCode,mCompleteBtn;
    private TextView mForgetAccOrPwdMobile;
    private BindPhoneContract.BindPhonePresenter mPresenter;
    /**
     * Created only when international mode is on; it stays null otherwise, and
     * showCountryListPopupWindow relies on that to do nothing.
     */
    private ListPopupWindow mCountryListPopup;
    private TextView mTvCountryCode,mTvCountryLeft,mTvPhoneLeft,mTvMsgCodeLeft;
    private ImageView mIvCountryArrow, mIvClearPhone, mIvClearMsgCode;
    private ViewGroup mVGCountry, mVGPhone, mVGMsgCode;
    private PopupListAdapter mCountryListAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is shared with mobile login, so initView later relabels the main button and
        // hides the warning text.
        initContentView(R.layout.biz_mobile_login, true);
        showBackButton();
        setBackButtonImage(ThemeConfig.getBackButtonImage());
        setToolbarTitle(getString(R.string.biz_bind_phone));
        // The presenter is built and injected before initEvent runs, because the click
        // subscriptions there call into mPresenter.
        mPresenter = new BindPhonePresenter(this, SchedulerProviderImpl.getInstance());
        InjectManager.getInstance(this).inject(mPresenter);
        // initView must come first: initEvent reads every view field it assigns and would hit null
        // fields if the order were swapped.
        initView();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detach();
    }

    private void initEvent(){
        // RxBinding's textChanges emits the current text on subscribe, so every combineLatest
        // below fires once at start and sets the initial button states before any typing.
        Observable<CharSequence> changesPhone = RxTextView.textChanges(mTvPhone);
        Observable<CharSequence> changesCountry = RxTextView.textChanges(mTvCountryCode);
        Observable<CharSequence> changesCode = RxTextView.textChanges(mTvMsgCode);
        mTvMsgCode.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only to ACTION_DOWN keeps one Enter press from clicking twice (down and
                // up). Returning false lets the key event continue to default handling.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    mCompleteBtn.performClick();
                }
                return false;
            }
        });

        Observable<Boolean> observableStatusPhone = RxView.focusChanges(mTvPhone);
        Observable<Boolean> observableStatusMsgCode = RxView.focusChanges(mTvMsgCode);

        // The clear icon's visibility follows both the field's text and its focus.
        RxHelper.bindVisibility(mIvClearPhone, changesPhone, observableStatusPhone);
        RxHelper.bindVisibility(mIvClearMsgCode, changesCode, observableStatusMsgCode);

        RxHelper.bindClearOnClick(mIvClearPhone, mTvPhone);
        RxHelper.bindClearOnClick(mIvClearMsgCode, mTvMsgCode);

        // Without international mode no popup or adapter exists, and initView hides the country
        // container.
        if (ThemeConfig.isInternationalEnabled()) {
            mCountryListAdapter = new PopupListAdapter(BindPhoneActivity.this,
                    PopupListAdapter.createItems(Arrays.asList(LoginConstants.COUNTRY_CODES), true));
            mCountryListPopup = new ListPopupWindow(BindPhoneActivity.this);
            mCountryListPopup.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NEEDED);
            // A fully transparent background, so only the list items are drawn.
            mCountryListPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
            mCountryListPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mIvCountryArrow.setImageResource(R.drawable.biz_ic_arrow_down);

                }
            });
            // Modal, so the popup keeps focus while open and is anchored below the country
            // container.
            mCountryListPopup.setModal(true);
            mCountryListPopup.setAnchorView (mVGCountry);
            mCountryListPopup.setAdapter(mCountryListAdapter);
            // A click on the code text reopens the popup with the adapter's current items, keeping
            // the last selection.
            RxView.clicks(mTvCountryCode).subscribe(new Action1() {
                @Override
                public void call(Object o) {
                    showCountryListPopupWindow();
                }
            });
            RxView.clicks(mIvCountryArrow).subscribe(new Action1() {
                @Override
                public void call(Object o) {
                    // A click on the arrow rebuilds the items from COUNTRY_CODES before showing,
                    // unlike a click on the code text.
                    mCountryListAdapter.updateItems(PopupListAdapter.createItems(Arrays.asList(LoginConstants.COUNTRY_CODES), true));
                    showCountryListPopupWindow();
                }
            });
        }

        // 触发发送验证码状态
        List<Observable<Boolean>> singPhoneObservables = new ArrayList<>();
        singPhoneObservables.add(changesPhone.map(new Func1<CharSequence, Boolean>() {
            @Override
            public Boolean call(CharSequence charSequence) {
                // The send-code button is enabled only for non-empty text that passes
                // RegexUtils.isPhoneNumber; an empty field gives false.
                return !TextUtils.isEmpty(charSequence) && RegexUtils.isPhoneNumber(charSequence.toString());
            }
        }));
        Observable.combineLatest(singPhoneObservables, new FuncN<Boolean>() {
            @Override
            public Boolean call(Object... args) {
                // The list holds a single stream, so args has one element and this just forwards
                // the phone-validity flag.
                return (boolean) args[0];
            }
        }).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                mBtnSentMsgCode.setEnabled((boolean) o);
            }
        });

        /// 获取验证码
        List<Observable<CharSequence>> sendCodeObservables = new ArrayList<>();
        sendCodeObservables.add(changesPhone);
        sendCodeObservables.add(changesCountry);
        final Observable<RetrieveInfo> retrieveInfoObservable = Observable.combineLatest(sendCodeObservables, new FuncN<RetrieveInfo>() {
            @Override
            public RetrieveInfo call(Object... objects) {
                // A new RetrieveInfo is built on every phone or country change. The country code
                // is parsed from the view's current text, not from objects[1]; the country stream
                // only triggers the recompute.
                RetrieveInfo info = new RetrieveInfo();
                // partType comes from the global account params here, while the bind path below
                // fixes it at 1.
                info.setPartType(AccountGlobal.INSTANCE.getAccountParams().getPartType());
                info.setMobile(objects[0].toString());
                info.setIntercode(AppUtils.parseCountryCode(mTvCountryCode.getText().toString()));
                return info;
            }
        });

        // withLatestFrom pairs each click with the most recent RetrieveInfo. The filter then drops
        // clicks whose mobile is empty, so sendSmsCode always gets a non-empty number.
        RxView.clicks(mBtnSentMsgCode).share().withLatestFrom(retrieveInfoObservable, new Func2<Object, RetrieveInfo, RetrieveInfo>() {
            @Override
            public RetrieveInfo call(Object o, RetrieveInfo retrieveInfo) {
                return retrieveInfo;
            }
        }).filter(new Func1<RetrieveInfo, Boolean>() {
            @Override
            public Boolean call(RetrieveInfo retrieveInfo) {
                boolean b = !TextUtils.isEmpty(retrieveInfo.getMobile());
                return b;
            }
        }).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                mPresenter.sendSmsCode((RetrieveInfo)o);
            }
        });

        // 绑定信息与按钮状态
        Observable<MobileLoginInfo> loginInfoObservable = Observable.combineLatest(changesPhone, changesCode, new Func2<CharSequence, CharSequence, MobileLoginInfo>() {
            @Override
            public MobileLoginInfo call(CharSequence s, CharSequence s2) {
                // Only the phone and code streams feed this info, so the intercode is whatever the
                // country view shows when the phone or code last changed. It is set only in
                // international mode.
                MobileLoginInfo info = new MobileLoginInfo();
                if (ThemeConfig.isInternationalEnabled()) {
                    info.setInterCode(AppUtils.parseCountryCode(mTvCountryCode.getText().toString()));
                }
                info.setPartType(1);
                info.setMobile(s);
                info.setSmsCode(s2);
                return info;
            }
        });
        Observable.combineLatest(changesPhone.map(new Func1<CharSequence, Boolean>() {
            @Override
            public Boolean call(CharSequence charSequence) {
                // The complete button needs only non-empty phone and code, with no format check.
                // For example, phone "1" and code "2" enable it.
                return !TextUtils.isEmpty(charSequence);
            }
        }), changesCode.map(new Func1<CharSequence, Boolean>() {
            @Override
            public Boolean call(CharSequence charSequence) {
                return !TextUtils.isEmpty(charSequence);
            }
        }), new Func2<Boolean, Boolean, Boolean>() {
            @Override
            public Boolean call(Boolean phoneFilled, Boolean codeFilled) {
                return phoneFilled && codeFilled;
            }
        }).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                mCompleteBtn.setEnabled((boolean)o);
            }
        });

        // Each click takes the latest MobileLoginInfo.
        RxView.clicks(mCompleteBtn).share().withLatestFrom(loginInfoObservable, new Func2<Object, MobileLoginInfo, MobileLoginInfo>() {
            @Override
            public MobileLoginInfo call(Object o, MobileLoginInfo mobileLoginInfo) {
                return mobileLoginInfo;
            }
        }).filter(new Func1<MobileLoginInfo, Boolean>() {
            @Override
            public Boolean call(MobileLoginInfo mobileLoginInfo) {
                // The filter re-reads the views directly. In international mode it also requires a
                // non-empty country code, so bindPhone is called only with all required fields
                // filled.
                if (ThemeConfig.isInternationalEnabled()) {
                    return !(TextUtils.isEmpty(mTvCountryCode.getText()) || TextUtils.isEmpty(mTvPhone.getText())
                            || TextUtils.isEmpty(mTvMsgCode.getText()));
                }
                else {
                    return !(TextUtils.isEmpty(mTvPhone.getText()) || TextUtils.isEmpty(mTvMsgCode.getText()));
                }
            }
        }).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                mPresenter.bindPhone((MobileLoginInfo)o);
            }
        });
    }

    /**
     * Does nothing when no popup was built or when it is already showing. The up arrow set here is
     * reset to the down arrow by the dismiss listener.
     */
    public void showCountryListPopupWindow() {
        if (mCountryListPopup == null) {
            return;
        }
        if (!mCountryListPopup.isShowing()) {
            mCountryListPopup.show();
            mIvCountryArrow.setImageResource(R.drawable.biz_ic_arrow_up);

            // The list view exists only after show(), which is why the item-click subscription is
            // made here rather than in initEvent.
            ListView listView = mCountryListPopup.getListView();
            if (listView != null) {
                RxAdapterView.itemClicks(listView).subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        int position = (int)o;
                        // Clears the first selected item, then marks the clicked one, so at most
                        // one item stays selected after each pick.
                        for (PopupListAdapter.CountryItem item : mCountryListAdapter.getItems()) {
                            if (item.getSelected())  {
                                item.setSelected(false);
                                break;
                            }
                        }

                        PopupListAdapter.CountryItem item = (PopupListAdapter.CountryItem)mCountryListAdapter.getItem(position);
                        item.setSelected(true);
                        // Writing the chosen text into the country view fires changesCountry,
                        // which rebuilds the RetrieveInfo with the new intercode.
                        mTvCountryCode.setText(item.getText());
                        mCountryListAdapter.notifyDataSetChanged();
                        // Dismissing also triggers the dismiss listener, which turns the arrow
                        // back down.
                        mCountryListPopup.dismiss();
                    }
                });
            }
        }
    }

    private void initView(){
        mVGCountry = (ViewGroup)findViewById(R.id.biz_container_country);
        // The country row appears only in international mode, matching the popup setup in
        // initEvent.
        mVGCountry.setVisibility(ThemeConfig.isInternationalEnabled() ? View.VISIBLE : View.GONE);
        mVGPhone = (ViewGroup)findViewById(R.id.biz_container_phone);
        mVGMsgCode = (ViewGroup)findViewById(R.id.biz_container_msgcode);
        mIvCountryArrow = (ImageView)findViewById(R.id.biz_ic_country_code_arrow);
        mTvCountryLeft = (TextView) findViewById(R.id.biz_tv_country_code_left);
        mTvPhoneLeft = (TextView) findViewById(R.id.biz_tv_phone_left);
        mTvMsgCodeLeft = (TextView) findViewById(R.id.biz_tv_msgcode_left);
        mTvCountryCode = (TextView)findViewById(R.id.biz_tv_country_code);
        mTvPhone = (AutoCompleteTextView) findViewById(R.id.biz_tv_phone);
        mTvMsgCode = (AutoCompleteTextView) findViewById(R.id.biz_tv_msgcode);
        mIvClearPhone = (ImageView) findViewById(R.id.biz_ic_clear_phone);
        mIvClearMsgCode = (ImageView) findViewById(R.id.biz_ic_clear_msgcode);
        mBtnSentMsgCode = (Button)findViewById(R.id.biz_btn_getCode);
        mCompleteBtn = (Button) findViewById(R.id.biz_login_btn_mobile);
        // The shared login button is relabelled as the complete button and given the theme's
        // background.
        mCompleteBtn.setText(getString(R.string.biz_complete));
        mCompleteBtn.setBackgroundResource(ThemeConfig.getCompleteButtonBackground());
        mForgetAccOrPwdMobile = (TextView) findViewById(R.id.biz_mobile_login_warning_tv);
        // The warning text from the login layout is hidden on this screen.
        mForgetAccOrPwdMobile.setVisibility(View.GONE);

    }

    @Override
    public void smsAlreadySend() {
        // Called by the presenter once the code is sent; later countdown calls overwrite this
        // label.
        mBtnSentMsgCode.setText(R.string.biz_retrieve_code_send);
    }

    @Override
    public void setBtnEnabled(boolean enabled) {
        // The presenter can disable the send button, but any later phone-text change re-enables it
        // if the number is valid, through the subscription in initEvent.
        mBtnSentMsgCode.setEnabled(enabled);
    }

    @Override
    public void countdown(Integer num) {
        // Shows the remaining seconds, e.g. 5 becomes "5s后重试". At 0 that text is replaced by the
        // retrieve-code label and the button is enabled again.
        mBtnSentMsgCode.setText(String.format(Locale.getDefault(), "%ds后重试", num));
        if (num == 0) {
            mBtnSentMsgCode.setText(R.string.biz_retrieve_code);
            mBtnSentMsgCode.setEnabled(true);
        }
    }

    @Override
    public void showToast(String msg) {
        // Shows whatever message the presenter passes, such as a server or validation error.
        ToastUtils.showToast(this, msg);
    }

    @Override
    public void bindSuccess() {
        // A successful bind shows a toast and finishes the activity, which also triggers onDestroy
        // and detaches the presenter.
        ToastUtils.showToast(this, getString(R.string.bind_success));
        finish();
    }
}
