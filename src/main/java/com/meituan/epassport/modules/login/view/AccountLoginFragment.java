/*
 * Shows the account login form (an optional tenant field, username and password) and wires it with
 * RxBinding so the text of each field drives its clear icon, whether the login button is enabled,
 * and the login payload. onViewCreated builds and injects the presenter, then runs initView before
 * initEvent, because initEvent subscribes to the views and to the history list that initView
 * loads. Each login click takes the latest combined AccountLoginInfo and drops it if a required
 * field is empty. Otherwise it goes to a theme-supplied click listener if one is set, or else to
 * the presenter. saveAccountInfo and startSmsVerifyActivity implement the view contract by
 * persisting the user and history or by handing off to SMS verification.
 */
package com.meituan.epassport.modules.login.view;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxAdapterView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.meituan.epassport.EPassportSDK;
import com.meituan.epassport.R;
import com.meituan.epassport.base.SchedulerProviderImpl;
import com.meituan.epassport.constants.AccountGlobal;
import com.meituan.epassport.injector.InjectManager;
import com.meituan.epassport.modules.login.LoginContract;
import com.meituan.epassport.modules.login.model.AccountLoginInfo;
import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.modules.login.presenter.AccountLoginPresenter;
import com.meituan.epassport.theme.config.ThemeConfig;
import com.meituan.epassport.util.AccountStore;
import com.meituan.epassport.util.AppUtils;
import com.meituan.epassport.util.RxHelper;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.FuncN;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

public class AccountLoginFragment extends BaseLoginFragment implements LoginContract.View2 {

    private AutoCompleteTextView mTvUsername;
    private AutoCompleteTextView mTvPassword;
    private ImageView mIvClearPassword;
    private ImageView mIvClearUsername;
    private AutoCompleteTextView mTvTenant;
    private ImageView mIvClearTenant;
    private Button mAccountLoginBtn;
    private TextView mTvTenantLeft;
    private TextView mTvUsernameLeft;
    private TextView mTvPasswordLeft;
    private ImageView mIvLoginHistoryArrow;
    private TextView mAccountLoginWarningTv;
    private ToggleButton mTBPwdEye;
    private ViewGroup mVGPassword;
    private ViewGroup mVGUsername;
    private ViewGroup mVGTenant;
    private PopupListAdapter mHistoryListAdapter;
    private ListPopupWindow mHistoryListPopup;
    /**
     * Login history, loaded once in initView. When it is null or empty, initEvent builds no
     * history popup.
     */
    private List<String> mAccountHistoryList;

    private LoginContract.Presenter mPresenter;
    /**
     * Button label read from the arguments. When it is null, initView falls back to the default
     * login string.
     */
    private String mLoginBtnTxt;

    /**
     * Stores the label under "loginBtnTxt", which onCreate reads back. Passing null keeps the
     * default label.
     */
    public static AccountLoginFragment newInstance(String loginBtnTxt) {
        AccountLoginFragment accountLoginFragment = new AccountLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putString("loginBtnTxt", loginBtnTxt);
        accountLoginFragment.setArguments(bundle);
        return accountLoginFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null unless arguments were set, as newInstance does, so creating this
        // fragment with the bare constructor fails here.
        mLoginBtnTxt = getArguments().getString("loginBtnTxt");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.biz_account_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new presenter is created for each view and injected before initEvent, so that login
        // clicks find it ready. onDestroyView unsubscribes it.
        mPresenter = new AccountLoginPresenter(this, SchedulerProviderImpl.getInstance());
        InjectManager.getInstance(getContext()).inject(mPresenter);

        initView(view);
        initEvent();
    }

    private void initEvent() {
        Observable<CharSequence> obUsernameTv;
        Observable<CharSequence> obPasswordTv;
        // Stays null when tenants are disabled, which lets the list builders below leave the
        // tenant source out.
        Observable<CharSequence> obTenantTv = null;
        Observable<AccountLoginInfo> obLoginInfo;
        obUsernameTv = RxTextView.textChanges(mTvUsername);
        obPasswordTv = RxTextView.textChanges(mTvPassword);
        Observable<Boolean> obsVisibilityA = RxView.focusChanges(mTvUsername);
        Observable<Boolean> obsVisibilityB = RxView.focusChanges(mTvPassword);
        RxHelper.bindVisibility(mIvClearUsername, obUsernameTv, obsVisibilityA);
        RxHelper.bindVisibility(mIvClearPassword, obPasswordTv, obsVisibilityB);
        RxHelper.bindClearOnClick(mIvClearUsername, mTvUsername);
        RxHelper.bindClearOnClick(mIvClearPassword, mTvPassword);
        // performClick calls the button's click listener even when the button is disabled, so
        // Enter with empty fields still reaches the click pipeline, where the filter drops it.
        // Returning false leaves the key event to the default handling.
        mTvPassword.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    mAccountLoginBtn.performClick();
                }
                return false;
            }
        });
        // The tenant sources are created only under this flag. The same flag is tested again
        // before obTenantTv is mapped, so it is never dereferenced while null.
        if (ThemeConfig.isTenantEnabled()) {
            obTenantTv = RxTextView.textChanges(mTvTenant);
            Observable<Boolean> obsVisibilityC = RxView.focusChanges(mTvTenant);
            RxHelper.bindClearOnClick(mIvClearTenant, mTvTenant);
            RxHelper.bindVisibility(mIvClearTenant, obTenantTv, obsVisibilityC);
        }
        // The popup exists only if history was non-empty when the view was created.
        if (mAccountHistoryList != null && mAccountHistoryList.size() > 0) {
            mHistoryListAdapter = new PopupListAdapter(getActivity(),
                    PopupListAdapter.createItems(mAccountHistoryList, false));
            mHistoryListPopup = new ListPopupWindow(getActivity());
            mHistoryListPopup.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NEEDED);
            mHistoryListPopup.setAdapter(mHistoryListAdapter);
            mHistoryListPopup.setAnchorView(mVGUsername);
            mHistoryListPopup.setModal(true);
            mHistoryListPopup.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // Puts the arrow back to pointing down whenever the popup closes, undoing what
            // showHistoryListPopupWindow sets.
            mHistoryListPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mIvLoginHistoryArrow.setImageResource(R.drawable.biz_ic_arrow_down);
                }
            });
            RxView.clicks(mIvLoginHistoryArrow).subscribe(new Action1<Object>() {
                @Override
                public void call(Object o) {
                    // History is re-read on every arrow click, so logins added by saveAccountInfo
                    // since the view was created still appear.
                    mHistoryListAdapter.updateItems(PopupListAdapter.createItems(
                            AccountStore.getSearchHistory(getActivity()), false));
                    showHistoryListPopupWindow();
                }
            });
        }
        // Order matters: tenant, then username, then password. The FuncN below reads its args by
        // position.
        List<Observable<CharSequence>> obsMainList = new ArrayList<>();
        if (obTenantTv != null) {
            obsMainList.add(obTenantTv);
        }
        obsMainList.add(obUsernameTv);
        obsMainList.add(obPasswordTv);
        // RxBinding's textChanges emits the current text on subscribe, so this combination yields
        // a value as soon as withLatestFrom subscribes to it, before any typing.
        obLoginInfo = Observable.combineLatest(obsMainList, new FuncN() {
            @Override
            public Object call(Object... args) {
                AccountLoginInfo accountInfo = new AccountLoginInfo();
                // Three args means the tenant field is present. For example, tenant "123", user
                // "bob" and password "x" give partKey "123", login "bob" and partType 1. With two
                // args, ERP mode takes the stored bound tenant id as part key. Any other mode uses
                // partType 0 with part key "0".
                if (args.length == 3) {
                    accountInfo.setPartKey((CharSequence) args[0]);
                    accountInfo.setLogin((CharSequence) args[1]);
                    accountInfo.setPassword((CharSequence) args[2]);
                    accountInfo.setPartType(1);
                } else {
                    if (AccountGlobal.INSTANCE.isERP()) {
                        accountInfo.setPartKey(AccountStore.getBindedTenantId(getContext()));
                        accountInfo.setLogin((CharSequence) args[0]);
                        accountInfo.setPassword((CharSequence) args[1]);
                        accountInfo.setPartType(1);
                    } else {
                        accountInfo.setLogin((CharSequence) args[0]);
                        accountInfo.setPassword((CharSequence) args[1]);
                        accountInfo.setPartType(0);
                        accountInfo.setPartKey("0");
                    }
                }

                return accountInfo;
            }
        });
        // Maps each click to the toggle's checked state after the click, which selects the visible
        // or masked input type below.
        RxView.clicks(mTBPwdEye).map(new Func1() {
            @Override
            public Object call(Object o) {
                return mTBPwdEye.isChecked();
            }
        }).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                boolean isChecked = (boolean) o;
                // visible password text vs. masked password text
                if (isChecked) {
                    mTvPassword.setInputType(0x91);
                } else {
                    mTvPassword.setInputType(0x81);
                }
                // Moves the cursor back to the end of the text after the input type changes. An
                // empty field is skipped.
                Editable etc = mTvPassword.getText();
                if (!TextUtils.isEmpty(etc)) {
                    Selection.setSelection(etc, etc.length());
                }
            }
        });
        // The enable-state sources follow the same field order. Each one turns text into a
        // "non-empty" flag.
        List<Observable<Boolean>> obsLoginBtnlist = new ArrayList<>();
        if (ThemeConfig.isTenantEnabled()) {
            obsLoginBtnlist.add(obTenantTv.map(new Func1() {
                @Override
                public Object call(Object o) {
                    return !TextUtils.isEmpty((CharSequence) o);
                }
            }));
        }
        obsLoginBtnlist.add(obUsernameTv.map(new Func1() {
            @Override
            public Object call(Object o) {
                return !TextUtils.isEmpty((CharSequence) o);
            }
        }));
        obsLoginBtnlist.add(obPasswordTv.map(new Func1() {
            @Override
            public Object call(Object o) {
                return !TextUtils.isEmpty((CharSequence) o);
            }
        }));
        // AND of all the flags. For example, tenant "", user "bob" and password "x" give false, so
        // the button stays disabled until every field shown has text.
        Observable.combineLatest(obsLoginBtnlist, new FuncN() {
            @Override
            public Object call(Object... args) {
                for (Object arg : args) {
                    Boolean isToBeEnabled = (Boolean) arg;
                    if (!isToBeEnabled) {
                        return false;
                    }
                }
                return true;
            }
        }).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                mAccountLoginBtn.setEnabled((boolean) o);
            }
        });
        // withLatestFrom passes on only the latest AccountLoginInfo, and drops any click made
        // before that source has emitted.
        RxView.clicks(mAccountLoginBtn).share().withLatestFrom(obLoginInfo, new Func2() {
            @Override
            public Object call(Object o, Object o2) {
                return (AccountLoginInfo) o2;
            }
        }).filter(new Func1() {
            @Override
            public Object call(Object o) {

                AccountLoginInfo accountInfo = (AccountLoginInfo) o;
                if (ThemeConfig.isTenantEnabled()) {
                    return !(TextUtils.isEmpty(accountInfo.getPartKey()) || TextUtils.isEmpty(accountInfo.getLogin()) || TextUtils.isEmpty(accountInfo.getPassword()));
                } else {
                    return !(TextUtils.isEmpty(accountInfo.getLogin()) || TextUtils.isEmpty(accountInfo.getPassword()));
                }
            }
        }).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                AccountLoginInfo accountInfo = (AccountLoginInfo) o;
                // A theme listener, when one is set, takes over the whole login, and the presenter
                // is not called.
                EPassportSDK.LoginBtnClickListener btnClickListener = ThemeConfig.getLoginBtnClickListener();
                if (btnClickListener != null) {
                    btnClickListener.onAccountLoginClick(accountInfo);
                } else {
                    mPresenter.login(accountInfo);
                }
            }
        });
        // The warning text opens the forgot-account dialog through the base class.
        RxView.clicks(mAccountLoginWarningTv).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                forgetAccOrPwd();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Presenter subscriptions are dropped when the fragment's view is destroyed.
        mPresenter.unsubscribe();
    }

    private void showHistoryListPopupWindow() {
        // Does nothing when no popup was built because the history was empty, or when the popup is
        // already open.
        if (mHistoryListPopup == null || mHistoryListPopup.isShowing()) {
            return;
        }
        AppUtils.hideKeyboard(getActivity());
        mHistoryListPopup.show();
        mIvLoginHistoryArrow.setImageResource(R.drawable.biz_ic_arrow_up);
        // The popup's ListView is created by show(), so the item-click subscription can only be
        // attached after showing it.
        ListView listView = mHistoryListPopup.getListView();
        if (listView != null) {
            RxAdapterView.itemClicks(listView).subscribe(new Action1<Integer>() {
                @Override
                public void call(Integer position) {
                    // Keeps a single selection: it clears the first selected item, marks the
                    // tapped one, puts its text in the username field with the cursor at the end,
                    // then refreshes and closes the list.
                    for (PopupListAdapter.CountryItem item : mHistoryListAdapter.getItems()) {
                        if (item.getSelected()) {
                            item.setSelected(false);
                            break;
                        }
                    }
                    PopupListAdapter.CountryItem item = (PopupListAdapter.CountryItem) mHistoryListAdapter.getItem(position);
                    item.setSelected(true);
                    mTvUsername.setText(item.getText());
                    mTvUsername.setSelection(item.getText().length());
                    mHistoryListAdapter.notifyDataSetChanged();
                    mHistoryListPopup.dismiss();
                }
            });
        }
    }

    /**
     * Public, so a host can close the history list. It does nothing if the popup was never built
     * or is not showing.
     */
    public void dismissPopupWindow() {
        if (mHistoryListPopup != null && mHistoryListPopup.isShowing()) {
            mHistoryListPopup.dismiss();
        }
    }

    private void initView(View rootView) {
        mVGTenant = (ViewGroup) rootView.findViewById(R.id.biz_container_tenant);
        // The tenant container and the header divider both follow the tenant flag.
        mVGTenant.setVisibility(ThemeConfig.isTenantEnabled() ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.biz_account_header_driver).setVisibility(ThemeConfig.isTenantEnabled() ? View.VISIBLE : View.GONE);

        mVGUsername = (ViewGroup) rootView.findViewById(R.id.biz_container_username);
        mVGPassword = (ViewGroup) rootView.findViewById(R.id.biz_container_pwd);
        mIvLoginHistoryArrow = (ImageView) rootView.findViewById(R.id.biz_iv_login_history_arrow);
        mAccountHistoryList = AccountStore.getSearchHistory(getActivity());
        // A null history hides the arrow.
        if (mAccountHistoryList != null) {
            mIvLoginHistoryArrow.setVisibility(View.VISIBLE);
        } else {
            mIvLoginHistoryArrow.setVisibility(View.GONE);
        }
        mTvTenantLeft = (TextView) rootView.findViewById(R.id.biz_tv_tenant_left);
        mTvUsernameLeft = (TextView) rootView.findViewById(R.id.biz_tv_username_left);
        mTvPasswordLeft = (TextView) rootView.findViewById(R.id.biz_tv_password_left);

        mTvTenant = (AutoCompleteTextView) rootView.findViewById(R.id.biz_tv_tenant);
        // Pre-fills the tenant field with the last used tenant id. textChanges emits this text on
        // subscribe, so the button state takes it into account.
        String lastLoginTenantId = AccountStore.getLastTenantId(getContext());
        if (!TextUtils.isEmpty(lastLoginTenantId)) {
            mTvTenant.setText(lastLoginTenantId);
        }
        mTvUsername = (AutoCompleteTextView) rootView.findViewById(R.id.biz_tv_username);
        mTvPassword = (AutoCompleteTextView) rootView.findViewById(R.id.biz_tv_password);

        mIvClearTenant = (ImageView) rootView.findViewById(R.id.biz_iv_clear_tenant);
        mIvClearUsername = (ImageView) rootView.findViewById(R.id.biz_iv_clear_username);
        mIvClearPassword = (ImageView) rootView.findViewById(R.id.biz_iv_clear_password);
        mTBPwdEye = (ToggleButton) rootView.findViewById(R.id.biz_tb_password_eye);

        mAccountLoginBtn = (Button) rootView.findViewById(R.id.biz_login_btn_account);
        mAccountLoginBtn.setText(mLoginBtnTxt != null ? mLoginBtnTxt : getString(R.string.biz_account_login));
        mAccountLoginBtn.setBackgroundResource(ThemeConfig.getButtonBackground());

        mAccountLoginWarningTv = (TextView) rootView.findViewById(R.id.biz_account_login_warning_tv);
        mAccountLoginWarningTv.setVisibility(ThemeConfig.isWarningEnabled() ? View.VISIBLE : View.GONE);
        mAccountLoginWarningTv.setTextColor(ContextCompat.getColor(getContext(), ThemeConfig.getThemeColor()));
    }

    @Override
    public void saveAccountInfo(User model) {
        AccountStore.saveUser(getContext(), model);
        AccountStore.addSearchHistory(getContext(), model.getLogin());
    }

    @Override
    public void startSmsVerifyActivity(String login, String passwd, String maskmobile, String partKey) {
        Intent intent = new Intent(getContext(), SmsVerifyActivity.class);
        intent.putExtra("login", login);
        intent.putExtra("password", passwd);
        intent.putExtra("maskmobile", maskmobile);
        intent.putExtra("partKey", partKey);
        startActivity(intent);
        getActivity().finish();
    }
}
