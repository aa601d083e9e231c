/*
 * Implements SMS-code login. The user optionally picks a country code, enters a phone number,
 * requests a code, and then logs in with the phone number and code. onViewCreated creates and
 * injects a MobileLoginPresenter, looks up the views, and then builds RxBinding streams over the
 * text fields. These streams enable the send-code and login buttons and, on each click, hand the
 * latest field values to the presenter. The SmsContract.View2 callbacks below update the send
 * button after a code is sent and during the countdown, and store the logged-in user. The
 * country-code picker is a ListPopupWindow that is built only when ThemeConfig enables country
 * codes, and the activity can close it through dismissPopupWindow.
 */
package com.meituan.epassport.modules.login.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxAdapterView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.meituan.epassport.EPassportSDK;
import com.meituan.epassport.R;
import com.meituan.epassport.base.SchedulerProviderImpl;
import com.meituan.epassport.constants.AccountGlobal;
import com.meituan.epassport.constants.LoginConstants;
import com.meituan.epassport.injector.InjectManager;
import com.meituan.epassport.modules.login.SmsContract;
import com.meituan.epassport.modules.login.model.MobileLoginInfo;
import com.meituan.epassport.modules.login.model.RetrieveInfo;
import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.modules.login.presenter.MobileLoginPresenter;
import com.meituan.epassport.theme.config.ThemeConfig;
import com.meituan.epassport.util.AccountStore;
import com.meituan.epassport.util.AppUtils;
import com.meituan.epassport.util.RegexUtils;
import com.meituan.epassport.util.RxHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.functions.FuncN;

public class MobileLoginFragment extends BaseLoginFragment implements SmsContract.View2 {

	private AutoCompleteTextView mTvPhone, mTvMsgCode;
	private TextView mTvCountryCode, mTvCountryLeft, mTvPhoneLeft, mTvMsgCodeLeft;
	private ViewGroup mVGRegionCode, mVGPhone, mVGMsgCode;
	private ImageView mIvClearPhone, mIvClearMsgCode, mIvCountryArrow;
	private Button mBtnSentMsgCode;
	private Button mMobileLoginBtn;
	private TextView mMobileLoginWarningTv;

	/**
	 * Both the adapter and the popup stay null when country codes are disabled, because initEvent
	 * builds them only in that case.
	 */
	private PopupListAdapter mCountryListAdapter;
	private ListPopupWindow mCountryListPopup;
	private MobileLoginPresenter mPresenter;

	/**
	 * bundle字段
	 */
	private static final String KEY_LOGIN_TXT = "loginBtnTxt";
	/**
	 * Label for the login button, read from the fragment arguments in onCreate. It may be null.
	 */
	private String mLoginBtnTxt;

	/**
	 * The label travels in the arguments bundle, so a recreated fragment gets it back in onCreate.
	 */
	public static MobileLoginFragment newInstance(String loginBtnTxt) {
		MobileLoginFragment fragment = new MobileLoginFragment();
		Bundle bundle = new Bundle();
		bundle.putString(KEY_LOGIN_TXT, loginBtnTxt);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 获取登录按钮的标题
		mLoginBtnTxt = getArguments().getString(KEY_LOGIN_TXT);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.biz_mobile_login, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mPresenter = new MobileLoginPresenter(this, SchedulerProviderImpl.getInstance());
		// Injection fills in the presenter's dependencies before initEvent wires the clicks that
		// call into it.
		InjectManager.getInstance(getContext()).inject(mPresenter);
		initView(view);
		initEvent();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Releases the presenter's work when the view goes away. The next onViewCreated builds a
		// new presenter.
		mPresenter.unsubscribe();
	}

	/**
	 * 初始化各个view响应
	 */
	private void initEvent() {
		// RxTextView.textChanges emits the current text as soon as it is subscribed. This is why
		// the combineLatest and withLatestFrom chains below have a value from every source right
		// away.
		final Observable<CharSequence> phoneText = RxTextView.textChanges(mTvPhone);
		final Observable<CharSequence> countryText = RxTextView.textChanges(mTvCountryCode);
		final Observable<CharSequence> msgCodeText = RxTextView.textChanges(mTvMsgCode);

		mTvMsgCode.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Pressing Enter in the code field triggers the send-code button, but only while
				// it is enabled. Returning false lets the key event continue to default handling.
				if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN && mBtnSentMsgCode.isEnabled()) {
					mBtnSentMsgCode.performClick();
				}
				return false;
			}
		});

		Observable<Boolean> phoneFocus = RxView.focusChanges(mTvPhone);
		Observable<Boolean> msgCodeFocus = RxView.focusChanges(mTvMsgCode);

		RxHelper.bindVisibility(mIvClearPhone, phoneText, phoneFocus);
		RxHelper.bindVisibility(mIvClearMsgCode, msgCodeText, msgCodeFocus);

		RxHelper.bindClearOnClick(mIvClearPhone, mTvPhone);
		RxHelper.bindClearOnClick(mIvClearMsgCode, mTvMsgCode);

		// 国家代码选择器
		if(ThemeConfig.isCountryCodeEnabled()) {
			// 设置数据源
			mCountryListAdapter = new PopupListAdapter(getActivity(),
					PopupListAdapter.createItems(Arrays.asList(LoginConstants.COUNTRY_CODES), true));
			// Built once per view. Each tap on the code text or the arrow reuses this popup
			// through showCountryListPopupWindow.
			mCountryListPopup = new ListPopupWindow(getActivity());
			mCountryListPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			mCountryListPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// However the popup closes (item pick, outside touch, or dismissPopupWindow), the
			// arrow flips back down; showing the popup flips it up.
			mCountryListPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					mIvCountryArrow.setImageResource(R.drawable.biz_ic_arrow_down);
				}
			});
			// A modal popup receives all touch and key input while shown. It opens beneath the
			// country-code container.
			mCountryListPopup.setModal(true);
			mCountryListPopup.setAnchorView(mVGRegionCode);
			mCountryListPopup.setAdapter(mCountryListAdapter);
			// 点击国家代码栏弹出
			RxView.clicks(mTvCountryCode).subscribe(new Action1<Void>() {
				@Override
				public void call(Void aVoid) {
					showCountryListPopupWindow();
				}
			});
			// 点击箭头栏弹出
			RxView.clicks(mIvCountryArrow).subscribe(new Action1<Void>() {
				@Override
				public void call(Void aVoid) {
					// 初始化数据
					mCountryListAdapter.updateItems(PopupListAdapter.createItems(Arrays.asList(LoginConstants.COUNTRY_CODES), true));

					// Unlike a tap on the code text, the arrow first replaces the adapter's items
					// with a freshly built list, so selection flags set on the old items are
					// discarded.
					showCountryListPopupWindow();
				}
			});
		}

		// 手机号存在且有效则可以短信验证
		List<Observable<Boolean>> enableSources = new ArrayList<>();
		// Sending a code requires a non-empty phone number that passes RegexUtils.isPhoneNumber.
		// The country code does not affect this check.
		enableSources.add(phoneText.map(new Func1<CharSequence, Boolean>() {
			@Override
			public Boolean call(CharSequence phoneText) {
				return !TextUtils.isEmpty(phoneText) && RegexUtils.isPhoneNumber(phoneText.toString());
			}
		}));

		// With a single source, combineLatest just forwards that value as args[0] to the button's
		// enabled state.
		Observable.combineLatest(enableSources, new FuncN<Boolean>() {
			@Override
			public Boolean call(Object... args) {
				return (Boolean) args[0];
			}
		}).subscribe(new Action1<Boolean>() {
			@Override
			public void call(Boolean aBoolean) {
				mBtnSentMsgCode.setEnabled(aBoolean);
			}
		});

		// 点击获取短信 检查手机号码以及国家区号
		List<Observable<? extends CharSequence>> retrieveSources = new ArrayList<>();
		retrieveSources.add(phoneText);
		retrieveSources.add(countryText);

		// Emits a new RetrieveInfo whenever the phone or country text changes. The intercode is
		// parsed from the country view's current text rather than from args[1], which holds that
		// same text.
		Observable<RetrieveInfo> retrieveInfo = Observable.combineLatest(retrieveSources, new FuncN<RetrieveInfo>() {
			@Override
			public RetrieveInfo call(Object... args) {
				RetrieveInfo retrieveInfo = new RetrieveInfo();
				retrieveInfo.setPartType(AccountGlobal.INSTANCE.getAccountParams().getPartType());
				retrieveInfo.setMobile(args[0].toString());
				retrieveInfo.setIntercode(AppUtils.parseCountryCode(mTvCountryCode.getText().toString()));
				return retrieveInfo;
			}
		});

		// Each click takes the latest RetrieveInfo; clicks before both text streams have emitted
		// would be dropped, but the initial emissions make that immediate.
		RxView.clicks(mBtnSentMsgCode).share()
				.withLatestFrom(retrieveInfo, new Func2<Void, RetrieveInfo, RetrieveInfo>() {
					@Override
					public RetrieveInfo call(Void aVoid, RetrieveInfo retrieveInfo) {
						return retrieveInfo;
					}
				}).filter(new Func1<RetrieveInfo, Boolean>() {
			@Override
			public Boolean call(RetrieveInfo retrieveInfo) {
				// Drops a request with an empty mobile number before it reaches the presenter.
				return !TextUtils.isEmpty(retrieveInfo.getMobile());
			}
		}).subscribe(new Action1<RetrieveInfo>() {
			@Override
			public void call(RetrieveInfo retrieveInfo) {
				mPresenter.requestSmsCode(retrieveInfo);
			}
		});

		// 登录操作 检查区号以及手机号和验证码
		// 传递参数也就是用户登录信息具体内容
		Observable<MobileLoginInfo> loginInfo = Observable.combineLatest(phoneText, msgCodeText, new Func2<CharSequence, CharSequence, MobileLoginInfo>() {
			@Override
			public MobileLoginInfo call(CharSequence phone, CharSequence smscode) {
				MobileLoginInfo info = new MobileLoginInfo();
				// The intercode is filled in only when country codes are enabled; otherwise it
				// keeps MobileLoginInfo's default.
				if(ThemeConfig.isCountryCodeEnabled()) {
					info.setInterCode(AppUtils.parseCountryCode(mTvCountryCode.getText().toString()));
				}
				info.setPartType(AccountGlobal.INSTANCE.getAccountParams().getPartType());
				info.setMobile(phone);
				info.setSmsCode(smscode);
				return info;
			}
		});

		// The login button only needs both fields non-empty, with no phone-format check. For
		// example, phone "123" and code "4" enable it, while clearing either field disables it.
		Observable.combineLatest(phoneText.map(
				new Func1<CharSequence, Boolean>() {
					@Override
					public Boolean call(CharSequence text) {
						return !TextUtils.isEmpty(text);
					}
				}), msgCodeText.map(new Func1<CharSequence, Boolean>() {
			@Override
			public Boolean call(CharSequence text) {
				return !TextUtils.isEmpty(text);
			}
		}), new Func2<Boolean, Boolean, Boolean>() {
			@Override
			public Boolean call(Boolean aBoolean, Boolean aBoolean2) {
				return aBoolean && aBoolean2;
			}
		}).subscribe(new Action1<Boolean>() {
			@Override
			public void call(Boolean aBoolean) {
				mMobileLoginBtn.setEnabled(aBoolean);
			}
		});

		// A click takes the latest MobileLoginInfo. The filter then reads the views again and,
		// when country codes are enabled, also requires country-code text before the login goes
		// ahead.
		RxView.clicks(mMobileLoginBtn).share()
				.withLatestFrom(loginInfo, new Func2<Void, MobileLoginInfo, MobileLoginInfo>() {
					@Override
					public MobileLoginInfo call(Void aVoid, MobileLoginInfo info) {
						// 传递到链路中去
						return info;
					}
				})
				.filter(new Func1<MobileLoginInfo, Boolean>() {
					@Override
					public Boolean call(MobileLoginInfo info) {
						if(ThemeConfig.isCountryCodeEnabled()) {
							return !(TextUtils.isEmpty(mTvCountryCode.getText()) || TextUtils.isEmpty(mTvPhone.getText()) ||
									TextUtils.isEmpty(mTvMsgCode.getText()));
						}

						return !(TextUtils.isEmpty(mTvPhone.getText()) || TextUtils.isEmpty(mTvMsgCode.getText()));
					}
				})
				.subscribe(new Action1<MobileLoginInfo>() {
					@Override
					public void call(MobileLoginInfo info) {
						// 允许用户自定义点击登录的监听
						EPassportSDK.LoginBtnClickListener listener = ThemeConfig.getLoginBtnClickListener();
						// A listener registered in ThemeConfig replaces the presenter's login
						// entirely; the presenter is used only when no listener is set.
						if(listener != null) {
							listener.onMobileLoginClick(info);
						}
						else {
							mPresenter.loginWithMobile(info);
						}
					}
				});

		// The forgot link calls forgetAccOrPwd from BaseLoginFragment. initView shows it only when
		// ThemeConfig enables that feature.
		RxView.clicks(mMobileLoginWarningTv).subscribe(new Action1<Void>() {
			@Override
			public void call(Void aVoid) {
				forgetAccOrPwd();
			}
		});
	}

	private void showCountryListPopupWindow() {
		// Returns without doing anything when country codes are disabled (there is no popup) or
		// the popup is already open.
		if(mCountryListPopup == null || mCountryListPopup.isShowing()) {
			return;
		}

		AppUtils.hideKeyboard(getActivity());
		mCountryListPopup.show();
		// 更新箭头方向
		mIvCountryArrow.setImageResource(R.drawable.biz_ic_arrow_up);
		// ListPopupWindow creates its ListView only on show(), so this lookup has to come after
		// the show call. A new item-click subscription is attached each time the popup is shown.
		ListView listView = mCountryListPopup.getListView();
		if(listView != null) {
			RxAdapterView.itemClicks(listView).subscribe(new Action1<Integer>() {
				@Override
				public void call(Integer position) {
					// 取消之前的选择
					for(PopupListAdapter.CountryItem item : mCountryListAdapter.getItems()) {
						// Clears the first selected item and stops. Only one item is ever marked
						// selected below, so one pass is enough.
						if(item.getSelected()) {
							item.setSelected(false);
							break;
						}
					}

					// 切换选择
					PopupListAdapter.CountryItem selectedItem =
							(PopupListAdapter.CountryItem) mCountryListAdapter.getItem(position);
					// Writing the text into the country field fires countryText, which refreshes
					// the RetrieveInfo used by the next send-code click.
					selectedItem.setSelected(true);
					mTvCountryCode.setText(selectedItem.getText());
					// 刷新
					mCountryListAdapter.notifyDataSetChanged();
					// 关闭
					mCountryListPopup.dismiss();
				}
			});
		}
	}

	// 提供给Activity注销掉自定义PopupWindow的机会
	public void dismissPopupWindow() {
		// Does nothing when the popup was never built or is not showing.
		if(mCountryListPopup != null && mCountryListPopup.isShowing()) {
			mCountryListPopup.dismiss();
		}
	}

	/**
	 * 初始化view引用以及相关属性
	 */
	private void initView(View view) {
		// 引用
		mVGRegionCode = (ViewGroup) view.findViewById(R.id.biz_container_country);
		// Hiding the container does not stop the send-code path from parsing an intercode out of
		// the country text.
		mVGRegionCode.setVisibility(ThemeConfig.isCountryCodeEnabled() ? View.VISIBLE : View.GONE);
		mVGPhone = (ViewGroup) view.findViewById(R.id.biz_container_phone);
		mVGMsgCode = (ViewGroup) view.findViewById(R.id.biz_container_msgcode);
		mIvCountryArrow = (ImageView) view.findViewById(R.id.biz_ic_country_code_arrow);
		mTvCountryLeft = (TextView) view.findViewById(R.id.biz_tv_country_code_left);
		mTvPhoneLeft = (TextView) view.findViewById(R.id.biz_tv_phone_left);
		mTvMsgCodeLeft = (TextView) view.findViewById(R.id.biz_tv_msgcode_left);
		mTvCountryCode = (TextView) view.findViewById(R.id.biz_tv_country_code);
		mTvPhone = (AutoCompleteTextView) view.findViewById(R.id.biz_tv_phone);
		mTvMsgCode = (AutoCompleteTextView) view.findViewById(R.id.biz_tv_msgcode);
		mIvClearPhone = (ImageView) view.findViewById(R.id.biz_ic_clear_phone);
		mIvClearMsgCode = (ImageView) view.findViewById(R.id.biz_ic_clear_msgcode);
		mBtnSentMsgCode = (Button) view.findViewById(R.id.biz_btn_getCode);
		mMobileLoginBtn = (Button) view.findViewById(R.id.biz_login_btn_mobile);
		// Falls back to the default login string when no label was passed to newInstance.
		mMobileLoginBtn.setText(mLoginBtnTxt != null ? mLoginBtnTxt : getString(R.string.biz_account_login));
		mMobileLoginBtn.setBackgroundResource(ThemeConfig.getButtonBackground());
		mMobileLoginWarningTv = (TextView) view.findViewById(R.id.biz_mobile_login_warning_tv);
		mMobileLoginWarningTv.setVisibility(ThemeConfig.isForgotEnabled() ? View.VISIBLE : View.GONE);
		mMobileLoginWarningTv.setTextColor(ContextCompat.getColor(getActivity(), ThemeConfig.getThemeColor()));
	}

	@Override
	public void smsAlreadySend() {
		// After a code is sent, the button stays disabled until countdown reaches 0.
		mBtnSentMsgCode.setText(R.string.biz_retrieve_code_send);
		mBtnSentMsgCode.setEnabled(false);
	}

	@Override
	public void countdown(int second) {
		// For example, countdown(5) shows "5s后重试". countdown(0) first writes "0s后重试", then
		// replaces it with the default label and re-enables the button.
		mBtnSentMsgCode.setText(String.format(Locale.getDefault(), "%ds后重试", second));
		if(second == 0) {
			mBtnSentMsgCode.setText(R.string.biz_retrieve_code);
			mBtnSentMsgCode.setEnabled(true);
		}
	}

	@Override
	public void saveAccountInfo(User loginResult) {
		// Saves the logged-in user through AccountStore, using the fragment's context.
		AccountStore.saveUser(getContext(), loginResult);
	}

	public void setLoginBtnTxt(String loginBtnTxt) {
		// Must be called after onViewCreated has looked up the button; before that, pass the label
		// through newInstance instead.
		mMobileLoginBtn.setText(loginBtnTxt);
	}
}
