/*
 * Base screen for the app: it builds a custom action bar above the content, passes lifecycle
 * events to a PushLifecycleHelper, and tracks one managed dialog at a time. It also wraps the
 * account and location services, and opens a feedback dialog after a long, still press. onCreate
 * inflates and inserts the bar, then registers a back-stack listener and an account listener.
 * onPostCreate and each back-stack change post message 1 with a 300 ms delay, and its handler
 * rebuilds the bar through the top fragment or onCreateActionBar. Location listening runs from
 * onResume to onPause, while the account listener lives from onCreate to onDestroy. Most methods
 * first check the static changeQuickRedirect and, when PatchProxy supports the call, hand it off
 * and skip their own body.
 */
package com.dianping.luna.app.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dianping.archive.DPObject;
import com.dianping.argus.spider.FeedbackDialog;
import com.dianping.holy.framework.services.account.AccountListener;
import com.dianping.holy.framework.services.account.AccountService;
import com.dianping.holy.framework.services.account.LoginListener;
import com.dianping.holy.framework.services.location.LocationListener;
import com.dianping.holy.framework.services.location.LocationService;
import com.dianping.holybase.app.HolyActivity;
import com.dianping.holybase.service.locationservice.model.Location;
import com.dianping.luna.R;
import com.dianping.luna.app.model.UserProfile;
import com.dianping.luna.app.utils.TextUtils;
import com.dianping.luna.app.widget.ActionBar;
import com.dianping.luna.app.widget.LoadingErrorView;
import com.dianping.luna.app.widget.MessageDialog;
import com.dianping.luna.app.widget.OneButtonDialog;
import com.dianping.luna.app.widget.WeakActivityHandler;
import com.dianping.model.SimpleMsg;
import com.dianping.titans.view.ViewUtils;
import com.google.gson.Gson;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements the account, login and location listener interfaces with empty callbacks, so
 * subclasses override only the ones they need.
 */
@SuppressLint("Registered")
public class LunaActivity extends HolyActivity implements AccountListener, LoginListener,
		LocationListener {

	/**
	 * When non-null, each method that checks it asks PatchProxy whether the call is supported and,
	 * if so, dispatches to it and returns without running its own body; while null, every body
	 * here runs as written.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	/**
	 * DSACTIONBAR makes onCreate inflate and insert the custom bar; NONE skips the bar and makes
	 * getTitleBarMode report NONE.
	 */
	public enum ActionBarType{
		DSACTIONBAR,
		NONE;

		public static ChangeQuickRedirect changeQuickRedirect;
	};
	/**
	 * Ids stored in managedDialogId for the dialog currently tracked; 0 means nothing is tracked,
	 * which dismissDialog treats as nothing to do.
	 */
	protected final static int DLG_PROGRESS = 64005;
	protected final static int DLG_MESSAGE = 64006;
	protected final static int DLG_INPUT = 64007;
	protected final static int DLG_SIMPLE = 64016;

	private AlertDialog mDialog;
	/**
	 * Weak cache for getFailedView: the view is reused while something else still holds it and is
	 * inflated again once it has been collected.
	 */
	private WeakReference<View> errorView;

	/**
	 * State of the tracked dialog; dismissDialog clears these fields together with managedDialog
	 * and managedDialogId.
	 */
	protected String dlgProgressTitle;
	protected SimpleMsg dlgMessage;
	protected DPObject dpojbDlgMessage;
	protected Dialog managedDialog;
	protected int managedDialogId = 0;

	private PushLifecycleHelper mActivityDelegate;
	/**
	 * Evaluated at construction by calling actionBarType(), so an override in a subclass runs
	 * before that subclass's constructor body and must not depend on its own fields.
	 */
	private boolean isActionBarShowing = actionBarType() != ActionBarType.NONE;


	private ActionBar actionBar;
	/**
	 * Coordinates of the last ACTION_DOWN, compared with each ACTION_MOVE to cancel a pending
	 * feedback long press.
	 */
	float dX, dY;
	/**
	 * One Toast reused by showToast, so a new message replaces the old text instead of queuing
	 * another toast.
	 */
	Toast toast;
	/**
	 * Shared by every instance as the default page info handed to the feedback dialog.
	 */
	private static JSONObject emptyJSON = new JSONObject(); 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 556)) {
			PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 556);
			return;
		}
		// setTheme has to run before super.onCreate so the theme applies to the window that call
		// sets up.
		setTheme(activityTheme());
		super.onCreate(savedInstanceState);
		// Created right after super.onCreate, so onStart, onResume, onPause, onStop and onDestroy
		// can all forward to it in step with the activity.
		mActivityDelegate = new PushLifecycleHelper(this);
		mActivityDelegate.onActivityCreated(this, savedInstanceState);
		// The bar exists only when both actionBarType() is DSACTIONBAR and isTitleBarEnabled() is
		// true; otherwise actionBar stays null, and the methods here that touch it check for that.
		if(actionBarType() == ActionBarType.DSACTIONBAR && isTitleBarEnabled()){
			actionBar = (ActionBar) LayoutInflater.from(this).inflate(R.layout.ds_action_bar, null, false);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.dipToPx(this, 50.0F));
			actionBar.setLayoutParams(params);
			initActionBar();
		}
		// After a fragment transaction the bar is rebuilt 300 ms later for whichever fragment now
		// fills the content container.
		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {

			@Override
			public void onBackStackChanged() {
				if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 523)){
					PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 523);
					return;
				}
				mHander.sendEmptyMessageDelayed(1, 300);
			}
		});
		// Removed again in onDestroy, so the add and remove stay paired.
		accountService().addAccountListener(this);
	}

	private int activityTheme(){
		return R.style.LunaAppTheme;
	}

	public boolean isActionBarShowing() {
		return isActionBarShowing;
	}

	/**
	 * Subclasses override this to drop the bar; it also decides isTitleBarEnabled through
	 * getTitleBarMode.
	 */
	public ActionBarType actionBarType(){
		return ActionBarType.DSACTIONBAR;
	}

	public ActionBar actionBar(){
		return actionBar;
	}

	/**
	 * false keeps the ActionBar out even with DSACTIONBAR; by default it follows getTitleBarMode.
	 */
	public boolean isTitleBarEnabled() {
		return getTitleBarMode() != TitleBarMode.NONE;
	}

	/**
	 * NONE maps to TitleBarMode.NONE and any other type to ACTION_BAR, which then drives
	 * isTitleBarEnabled.
	 */
	public TitleBarMode getTitleBarMode() {
		return actionBarType() == ActionBarType.NONE ? TitleBarMode.NONE : TitleBarMode.ACTION_BAR;
	}

	/**
	 * No screen here closes on a swipe; kept for screens that say so.
	 */
	public boolean isSwipeBackEnabled() {
		return false;
	}

	/**
	 * Called when the merchant switched shops (broadcast com.dianping.luna.SHOP_CHANEG).
	 */
	public void onShopChange() {
	}

	/**
	 * Keeps the window title and the custom bar in step; when there is no bar, only the window
	 * title changes.
	 */
	@Override
	public void setTitle(CharSequence title) {
		if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{title}, this, changeQuickRedirect, false, 557)){
			PatchProxy.accessDispatchVoid(new Object[]{title}, this, changeQuickRedirect, false, 557);
			return;
		}
		super.setTitle(title);
		if(actionBar != null){
			actionBar.setTitle(title);
		}
	}

	/**
	 * Called once from onCreate right after inflation. The Up button goes through onBackPressed,
	 * so it follows the same back handling as the hardware key. It ends by attaching the bar and
	 * copying the current title into it, because title changes made before the bar existed never
	 * reached it.
	 */
	private void initActionBar(){
		if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 558)){
			PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 558);
			return;
		}
		actionBar.setBackgroundColor(getResources().getColor(R.color.actionbarBackground));
		actionBar.setHomeAsUpResource(R.drawable.h5_luna_custom_back);
		actionBar.setHomeAsUpListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 516)){
					PatchProxy.accessDispatchVoid(new Object[]{view}, this, changeQuickRedirect, false, 516);
					return;
				}
				onBackPressed();
			}
		});
		placeTitle();
		setTitle(getTitle());
	}

	/**
	 * Puts the bar at index 0 of the LinearLayout holding the content frame, so it sits above the
	 * content. The bar was inflated without a parent, so getRootView() gives the bar itself. If
	 * the frame is missing or its parent is not a LinearLayout, the bar is not added to the
	 * window, though the field is still set.
	 */
	private void placeTitle(){
		if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 559)){
			PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 559);
			return;
		}
		if(actionBarType() == ActionBarType.NONE){
			return;
		}
		FrameLayout root = ((FrameLayout) findViewById(android.R.id.content));
		if (root != null) {
			if(root.getParent() instanceof LinearLayout){
				LinearLayout parent = (LinearLayout) root.getParent();
				parent.addView(actionBar.getRootView(), 0);
			}
		}
	}

	/**
	 * custom is the layout id passed to setFeatureInt. The internal title container id is found
	 * through reflection and read by parsing the field value's string form. Any exception, such as
	 * the class or field being absent or the container not found, is swallowed, and the steps
	 * after it are skipped.
	 */
	public void setCustomTitleFeatureInt(int custom){
		if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{custom}, this, changeQuickRedirect, false, 560)){
			PatchProxy.accessDispatchVoid(new Object[]{custom}, this, changeQuickRedirect, false, 560);
			return;
		}
		// 通过反射清空系统标题容器，再设置自定义标题
		try {
			Class<?> R_id = Class.forName("com.android.internal.R$id");
			final Field f = R_id.getField("title_container");
			final String tmpString = f.get(null).toString();
			final int titleId = Integer.parseInt(tmpString);
			final ViewGroup title = (ViewGroup) getWindow().findViewById(titleId);
			title.removeAllViews();
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, custom);
		} catch (Exception e) {
		}
	}

	/**
	 * Acts only on a change of state; the flag is updated even when there is no bar, so
	 * isActionBarShowing reports the last requested state.
	 */
	public void hideActionBar(){
		if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 561)){
			PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 561);
			return;
		}
		if(isActionBarShowing){
			isActionBarShowing = false;
			if(actionBarType() == ActionBarType.DSACTIONBAR && actionBar != null){
				actionBar.hide();
			}
		}
	}

	public void showActionBar(){
		if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 562)){
			PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 562);
			return;
		}
		if(!isActionBarShowing){
			isActionBarShowing = true;
			if(actionBarType() == ActionBarType.DSACTIONBAR && actionBar != null){
				actionBar.show();
			}
		}
	}

	/**
	 * Posts the same delayed message 1 used for back-stack changes, so the bar is first built once
	 * content and fragments added during onCreate are in place.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 563)){
			PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 563);
			return;
		}
		super.onPostCreate(savedInstanceState);
		mHander.sendEmptyMessageDelayed(1, 300);
	}

	/**
	 * Handles only message 1. A LunaFragment in the content container rebuilds the bar itself; for
	 * any other fragment or none, the activity's own invalidateActionBar runs.
	 */
	private final Handler mHander = new WeakActivityHandler(this) {

		@Override
		public void onMessage(Message message) {
			if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{message}, this, changeQuickRedirect, false, 527)){
				PatchProxy.accessDispatchVoid(new Object[]{message}, this, changeQuickRedirect, false, 527);
				return;
			}
			if (message.what == 1) {
				final Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
				if(fragment instanceof LunaFragment){
					((LunaFragment)fragment).invalidateActionBar();
				}else{
					invalidateActionBar();
				}
			}
		}
	};

	/**
	 * Clears the bar and then lets onCreateActionBar fill it again; it is final so this
	 * reset-then-build order stays fixed. Without a bar it does nothing.
	 */
	public final void invalidateActionBar(){
		if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 564)){
			PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 564);
			return;
		}
		if(actionBar != null){
			actionBar.reset();
			onCreateActionBar(actionBar);
		}
	}

	/**
	 * Hook for subclasses to add bar content; it always receives a bar that has just been reset.
	 */
	public void onCreateActionBar(ActionBar actionbar){}

	/**
	 * If the default back handling throws, this calls the framework FragmentManager's
	 * noteStateNotSaved by reflection on API 11 and above and then retries once. A second failure
	 * is swallowed, so that back press has no effect.
	 */
	@Override
	public void onBackPressed() {
		if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 565)){
			PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 565);
			return;
		}
		try {
			super.onBackPressed();
		} catch (Exception ex) {
			try {
				if (Build.VERSION.SDK_INT >= 11) {
					final Method method = getFragmentManager().getClass()
							.getMethod("noteStateNotSaved");

					method.invoke(getFragmentManager());
				}
				super.onBackPressed();
			} catch (Exception e) {
			}			
		}
	}

	@Override
	protected void onStart() {
		if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 566)){
			PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 566);
			return;
		}
		super.onStart();
		mActivityDelegate.onActivityStarted(this);
	}

	@Override
	protected void onStop() {
		if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 567)){
			PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 567);
			return;
		}
		super.onStop();
		mActivityDelegate.onActivityStopped(this);
	}

	/**
	 * If a location is already known, it is delivered at once through onLocationChanged instead of
	 * waiting for the next update; startLocate follows only when locationCare() is true.
	 */
	@Override
	protected void onResume() {
		if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 568)){
			PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 568);
			return;
		}
		super.onResume();

		mActivityDelegate.onActivityResumed(this);

		locationService().addLocationListener(this);
		if (location() != null) {
			onLocationChanged(locationService());
		}
		if (locationCare()) {
			startLocate();
		}

	}

	/**
	 * Asks for a refresh only while no city is known, meaning an id of 0 or below; with a positive
	 * city id it does nothing.
	 */
	public void startLocate() {
		if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 569)){
			PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 569);
			return;
		}
		if (locationService().getCityId() <= 0) {
			locationService().refresh();
		}
	}

	/**
	 * 定位是否关注好，也就是Activity(或者fragment生命周期中是否网络服务用到了locationService)
	 * 如果用到了，则这个返回true
	 */
	public boolean locationCare(){
		return false;
	}

	@Override
	protected void onPause() {
		if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 570)){
			PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 570);
			return;
		}
		super.onPause();
		mActivityDelegate.onActivityPaused(this);
		locationService().removeLocationListener(this);
	}

	/**
	 * Dismisses any dialog still referenced so it does not outlive the window, and unregisters
	 * from the account service before the superclass tears down.
	 */
	@Override
	protected void onDestroy() {
		if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 571)){
			PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 571);
			return;
		}
		mActivityDelegate.onActivityDestroyed(this);
		if (mDialog != null) {
			mDialog.dismiss();
		}
		if (managedDialog != null) {
			managedDialog.dismiss();
		}
		accountService().removeAccountListener(this);
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 572)){
			PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 572);
			return;
		}
		super.onLowMemory();
	}

	// 获取经纬度
	@Override
	public Location location() {
		if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 573)){
			return (Location) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 573);
		}
		Location location = null;
		if (locationService().getLocation() != null) {
			try {
				location = locationService().getLocation().decodeToObject(Location.ARCHIVE_CREATOR);
			} catch (Exception e) {

			}

		}
		return location;
	}

	/**
	 * Requires both a parsed profile and a non-empty token; either one alone gives false. Each
	 * call parses the profile again through getAccount.
	 */
	public boolean isLogined(){
		if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 574)){
			return (Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 574);
		}
		if (getAccount() != null && !TextUtils.isEmpty((CharSequence) accountService().getToken())) {
			return true;
		}
		return false;
	}

	/**
	 * Converts the account service's JSON profile with Gson on every call; a null profile yields
	 * null.
	 */
	public UserProfile getAccount() {
		if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 575)){
			return (UserProfile) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 575);
		}
		JSONObject profile = accountService().getProfile();
		UserProfile userProfile = null;
		if(profile != null){
			Gson gson = new Gson();
			userProfile = gson.fromJson(profile.toString(), UserProfile.class);
		}
		return userProfile;
	}

	/**
	 * Goes to the lifecycle helper only when isNeedLogout() allows it, which it does unless a
	 * subclass overrides it.
	 */
	public void logout() {
		if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 576)){
			PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 576);
			return;
		}
		if (isNeedLogout()) {
			mActivityDelegate.logoutIfNeeded();
		}
	}

	public boolean isNeedLogout(){
		return true;
	}

	/**
	 * Defaults for the check methods further down; a subclass returns false to skip the matching
	 * check.
	 */
	public boolean isNeedCheckNotification(){
		return true;
	}

	public boolean isNeedCheckBluetooth(){
		return true;
	}

	public boolean isNeedCheckPrinter(){
		return true;
	}

	/**
	 * Does nothing once the activity is destroyed; otherwise it closes the tracked dialog before
	 * handing this activity to the account service's login.
	 */
	public void gotoLogin() {
		if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 577)){
			PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 577);
			return;
		}
		if (!isDestroyed) {
			dismissDialog();
			accountService().login(this);
		}
	}

	/**
	 * Same as gotoLogin() but passes the list on to loginWithCookies.
	 */
	public void gotoLogin(List<com.dianping.apache.http.a> list) {
		if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{list}, this, changeQuickRedirect, false, 578)){
			PatchProxy.accessDispatchVoid(new Object[]{list}, this, changeQuickRedirect, false, 578);
			return;
		}
		if (!isDestroyed) {
			dismissDialog();
			accountService().loginWithCookies(this, list);
		}
	}

	@Override
	public void onAccountChanged(AccountService accountService) {

	}

	@Override
	public void onProfileChanged(AccountService accountService) {

	}

	@Override
	public void onLocationChanged(LocationService locationService) {
	}

	@Override
	public void onLoginSuccess(AccountService accountService) {
	}

	public void onLoginCancel(AccountService accountService) {

	}

	/**
	 * Uses Toast.LENGTH_LONG.
	 */
	public void showToast(String i) {
		if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{i}, this, changeQuickRedirect, false, 579)){
			PatchProxy.accessDispatchVoid(new Object[]{i}, this, changeQuickRedirect, false, 579);
			return;
		}
		showToast(i, Toast.LENGTH_LONG);
	}

	/**
	 * Makes the shared toast on first use and later only updates its text and duration before
	 * showing it again.
	 */
	public void showToast(String i, int lastTime) {
		if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{i, lastTime}, this, changeQuickRedirect, false, 580)){
			PatchProxy.accessDispatchVoid(new Object[]{i, lastTime}, this, changeQuickRedirect, false, 580);
			return;
		}
		// 在finishing的状态下，是无法addview的
		if (!isFinishing()) {
			if (toast == null) {
				toast = Toast.makeText(this, i, lastTime);
			} else {
				toast.setText(i);
				toast.setDuration(lastTime);
			}
			toast.show();
		}
	}

	@Override
	public void showShortToast(String i) {
		if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{i}, this, changeQuickRedirect, false, 581)){
			PatchProxy.accessDispatchVoid(new Object[]{i}, this, changeQuickRedirect, false, 581);
			return;
		}
		showToast(i,Toast.LENGTH_SHORT);
	}

	/**
	 * Returns early when nothing is tracked, so a progress dialog whose cancel already reset the
	 * id to 0 is not touched. Otherwise it dismisses the dialog if it is still showing and clears
	 * all tracked state.
	 */
	public void dismissDialog() {
		if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 582)){
			PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 582);
			return;
		}
		if (isDestroyed || managedDialogId == 0) {
			return;
		}

		if (managedDialog != null && managedDialog.isShowing()) {
			managedDialog.dismiss();
		}

		dlgProgressTitle = null;
		dlgMessage = null;
		dpojbDlgMessage = null;
		managedDialogId = 0;
		managedDialog = null;

	}

	public void showProgressDialog() {
		if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 583)){
			PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 583);
			return;
		}
		showProgressDialog(null);
	}

	/**
	 * Refuses to open while any tracked dialog of any kind is showing, so repeated calls keep the
	 * first one. A null or empty title leaves the dialog untitled, and the search key is consumed
	 * while it is up.
	 */
	public void showProgressDialog(String title) {
		if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{title}, this, changeQuickRedirect, false, 584)){
			PatchProxy.accessDispatchVoid(new Object[]{title}, this, changeQuickRedirect, false, 584);
			return;
		}
		if (isDestroyed || (managedDialog != null && managedDialog.isShowing())) {
			return;
		}
		dlgProgressTitle = title;
		Dialog dialog = new Dialog(this, R.style.progreddDialog);
		if (!TextUtils.isEmpty((CharSequence) title)) {
			dialog.setTitle(title);
		}
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{dialog}, this, changeQuickRedirect, false, 521)){
					PatchProxy.accessDispatchVoid(new Object[]{dialog}, this, changeQuickRedirect, false, 521);
					return;
				}
				// Resets the id only if the progress dialog is still the tracked one, so a dialog
				// tracked later keeps its id.
				if (managedDialogId == DLG_PROGRESS) {
					managedDialogId = 0;
				}
				dlgProgressTitle = null;
				onProgressDialogCancel();
			}
		});

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				return false;
			}
		});

		managedDialogId = DLG_PROGRESS;
		managedDialog = dialog;
		dialog.show();

		dialog.setContentView(R.layout.layout_progress_dialog);	
	}

	/**
	 * Hook run after the user cancels the progress dialog.
	 */
	public void onProgressDialogCancel() {

	}

	/**
	 * Builds and shows a two-button message dialog and tracks it under DLG_MESSAGE. Tracking moves
	 * to this dialog, so dismissDialog and onDestroy act on it alone.
	 */
	public void showMessageDialog(String title,
			String message,
			String positiveTitle,
			final DialogInterface.OnClickListener poClickListener,
			String negativeTitle,
			final DialogInterface.OnClickListener negClickListener) {
		if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{title, message, positiveTitle, poClickListener, negativeTitle, negClickListener}, this, changeQuickRedirect, false, 585)){
			PatchProxy.accessDispatchVoid(new Object[]{title, message, positiveTitle, poClickListener, negativeTitle, negClickListener}, this, changeQuickRedirect, false, 585);
			return;
		}
		MessageDialog.Builder builder = new MessageDialog.Builder(this);
		builder.setTitle(title)
			.setMessage(message)
			.setPositiveButton(positiveTitle, poClickListener)
			.setNegativeButton(negativeTitle, negClickListener);
		MessageDialog messageDialog = builder.create();
		managedDialog = messageDialog;
		managedDialogId = DLG_MESSAGE;
		messageDialog.show();
	}

	/**
	 * Tracked the same way under DLG_INPUT; the body is an inflated input layout whose EditText
	 * shows the hint.
	 */
	public void showInputDialog(String title,
			String hint,
			String positiveTitle,
			final DialogInterface.OnClickListener poClickListener,
			String negativeTitle,
			final DialogInterface.OnClickListener negClickListener) {
		if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{title, hint, positiveTitle, poClickListener, negativeTitle, negClickListener}, this, changeQuickRedirect, false, 586)){
			PatchProxy.accessDispatchVoid(new Object[]{title, hint, positiveTitle, poClickListener, negativeTitle, negClickListener}, this, changeQuickRedirect, false, 586);
			return;
		}
		final View editView = LayoutInflater.from(this).inflate(R.layout.dialog_message_input_content, null, false);
		EditText editText = ((EditText)editView.findViewById(R.id.dialog_input_edittext));
		editText.setHint(hint);
		MessageDialog.Builder builder = new MessageDialog.Builder(this);
		builder.setTitle(title)
			.setCustomView(editView)
			.setPositiveButton(positiveTitle, poClickListener)
			.setNegativeButton(negativeTitle, negClickListener);
		MessageDialog messageDialog = builder.create();
		managedDialog = messageDialog;
		managedDialogId = DLG_INPUT;
		messageDialog.show();
	}

	/**
	 * Same alert without a title.
	 */
	public void showSimpleAlertDialog(String message, String positiveTitle, final DialogInterface.OnClickListener poClickListener) {
		if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{message, positiveTitle, poClickListener}, this, changeQuickRedirect, false, 587)){
			PatchProxy.accessDispatchVoid(new Object[]{message, positiveTitle, poClickListener}, this, changeQuickRedirect, false, 587);
			return;
		}
		showSimpleAlertDialog(null, message, positiveTitle, poClickListener);
	}

	/**
	 * Single-button alert tracked under DLG_SIMPLE, with the same tracking rules as
	 * showMessageDialog.
	 */
	public void showSimpleAlertDialog(String title, String message, String positiveTitle, final DialogInterface.OnClickListener poClickListener){
		if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{title, message, positiveTitle, poClickListener}, this, changeQuickRedirect, false, 588)){
			PatchProxy.accessDispatchVoid(new Object[]{title, message, positiveTitle, poClickListener}, this, changeQuickRedirect, false, 588);
			return;
		}
		OneButtonDialog.OneButtonDialogBuilder builder = new OneButtonDialog.OneButtonDialogBuilder(this);
		builder.setTitle(title);
		builder.setMessage(message).setPositiveButton(positiveTitle, poClickListener);
		OneButtonDialog oneButtonDialog = builder.create();
		managedDialog = oneButtonDialog;
		managedDialogId = DLG_SIMPLE;
		oneButtonDialog.show();
	}

	/**
	 * Handled entirely by the lifecycle helper.
	 */
	public void showPushDialog(Context context, String url, String title, String message, int delayTime){
		if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, url, title, message, delayTime}, this, changeQuickRedirect, false, 589)){
			PatchProxy.accessDispatchVoid(new Object[]{context, url, title, message, delayTime}, this, changeQuickRedirect, false, 589);
			return;
		}
		mActivityDelegate.showPushDialog(context, url, title, message, delayTime);
	}

	/**
	 * Each of the three checks below runs only when its isNeedCheck flag is true, and the work
	 * itself is done by the helper.
	 */
	protected void checkNotificationIsOpen(){
		if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 590)){
			PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 590);
			return;
		}
		if (isNeedCheckNotification()) {
			mActivityDelegate.checkNotificationPermission();
		}
	}

	protected void checkBluetoothIsOpen(){
		if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 591)){
			PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 591);
			return;
		}
		if (isNeedCheckBluetooth()) {
			mActivityDelegate.showPrinterDisconnectDialog();
		}
	}

	protected void checkPrinterIsConnect(){
		if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 592)){
			PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 592);
			return;
		}
		if (isNeedCheckPrinter()) {
			mActivityDelegate.showPrinterConnectedToast();
		}
	}

	/**
	 * Reuses the cached view while it is still referenced; otherwise it inflates a new one and
	 * caches it weakly. The message goes into its text1 view. The view is returned, with the retry
	 * listener set, only if it is a LoadingErrorView; any other layout root gives null.
	 */
	protected View getFailedView(String msg, LoadingErrorView.RetryListener retryListener) {
		if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{msg, retryListener}, this, changeQuickRedirect, false, 593)){
			return (View) PatchProxy.accessDispatch(new Object[]{msg, retryListener}, this, changeQuickRedirect, false, 593);
		}
		View ret = errorView == null ? null : errorView.get();
		if (ret == null) {
			ret = getLayoutInflater().inflate(R.layout.layout_error, null, false);
			errorView = new WeakReference<View>(ret);
		}
		((TextView)ret.findViewById(android.R.id.text1)).setText(msg);
		if(ret instanceof LoadingErrorView){
			((LoadingErrorView) ret).setCallBack(retryListener);
			return ret;
		}
		return null;
	}

	/**
	 * dispatchTouchEvent的时候获取的pageinfo，将用于FeedbackDialog
	 */
	protected JSONObject getPageInfoJSON(){
		return emptyJSON;
	}



	/**
	 * A press counts when the finger stays within 20 px of the down point on both axes and is
	 * lifted more than the system long-press timeout plus 2000 ms later; with a 500 ms timeout
	 * that is over 2500 ms. saveScreenshot runs before the dialog opens. If the dialog is shown,
	 * the UP event is consumed and never reaches the views; every other event goes on to the
	 * default dispatch.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{ev}, this, changeQuickRedirect, false, 594)){
			return (Boolean) PatchProxy.accessDispatch(new Object[]{ev}, this, changeQuickRedirect, false, 594);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startTime = System.currentTimeMillis();
			isLongClick = true;
			dX = ev.getX();
			dY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (isLongClick&&System.currentTimeMillis() - startTime > ViewConfiguration.getLongPressTimeout() + 2000 ) {
				if(FeedbackDialog.showFeedbackDialog(this, getPageUrl(), FeedbackDialog.saveScreenshot(this), getPageInfoJSON()))
					return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if(Math.abs(ev.getX()-dX)>MOVE_DISTANCE_VALVE||Math.abs(ev.getY()-dY)>MOVE_DISTANCE_VALVE){
				isLongClick = false;
			}
			break;
		}

		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * 打印机连接状态变化时的回调，子类可以override这个方法
	 * @param context
	 * @param intent
	 */
	public void printerConnectChanged(Context context, Intent intent) {
		if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, intent}, this, changeQuickRedirect, false, 595)){
			PatchProxy.accessDispatchVoid(new Object[]{context, intent}, this, changeQuickRedirect, false, 595);
			return;
		}
		String action = intent.getAction();
		if (action.equalsIgnoreCase("com.dianping.luna.print.state.changed")) {
			int state = intent.getIntExtra("state", -1);
			boolean auto = intent.getBooleanExtra("auto", true);
			if (state == 1 && auto) {
				showPushDialog(this, "luna://home", "点餐管家", "打印机连接成功", 0);
			}
		}
	}
	
	/**
	 * Pixels a finger may drift on either axis before the press stops counting as a feedback long
	 * press.
	 */
	final private int MOVE_DISTANCE_VALVE = 20;
	/**
	 * Time of the last ACTION_DOWN in milliseconds, checked on ACTION_UP.
	 */
	long startTime = 0;
	/**
	 * Set on each ACTION_DOWN and cleared once a move goes past MOVE_DISTANCE_VALVE.
	 */
	boolean isLongClick = true;
}
