/*
 * Base activity that hosts a tab bar in which each tab shows one fragment in a shared container. A
 * subclass passes its pages to initSuccessLayout, which copies each page's tab item and fragment
 * class name into two parallel lists, reloads the tab bar and selects the current tab. On failure,
 * initFailLayout shows three fixed tabs that cannot be clicked, plus an error view whose click
 * calls retry. The page list and selected index are saved with the instance state and restored in
 * onCreate through checkData.
 */
package com.dianping.luna.app.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;

import com.dianping.luna.R;
import com.dianping.luna.app.widget.LoadingErrorView;
import com.dianping.luna.app.widget.tab.FragmentPage;
import com.dianping.luna.app.widget.tab.TabAdapter;
import com.dianping.luna.app.widget.tab.TabItem;
import com.dianping.luna.app.widget.tab.TabView;
import com.dianping.luna.dish.main.message.MsgCache;

import java.util.ArrayList;
import java.util.List;

public abstract class LunaTabActivity extends LunaActivity implements TabView.OnTabItemClickListener {

  /**
   * Prefix for fragment tags; it names this base class, so tags are the same for every subclass
   * and stay stable across recreation.
   */
  private final String CLS = LunaTabActivity.class.getName();
  private Context context = this;
  private LoadingErrorView mLayoutFail;
  private View mLayoutSuccess;

  /**
   * Fragment class names from page.getTag(), passed to Fragment.instantiate; index i matches
   * tabItemList index i.
   */
  protected List<String> fragmentList = new ArrayList<String>();
  /**
   * Null until restored from saved state or set by initSuccessLayout; onStart skips tab selection
   * while it is null.
   */
  private ArrayList<FragmentPage> fragmentPageList;
  protected List<TabItem> tabItemList = new ArrayList<TabItem>();

  //TabView
  protected TabAdapter mTabAdapter;
  protected TabView mTabView;
  protected int currentIndex = 0;
  /**
   * True when the activity was recreated from saved state; exposed through isOnRestart.
   */
  private boolean onRestart = false;
  private boolean isFirstResume = true;

  //防止重复初始化
  private boolean isInitSuccess = false;
  protected RelativeLayout rootLayout;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    super.setContentView(R.layout.activity_main_tab);
    // A saved index takes priority; otherwise the launching "index" parameter is used, defaulting
    // to 0.
    if (savedInstanceState != null) {
      onRestart = true;
      currentIndex = savedInstanceState.getInt("index", 0);
    } else {
      onRestart = false;
      currentIndex = getIntParam("index", 0);
    }
    isFirstResume = true;

    // Must run before initView, because the adapter is built over tabItemList, which checkData
    // fills on restore.
    checkData(savedInstanceState);
    initView();
    isGA = false;
  }

  private void initView() {
    rootLayout = (RelativeLayout) findViewById(R.id.rootView);

    mLayoutFail = (LoadingErrorView) findViewById(R.id.layout_fail);

    mLayoutSuccess = findViewById(R.id.fragmentContainer);

    mTabView = (TabView) findViewById(R.id.tabLayout);
    mTabAdapter = new TabAdapter(context, mTabView, tabItemList);
    mTabView.setTabAdapter(mTabAdapter);
  }

  /**
   * Only the first call has any effect, and it resets currentIndex to 0, replacing any restored or
   * requested index.
   */
  protected void initSuccessLayout(ArrayList<FragmentPage> fragmentPageList) {
    //如果已经有值，就不再初始化了
    if (isInitSuccess) {
      return;
    }

    this.fragmentPageList = fragmentPageList;
    currentIndex = 0;

    // Re-enables the clicks that initFailLayout turned off.
    mTabView.setClickEnabled(true);//可点击

    // fillData must run before updateTabView so that reloadTabs draws the new items.
    fillData();
    updateTabView();
    setSelectedTab(currentIndex);

    mLayoutSuccess.setVisibility(View.VISIBLE);
    mLayoutFail.setVisibility(View.GONE);

    isInitSuccess = true;
  }

  protected abstract void retry();

  /**
   * Leaves isInitSuccess false, so a later successful retry can still call initSuccessLayout.
   */
  protected void initFailLayout() {
    TabItem tabItemOrder = new TabItem("订单管理", false, R.drawable.icon_home_order_selected,
        R.drawable.icon_home_order_noraml);
    tabItemOrder.subtitle = "订单管理";
    tabItemOrder.msgKey = "订单管理";
    TabItem tabItemShop = new TabItem("门店管理", false, R.drawable.icon_home_shop_selected,
        R.drawable.icon_home_shop_normal);

    tabItemShop.subtitle = "门店管理";

    tabItemShop.msgKey = "门店管理";
    TabItem tabItemMsg = new TabItem("设置", false, R.drawable.icon_home_setting_selected,
        R.drawable.icon_home_setting_normal);

    tabItemMsg.subtitle = "设置";

    tabItemMsg.msgKey = "设置";
    tabItemList.clear();

    tabItemList.add(tabItemOrder);
    tabItemList.add(tabItemShop);
    tabItemList.add(tabItemMsg);
    mTabView.setClickEnabled(false);//不可点击
    mLayoutFail.setVisibility(View.VISIBLE);
    mLayoutSuccess.setVisibility(View.GONE);
    mLayoutFail.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        retry();
      }
    });
    // Clearing the listeners stops tab clicks from switching fragments while no pages exist.
    mTabView.setOnClickListener(null);
    mTabView.setTabItemClickListener(null);
    mTabAdapter.reloadTabs();
  }

  /**
   * Rebuilds both lists in page order, keeping tab i and fragment i paired; fragmentPageList must
   * be non-null.
   */
  private void fillData() {
    tabItemList.clear();
    fragmentList.clear();
    for (FragmentPage page : fragmentPageList) {
      tabItemList.add(page.getTabItem());
      fragmentList.add(page.getTag());
    }
  }

  @Override protected void onStart() {
    super.onStart();
    if (null != fragmentPageList) {
      // Reapplies the selection after a restart so only the current tab's fragment stays visible.
      setSelectedTab(currentIndex);
    }
  }

  public void setSelectedTab(int index) {
    chooseSpecifiedTab(index);
    mTabView.setSelectedTab(index);
  }

  /**
   * 隐藏除指定Tab以外其他Tab的Fragment
   *
   * @param index 指定tab下标
   */
  private void chooseSpecifiedTab(int index) {
    if (isDestroyed || isFinishing()) {
      return;
    }
    // Only hides the other tabs and never shows or creates the target; with three pages and index
    // 1, the fragments tagged _0 and _2 are hidden if they exist.
    FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
    for (int i = 0; i < fragmentPageList.size(); ++i) {
      if (i != index) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(getFragmentTag(i));
        if (fragment != null) {
          fm.hide(fragment);
        }
      }
    }
    fm.commitAllowingStateLoss();
    // Applies the hides immediately so later tag lookups see the committed state.
    getSupportFragmentManager().executePendingTransactions();
  }

  private String getFragmentTag(int position) {
    // For example, position 2 gives "com.dianping.luna.app.view.LunaTabActivity_2".
    return CLS + "_" + position;
  }

  /**
   * 从保存的状态中恢复页面数据
   */
  private void checkData(Bundle savedInstanceState) {
    if (null != savedInstanceState) {
      // The restored list replaces the field, and fillData then rebuilds the tab and fragment
      // lists from it.
      fragmentPageList = savedInstanceState.getParcelableArrayList("pages");
    }
    if (null != fragmentPageList) {
      fillData();
    }
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    // Stores null when no pages were set, which checkData treats as nothing to restore.
    outState.putParcelableArrayList("pages", fragmentPageList);
    outState.putInt("index", currentIndex);
    super.onSaveInstanceState(outState);
  }

  private void updateTabView() {
    mTabView.setTabItemClickListener(this);
    mTabAdapter.reloadTabs();
  }

  /**
   * Tab点击事件接口实现
   *
   * @param selectedTabIndex 点击的Tab下标
   */
  @Override public void clickItem(int selectedTabIndex) {
    // Out-of-range indexes are ignored; a valid click clears that tab's badge and persists its
    // msgKey through MsgCache.
    if (selectedTabIndex >= 0 && selectedTabIndex < tabItemList.size()) {
      tabItemList.get(selectedTabIndex).visible = false;
      MsgCache.getInstance().persistMsg(tabItemList.get(selectedTabIndex).msgKey);

      mTabAdapter.populateTabs();
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      // Clicking the current tab finds the same fragment twice, so it is hidden and then shown in
      // one transaction, getting fragmentPause followed by fragmentResume.
      Fragment currentFragment =
          getSupportFragmentManager().findFragmentByTag(getFragmentTag(currentIndex));
      Fragment tempFragment =
          getSupportFragmentManager().findFragmentByTag(getFragmentTag(selectedTabIndex));
      if (currentFragment != null) {
        transaction.hide(currentFragment);
        if (currentFragment instanceof FragmentLifecycle) {
          ((FragmentLifecycle) currentFragment).fragmentPause();
        }
      }
      currentIndex = selectedTabIndex;
      // Fragments are created on first visit, using the page's extras, and tagged by index so
      // later clicks can find them.
      if (tempFragment == null) {
        Fragment newFragment =
            Fragment.instantiate(context, fragmentList.get(selectedTabIndex), fragmentPageList.get(selectedTabIndex).getExtras());
        transaction.add(R.id.fragmentContainer, newFragment, getFragmentTag(selectedTabIndex));
      } else {
        transaction.show(tempFragment);
        if (tempFragment instanceof FragmentLifecycle) {
          ((FragmentLifecycle) tempFragment).fragmentResume();
        }
      }
      transaction.commitAllowingStateLoss();
      getSupportFragmentManager().executePendingTransactions();
    }
  }

  /**
   * 隐藏对应Tab上角标
   *
   * @param index tab下标
   */
  public void hideSuperscriptAtTabIndex(int index) {
    // Bounds come from fragmentPageList, which matches tabItemList after fillData.
    if (index >= 0 && index < getTabSize()) {
      tabItemList.get(index).visible = false;
      mTabAdapter.populateTabs();
    }
  }

  /**
   * 显示对应Tab上的角标
   *
   * @param index tab下标
   */
  public void showSuperscriptAtTabIndex(int index) {
    if (index >= 0 && index < getTabSize()) {
      tabItemList.get(index).visible = true;
      mTabAdapter.populateTabs();
    }
  }

  protected int getTabSize() {
    return fragmentPageList.size();
  }

  protected Fragment getFragmentAtIndex(int index) {
    return getSupportFragmentManager().findFragmentByTag(getFragmentTag(index));
  }

  public boolean isOnRestart() {
    return onRestart;
  }

  @Override public void onShopChange() {
    super.onShopChange();
    // Fragments for tabs that were never opened do not exist yet and are skipped.
    for (int i = 0; i < fragmentList.size(); ++i) {
      Fragment fragment = getFragmentAtIndex(i);
      if (fragment != null && fragment instanceof LunaFragment) {
        ((LunaFragment) fragment).onShopChange();
      }
    }
  }
}
