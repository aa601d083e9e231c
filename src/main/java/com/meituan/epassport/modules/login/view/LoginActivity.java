/*
 * Hosts the login screen. It applies the ThemeConfig theme before the base class inflates the
 * layout, builds the toolbar, and then attaches a LoginPagerAdapter to a ViewPager whose tab strip
 * is shown only when the login type combines two modes. It registers itself with a
 * KeyboardVisibilityHelper. When the keyboard opens or closes, it slides the logo and main
 * containers and closes any popup on the fragment the adapter reports as current. findView runs
 * before initListener because onVisibilityChanged reads mVGLogo, mVGMain and mPageAdapter.
 */
package com.meituan.epassport.modules.login.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meituan.epassport.R;
import com.meituan.epassport.theme.EPassportTheme;
import com.meituan.epassport.theme.config.ThemeConfig;
import com.meituan.epassport.util.KeyboardVisibilityHelper;
import com.meituan.sankuai.cep.component.zygotekit.BaseTabActivity;
import com.meituan.sankuai.cep.component.zygotekit.BaseToolbarActivity;

public class LoginActivity extends BaseTabActivity implements KeyboardVisibilityHelper.VisibilityListener {

	private ViewPager mViewPager;
	private TabLayout mTabLayout;
	private LoginPagerAdapter mPageAdapter;
	private ViewGroup mVGLogo, mVGMain;
	private ImageView mIvAppLogo;
	private KeyboardVisibilityHelper mKeyboardDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// -1 is treated as "no theme configured", which keeps the default theme. The theme must be
		// set before super.onCreate so the views inflated later pick it up.
		if(ThemeConfig.getThemeRes() != -1) {
			setTheme(ThemeConfig.getThemeRes());
		}

		super.onCreate(savedInstanceState);
		initContentView(R.layout.biz_login_view, true);
		initToolBar();
		findView();
		initListener();
	}

	@Override
	protected BaseToolbarActivity.ToolbarConfig.Builder builder() {
		// Toolbar settings passed to the base tab activity: 18 for the text size and the normal
		// tab colour resource.
		return new BaseToolbarActivity.ToolbarConfig.Builder()
				.setTextSize(18)
				.setTabTextColor(R.color.biz_login_tab_normal);
	}

	private void initToolBar() {
		setToolbarTitle(R.string.biz_account_login);
		setToolbarTitleSize(18f);
		// The back icon is skipped only when the intent's flags are exactly FLAG_ACTIVITY_NEW_TASK
		// | FLAG_ACTIVITY_CLEAR_TASK, which starts this activity as the root of a fresh task.
		// Flags with any extra or missing bit still get the icon.
		if(getIntent().getFlags() != (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)){
			setBackButtonImage(ThemeConfig.getBackIcon());
		}
		// -1 again means unset, so the right-hand text keeps whatever the layout gave it.
		if(ThemeConfig.getRightViewTextRes() != -1) {
			setRightViewText(ThemeConfig.getRightViewTextRes());
		}
		setRightViewTextColor(ThemeConfig.getThemeColor());
		setRightViewTextSize(18);
		View.OnClickListener listener = ThemeConfig.getRightClickListener();
		if(listener != null) {
			setRightClickListener(listener);
		}
	}

	private void initListener() {
		// 监听键盘开启/收起
		mKeyboardDetector = new KeyboardVisibilityHelper();
		mKeyboardDetector.attachToActivity(this);
		mKeyboardDetector.setListener(this);
	}

	private void findView() {
		mVGLogo = (ViewGroup) findViewById(R.id.biz_container_logo);
		mVGMain = (ViewGroup) findViewById(R.id.biz_container_main);
		mIvAppLogo = (ImageView) findViewById(R.id.biz_iv_app_logo);

		// A positive value is taken as a drawable resource id; zero or negative hides the whole
		// logo container.
		if(ThemeConfig.getLogoRes() > 0) {
			mVGLogo.setVisibility(View.VISIBLE);
			mIvAppLogo.setBackgroundResource(ThemeConfig.getLogoRes());
		}
		else {
			mVGLogo.setVisibility(View.GONE);
		}

		mPageAdapter = new LoginPagerAdapter(getSupportFragmentManager(), this);

		mViewPager = (ViewPager) findViewById(R.id.biz_login_viewpager);
		mViewPager.setAdapter(mPageAdapter);
		mTabLayout = (TabLayout) findViewById(R.id.biz_login_tab);

		// 除了两个一起，其余只显示当前唯一的登录方式，不需要tablayout
		EPassportTheme.LoginType type = ThemeConfig.getLoginType();
		// Single-mode types have one page, so no tabs are needed. Every other type shows the tabs.
		if(type == EPassportTheme.LoginType.ACCOUNT || type == EPassportTheme.LoginType.MOBILE) {
			mTabLayout.setVisibility(View.GONE);
		}
		else {
			mTabLayout.setVisibility(View.VISIBLE);
			// 改变tab下划线颜色
			mTabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, ThemeConfig.getThemeColor()));
			// 改变tab文字的颜色选择器
			mTabLayout.setTabTextColors(getResources().getColor(R.color.biz_login_tab_normal), ContextCompat.getColor(this, ThemeConfig.getThemeColor()));
			// setupWithViewPager fills the tabs from the adapter's getPageTitle, which relies on
			// the titles the adapter chose for two-page types.
			mTabLayout.setupWithViewPager(mViewPager);
			mTabLayout.setTabMode(TabLayout.MODE_FIXED);
		}
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		// 键盘开启或关闭时 上推内容
		mVGLogo.animate().translationY(visible ? -mVGLogo.getHeight() : 0).setDuration(100);
		mVGMain.animate().translationY(visible ? -mVGLogo.getHeight() : 0).setDuration(100);

		// 消除所有的自定义PopupWindow 如国家代码选择
		Fragment primaryFragment = mPageAdapter.getPrimaryFragment();
		if(primaryFragment != null) {
			if(primaryFragment instanceof AccountLoginFragment) {
				((AccountLoginFragment) primaryFragment).dismissPopupWindow();
			}

			if(primaryFragment instanceof MobileLoginFragment) {
				((MobileLoginFragment) primaryFragment).dismissPopupWindow();
			}
		}
	}
}
