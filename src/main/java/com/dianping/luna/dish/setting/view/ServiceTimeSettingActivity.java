/*
 * Lets a shop owner edit its ordering-service settings: a master service switch, three
 * sub-switches, a list of business time ranges and a list of pickup time ranges, all written into
 * the shared ShopBusinessConfig. onCreate loads the config from ShopConfigHolder, sets up the
 * switches and builds one ServiceTimeItem row per stored range. Tapping a row's time slides in a
 * shared hour/minute picker, and the confirm button validates that row through updateTimeItem
 * before adding its range to the matching list. onBackPressed runs the final checks, and
 * saveTimeSettings copies the lists back into the config and sends them only when the config has
 * changed. Every method first offers its call to PatchProxy and runs its own body only when that
 * redirect is not taken.
 */
package com.dianping.luna.dish.setting.view;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dianping.atlas.judas.GAHelper;
import com.dianping.atlas.judas.GAParams;
import com.dianping.atlas.judas.GAType;
import com.dianping.holy.ui.display.DisplayUtil;
import com.dianping.holybase.util2.CollectionUtils;
import com.dianping.luna.R;
import com.dianping.luna.app.mvp.model.RequestResult;
import com.dianping.luna.app.mvp.model.ResultListener;
import com.dianping.luna.app.widget.NumberPicker;
import com.dianping.luna.app.widget.SingleCellViewWitchSwitch;
import com.dianping.luna.dish.order.model.ShopConfigManager;
import com.dianping.luna.dish.setting.bean.BusinessPeriod;
import com.dianping.luna.dish.setting.bean.ReservePeriod;
import com.dianping.luna.dish.setting.bean.ShopBusinessConfig;
import com.dianping.luna.dish.setting.model.OpeningTime;
import com.dianping.luna.dish.setting.model.OrderDishSettingModel;
import com.dianping.luna.dish.setting.model.ShopConfigHolder;
import com.dianping.luna.dish.setting.view.widget.BaseSettingActivity;
import com.dianping.luna.dish.setting.view.widget.ServiceTimeItem;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * One screen for two parallel lists: business rows live in container with mValidServiceTimeList,
 * pickup rows in reserveTimeContainer with mValidReserveTimeList. curTimeRangePicker chooses which
 * pair the shared picker, validators and add/remove helpers act on.
 */
public class ServiceTimeSettingActivity extends BaseSettingActivity implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    private LinearLayout container;
    private NumberPicker leftNumberPicker, rightNumberPicker;
    /**
     * Holds only committed business ranges, in the same order as the rows in container. A row that
     * is new, unfinished or invalid is missing from this list, so a list size below the row count
     * means such a row exists.
     */
    private final ArrayList<OpeningTime> mValidServiceTimeList = new ArrayList<>();
    /**
     * Pickup counterpart of mValidServiceTimeList. It pairs with reserveTimeContainer and follows
     * the same rule: only committed ranges, kept in row order.
     */
    private final ArrayList<OpeningTime> mValidReserveTimeList = new ArrayList<>();
    /**
     * Index of the row being edited or deleted in whichever container curTimeRangePicker selects.
     * It is set from the row's position when the row is focused or its delete button is tapped,
     * and read later by the picker buttons and the dialogs.
     */
    private int curItemIndex = 0;
    private TextView tvAddServiceTime;
    private TextView tvAddReserveTime;
    private Drawable drawableAdd;
    private Drawable drawableAddDisable;
    /**
     * Slides the picker panel down by the screen height. It never sets the panel to GONE, so the
     * panel stays VISIBLE below the screen edge.
     */
    private ObjectAnimator hideAnimator;
    private ObjectAnimator showAnimator;
    private View reserveTimeConfigContainer;
    private SingleCellViewWitchSwitch supportOrderNumSw;
    //为true时，服务开关的打开不会重置其下三个开关（初始化时使用）
    private boolean autoSwitchBlock;
    private SingleCellViewWitchSwitch supportTakeoutSw;
    private SingleCellViewWitchSwitch supportReserveSw;
    private TextView tvReserve;
    private View serviceContentLayout;
    private ToggleButton serviceToggleBtn;
    private View layoutNumPicker;
    private TextView pickerTitle;
    /**
     * Taken as a reference from ShopConfigHolder's shop config and edited in place by every switch
     * handler and by updateBusiness. It stays null if onCreate returns early.
     */
    private ShopBusinessConfig businessConfig;
    /**
     * 0表示当前编辑的是营业时间，1表示当前编辑的是可取餐时间
     */
    private int curTimeRangePicker = 0;
    /**
     * Holds the pickup-time rows. It is shown or hidden as a whole through
     * reserveTimeConfigContainer.
     */
    private LinearLayout reserveTimeContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // When changeQuickRedirect is set and PatchProxy.isSupport accepts the call, the arguments
        // go to PatchProxy.accessDispatchVoid and none of the body below runs. The same gate
        // starts every method and listener in this class.
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2072)) {
            PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2072);
        } else {
            super.onCreate(savedInstanceState);
            setTitle("点餐服务设置");
            setContentView(R.layout.activity_service_time_setting);
            leftNumberPicker = (NumberPicker) findViewById(R.id.numberPicker);
            rightNumberPicker = (NumberPicker) findViewById(R.id.numberPicker2);
            View tvSure = findViewById(R.id.tv_sure);
            View tvCancel = findViewById(R.id.tv_cancel);
            tvAddServiceTime = (TextView) findViewById(R.id.tv_add_service_time);
            tvAddReserveTime = (TextView) findViewById(R.id.tv_add_reserve_time);
            serviceContentLayout = findViewById(R.id.rl_service_content);
            reserveTimeConfigContainer = findViewById(R.id.reserve_time_config_container);

            final TextView serviceTipView = (TextView) findViewById(R.id.tv_service_tip);
            serviceToggleBtn = (ToggleButton) findViewById(R.id.service_time_switch);
            supportOrderNumSw = (SingleCellViewWitchSwitch) findViewById(R.id.support_order_num_container);
            final TextView supportOrderNumDesc = (TextView) findViewById(R.id.support_order_num_desc);
            supportTakeoutSw = (SingleCellViewWitchSwitch) findViewById(R.id.support_takeout_container);
            final TextView supportTakeoutDesc = (TextView) findViewById(R.id.support_takeout_desc);
            supportReserveSw = (SingleCellViewWitchSwitch) findViewById(R.id.support_reserve_container);
            tvReserve = (TextView) findViewById(R.id.support_reserve_desc);

            // Registered before the initial setChecked below, so that call can reach this
            // listener. The autoSwitchBlock check below then decides whether the sub-switches are
            // reset.
            serviceToggleBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{buttonView, new Boolean(isChecked)}, this, changeQuickRedirect, false, 2139)) {
                        PatchProxy.accessDispatchVoid(new Object[]{buttonView, new Boolean(isChecked)}, this, changeQuickRedirect, false, 2139);
                    } else {
                        // The config and tip text are updated on every change, whether the user
                        // flipped the switch or onCreate set it.
                        updateService(isChecked, serviceTipView);
                        //用户打开服务开关时关闭其下三个开关，初始化触发时不关闭
                        if (isChecked && !autoSwitchBlock) {
                            supportOrderNumSw.getSwitch().setChecked(false);
                            supportTakeoutSw.getSwitch().setChecked(false);
                            supportReserveSw.getSwitch().setChecked(false);
                        }
                        // The flag is cleared after one callback, so only the first turn-on (the
                        // one onCreate triggers) keeps the sub-switches. Any later turn-on by the
                        // user resets them.
                        autoSwitchBlock = false;

                        // The tap is logged as 1 for on and 0 for off. The programmatic change in
                        // onCreate is logged the same way, because it also runs this listener.
                        GAParams params = new GAParams();
                        params.put("switch", isChecked ? 1 : 0);
                        GAHelper.trackEvent("shop_order_setting_total_switch", params, GAType.TAP);
                    }
                }
            });

            supportOrderNumSw.getSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{buttonView, new Boolean(isChecked)}, this, changeQuickRedirect, false, 2099)) {
                        PatchProxy.accessDispatchVoid(new Object[]{buttonView, new Boolean(isChecked)}, this, changeQuickRedirect, false, 2099);
                    } else {
                        // Writes showDishNo into the config and swaps the description between its
                        // on and off wording.
                        updateSupportOrderNum(isChecked, supportOrderNumDesc);

                        GAParams params = new GAParams();
                        params.put("switch", isChecked ? 1 : 0);
                        GAHelper.trackEvent("shop_order_setting_show_order_number", params, GAType.TAP);
                    }
                }
            });

            supportTakeoutSw.getSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{buttonView, new Boolean(isChecked)}, this, changeQuickRedirect, false, 2204)) {
                        PatchProxy.accessDispatchVoid(new Object[]{buttonView, new Boolean(isChecked)}, this, changeQuickRedirect, false, 2204);
                    } else {
                        updateSupportTakeout(isChecked, supportTakeoutDesc);

                        GAParams params = new GAParams();
                        params.put("switch", isChecked ? 1 : 0);
                        GAHelper.trackEvent("shop_order_setting_allow_takeaway", params, GAType.TAP);
                    }
                }
            });

            supportReserveSw.getSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{buttonView, new Boolean(isChecked)}, this, changeQuickRedirect, false, 2046)) {
                        PatchProxy.accessDispatchVoid(new Object[]{buttonView, new Boolean(isChecked)}, this, changeQuickRedirect, false, 2046);
                    } else {
                        // The config stores the opposite of the switch: checked means
                        // closeDpAppointment is false. The next line re-renders the pickup section
                        // using the config's current showDpAppointment flag.
                        businessConfig.closeDpAppointment = !isChecked;
                        showDpAppointment(businessConfig.showDpAppointment, isChecked);

                        GAParams params = new GAParams();
                        params.put("switch", isChecked ? 1 : 0);
                        GAHelper.trackEvent("shop_order_setting_allow_dp_appointment", params, GAType.TAP);
                    }
                }
            });

            container = (LinearLayout) findViewById(R.id.ll_container);
            //预约时间的容器
            reserveTimeContainer = (LinearLayout) findViewById(R.id.reserve_time_container);

            tvCancel.setOnClickListener(this);
            tvSure.setOnClickListener(this);
            tvAddServiceTime.setOnClickListener(this);
            tvAddReserveTime.setOnClickListener(this);

            layoutNumPicker = findViewById(R.id.layout_numpicker);
            pickerTitle = (TextView) findViewById(R.id.tv_time_picker_title);
            // Both animators move translationY between 0 and the full screen height over 300 ms,
            // so hiding slides the panel down off screen and showing slides it back into place.
            hideAnimator = ObjectAnimator.ofFloat(layoutNumPicker, "translationY", 0, DisplayUtil.getScreenHeight(this));
            hideAnimator.setDuration(300);
            showAnimator = ObjectAnimator.ofFloat(layoutNumPicker, "translationY", DisplayUtil.getScreenHeight(this), 0);
            showAnimator.setDuration(300);

            // Hour wheel covers 0..23 and minute wheel 0..59. The starting values make the picker
            // open at 12:30 until the user turns a wheel.
            leftNumberPicker.setMinValue(0);
            leftNumberPicker.setMaxValue(23);
            leftNumberPicker.setValue(12);
            rightNumberPicker.setValue(30);
            rightNumberPicker.setMinValue(0);
            rightNumberPicker.setMaxValue(59);
            // Without a shop config or its businessConfig, set-up stops here: no switches are set
            // and no rows are built.
            if (ShopConfigHolder.getShopConfig() == null || ShopConfigHolder.getShopConfig().businessConfig == null) {
                return;
            }
            businessConfig = ShopConfigHolder.getShopConfig().businessConfig;
            // The views and texts are filled directly before the switches are set. A setChecked
            // that does not change the state fires no listener, so a config value that matches the
            // switch's current state would otherwise leave the text unset.
            showDpAppointment(businessConfig.showDpAppointment, !businessConfig.closeDpAppointment);
            updateService(businessConfig.open, serviceTipView);
            updateSupportOrderNum(businessConfig.showDishNo, supportOrderNumDesc);
            updateSupportTakeout(businessConfig.isTakeaway, supportTakeoutDesc);

            // Setting the flag to the open state just before setChecked means that, when the
            // service is open, the listener's callback keeps the stored sub-switch values instead
            // of clearing them. When open is false, setChecked(false) on an unchecked toggle fires
            // nothing and the flag is already false.
            autoSwitchBlock = businessConfig.open;
            serviceToggleBtn.setChecked(businessConfig.open);
            // Each of these setChecked calls that changes a switch's state runs that switch's
            // listener, which writes the same value back into businessConfig and logs a tap event.
            supportOrderNumSw.getSwitch().setChecked(businessConfig.showDishNo);
            supportTakeoutSw.getSwitch().setChecked(businessConfig.isTakeaway);
            supportReserveSw.getSwitch().setChecked(!businessConfig.closeDpAppointment);
            //初始化时添加时间段
            if (!CollectionUtils.isEmpty(businessConfig.openingPeriods)) {
                for (int i = 0; i < businessConfig.openingPeriods.length; i++) {
                    OpeningTime time = new OpeningTime(businessConfig.openingPeriods[i].openingTimeStart,
                            businessConfig.openingPeriods[i].openingTimeEnd);
                    mValidServiceTimeList.add(time);
                    addTimeItem(time);
                }
            }
            // Pickup periods are stored in ReservePeriod fields but converted to the same
            // OpeningTime type as business ranges, so every validator reads openingTimeStart and
            // openingTimeEnd for both lists.
            if (!CollectionUtils.isEmpty(businessConfig.reservePeriods)) {
                for (int i = 0, size = businessConfig.reservePeriods.length; i < size; i++) {
                    OpeningTime time = new OpeningTime(businessConfig.reservePeriods[i].reserveTimeStart,
                            businessConfig.reservePeriods[i].reserveTimeEnd);
                    mValidReserveTimeList.add(time);
                    addReserveTimeItem(time);
                }
            }
        }
    }

    /**
     * Writes the master flag into the config and shows or hides the whole time-range area under
     * it. It does not touch the sub-switches; the toggle listener handles those.
     */
    private void updateService(boolean isChecked, TextView tipView) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Boolean(isChecked), tipView}, this, changeQuickRedirect, false, 2073)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(isChecked), tipView}, this, changeQuickRedirect, false, 2073);
        } else {
            businessConfig.open = isChecked;
            if (isChecked) {
                serviceContentLayout.setVisibility(View.VISIBLE);
            } else {
                serviceContentLayout.setVisibility(View.GONE);
            }
            tipView.setText(isChecked ? "开关开启，顾客可在如下时间段内使用手机点餐"
                    : "开关关闭，顾客将无法使用手机点餐");
        }
    }

    private void updateSupportOrderNum(boolean isChecked, TextView tipView) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Boolean(isChecked), tipView}, this, changeQuickRedirect, false, 2074)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(isChecked), tipView}, this, changeQuickRedirect, false, 2074);
        } else {
            businessConfig.showDishNo = isChecked;
            tipView.setText(isChecked ? "开关开启，商家的订单小票和顾客的订单详情页会显示取餐号，适用于顾客档口取餐餐厅。" : "开关关闭，商家的订单小票和顾客的订单详情页不会显示取餐号，适用于顾客档口取餐餐厅。");
        }
    }

    private void updateSupportTakeout(boolean isChecked, TextView tipView) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Boolean(isChecked), tipView}, this, changeQuickRedirect, false, 2075)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(isChecked), tipView}, this, changeQuickRedirect, false, 2075);
        } else {
            businessConfig.isTakeaway = isChecked;
            tipView.setText(isChecked ? "开关开启，顾客扫码点餐后可以选择打包。" : "开关关闭，顾客扫码点餐后不能选择打包。");
        }
    }

    /**
     * The first flag decides whether the pickup switch and its time section appear at all; the
     * second decides, when they appear, whether the time rows are shown and which description text
     * is used. When the section is hidden, the description view is hidden as well.
     */
    private void showDpAppointment(boolean isShowDpAppointment, boolean isEnableDPAppointment) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Boolean(isShowDpAppointment), new Boolean(isEnableDPAppointment)}, this, changeQuickRedirect, false, 2076)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(isShowDpAppointment), new Boolean(isEnableDPAppointment)}, this, changeQuickRedirect, false, 2076);
        } else {
            if (isShowDpAppointment) {
                supportReserveSw.setVisibility(View.VISIBLE);
                reserveTimeConfigContainer.setVisibility(isEnableDPAppointment ? View.VISIBLE : View.GONE);
                tvReserve.setText(isEnableDPAppointment
                        ? "开关开启，顾客可以在大众点评app上提前预约下单。"
                        : "开关关闭，顾客无法在大众点评app上提前预约下单。");
            } else {
                supportReserveSw.setVisibility(View.GONE);
                reserveTimeConfigContainer.setVisibility(View.GONE);
                tvReserve.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Appends a business row whose position equals its index after addView, because position is
     * read from the child count before the row is added. For example, with rows 0 and 1 present
     * the new row gets position 2.
     */
    private void addTimeItem(OpeningTime openingTime) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{openingTime}, this, changeQuickRedirect, false, 2077)) {
            PatchProxy.accessDispatchVoid(new Object[]{openingTime}, this, changeQuickRedirect, false, 2077);
        } else {
            ServiceTimeItem view = new ServiceTimeItem(this);
            view.position = container.getChildCount();
            view.setTimeRange(openingTime);
            view.listener = new ServiceTimeItem.TimeItemListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onTimeFocused(int parent, int time) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(parent), new Integer(time)}, this, changeQuickRedirect, false, 2134)) {
                        PatchProxy.accessDispatchVoid(new Object[]{new Integer(parent), new Integer(time)}, this, changeQuickRedirect, false, 2134);
                    } else {
                        layoutNumPicker.setVisibility(View.VISIBLE);
                        showAnimator.start();
                        curItemIndex = parent;
                        curTimeRangePicker = 0;
                        pickerTitle.setText(time == 0 ? "开始时间" : "结束时间");
                        GAHelper.trackEvent("shop_order_setting_add_time", GAType.TAP);
                    }
                }

                @Override
                public void onDeleteClicked(int pos) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(pos)}, this, changeQuickRedirect, false, 2135)) {
                        PatchProxy.accessDispatchVoid(new Object[]{new Integer(pos)}, this, changeQuickRedirect, false, 2135);
                    } else {
                        curItemIndex = pos;
                        showMessageDialog("确认删除", "确定删除此营业时段么？", "确认删除", new DialogInterface.OnClickListener() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 2140)) {
                                    PatchProxy.accessDispatchVoid(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 2140);
                                } else {
                                    dialog.dismiss();
                                    // A row count of one or less blocks deletion, so container
                                    // always keeps at least one row. The unfinished trailing row
                                    // counts toward this total.
                                    if (container.getChildCount() <= 1) {
                                        showWarningDialog("至少设置一个营业时间");
                                    } else {
                                        container.removeViewAt(curItemIndex);
                                        // The row index is used directly as the list index, which
                                        // relies on rows and list entries being in the same order.
                                        // An index equal to the list size is the trailing row that
                                        // never reached the list, so instead of removing anything
                                        // from the list the add button is re-enabled.
                                        if (curItemIndex >= 0 && curItemIndex < mValidServiceTimeList.size()) {
                                            //remove the deleted
                                            mValidServiceTimeList.remove(curItemIndex);
                                        } else if (curItemIndex == mValidServiceTimeList.size()) {
                                            //delete the last one.
                                            enableAdd();
                                        }

                                        // Positions are renumbered after a removal so each row's
                                        // stored position matches its new index; for example,
                                        // deleting the row at 1 from rows 0,1,2 leaves positions
                                        // 0,2, which become 0,1.
                                        for (int i = 0; i < container.getChildCount(); i++) {
                                            View v = container.getChildAt(i);
                                            ((ServiceTimeItem) v).position = i;
                                        }
                                    }
                                    GAHelper.trackEvent("shop_order_setting_delete_time", GAType.TAP);
                                }
                            }
                        }, "取消", new DialogInterface.OnClickListener() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 2098)) {
                                    PatchProxy.accessDispatchVoid(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 2098);
                                } else {
                                    dialog.dismiss();
                                }
                            }
                        });
                    }
                }
            };
            // A null range means the user tapped the add button. The new row opens on its start
            // field and the add button is greyed out, so only one unfinished business row can
            // exist at a time until it is committed or removed.
            if (openingTime == null) {
                //需要用户新设一个有效时间段
                curTimeRangePicker = 0;
                view.selectStartTime();
                disableAdd();
            }
            container.addView(view, container.getChildCount());
        }
    }

    /**
     * Pickup-row version of addTimeItem. It builds rows in reserveTimeContainer and its listener
     * sets curTimeRangePicker to 1, so picker actions and validation apply to the pickup list.
     */
    private void addReserveTimeItem(OpeningTime openingTime) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{openingTime}, this, changeQuickRedirect, false, 2078)) {
            PatchProxy.accessDispatchVoid(new Object[]{openingTime}, this, changeQuickRedirect, false, 2078);
        } else {
            ServiceTimeItem view = new ServiceTimeItem(this);
            view.position = reserveTimeContainer.getChildCount();
            view.setTimeRange(openingTime);
            view.listener = new ServiceTimeItem.TimeItemListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onTimeFocused(int parent, int time) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(parent), new Integer(time)}, this, changeQuickRedirect, false, 2052)) {
                        PatchProxy.accessDispatchVoid(new Object[]{new Integer(parent), new Integer(time)}, this, changeQuickRedirect, false, 2052);
                    } else {
                        layoutNumPicker.setVisibility(View.VISIBLE);
                        showAnimator.start();
                        curItemIndex = parent;
                        curTimeRangePicker = 1;
                        pickerTitle.setText(time == 0 ? "开始时间" : "结束时间");
                        GAHelper.trackEvent("shop_order_setting_add_time", GAType.TAP);
                    }
                }

                @Override
                public void onDeleteClicked(int pos) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(pos)}, this, changeQuickRedirect, false, 2053)) {
                        PatchProxy.accessDispatchVoid(new Object[]{new Integer(pos)}, this, changeQuickRedirect, false, 2053);
                    } else {
                        curItemIndex = pos;
                        showMessageDialog("确认删除", "确定删除此可取餐时段么？", "确认删除", new DialogInterface.OnClickListener() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 2121)) {
                                    PatchProxy.accessDispatchVoid(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 2121);
                                } else {
                                    dialog.dismiss();
                                    // The same one-row minimum applies to pickup rows, which means
                                    // a pickup row cannot be deleted down to an empty section from
                                    // here.
                                    if (reserveTimeContainer.getChildCount() <= 1) {
                                        showWarningDialog("至少设置一个可取餐时间");
                                    } else {
                                        reserveTimeContainer.removeViewAt(curItemIndex);
                                        // Mirrors the business-row rule: same index in the list if
                                        // the row was committed, otherwise re-enable the pickup
                                        // add button. The positions are renumbered afterwards.
                                        if (curItemIndex >= 0 && curItemIndex < mValidReserveTimeList.size()) {
                                            //remove the deleted
                                            mValidReserveTimeList.remove(curItemIndex);
                                        } else if (curItemIndex == mValidReserveTimeList.size()) {
                                            //delete the last one.
                                            enableReserveAdd();
                                        }

                                        for (int i = 0; i < reserveTimeContainer.getChildCount(); i++) {
                                            View v = reserveTimeContainer.getChildAt(i);
                                            ((ServiceTimeItem) v).position = i;
                                        }
                                    }
                                }
                            }
                        }, "取消", new DialogInterface.OnClickListener() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 2205)) {
                                    PatchProxy.accessDispatchVoid(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 2205);
                                } else {
                                    dialog.dismiss();
                                }
                            }
                        });
                    }
                }
            };
            // An empty pickup row starts on its start field and disables the pickup add button
            // until the row is committed or dropped.
            if (openingTime == null) {
                //需要用户新设一个有效时间段
                curTimeRangePicker = 1;
                view.selectStartTime();
                disableReserveAdd();
            }
            reserveTimeContainer.addView(view, reserveTimeContainer.getChildCount());
        }
    }

    @Override
    public void onClick(View v) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 2079)) {
            PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 2079);
        } else {
            // Both picker buttons slide the panel away first. Confirm then applies the wheel
            // values to the focused row and validates it.
            if (v.getId() == R.id.tv_sure) {
                hideAnimator.start();
                updateTimeItem(true);
            } else if (v.getId() == R.id.tv_cancel) {
                hideAnimator.start();
                // Cancel inspects the last row of the active container, not the row at
                // curItemIndex. A last row still focused on its start field with no end time is
                // treated as the freshly added row and removed outright.
                LinearLayout container = curTimeRangePicker == 0 ? this.container : this.reserveTimeContainer;
                ServiceTimeItem item = (ServiceTimeItem) container.getChildAt(container.getChildCount() - 1);
                if (item.getCurrentFocus() == ServiceTimeItem.ServiceTimeView.LEFTTIME && !item.isEndTimeSet()) {
                    //可能是用户点新增后退出，这样假如已经添加过时间，
                    // 但时段不完整，直接remove掉假如有添加过，并恢复“＋”
                    container.removeViewAt(container.getChildCount() - 1);
                    if (curTimeRangePicker == 0) {
                        enableAdd();
                    } else {
                        enableReserveAdd();
                    }
                } else {
                    // Any other row is re-validated without applying the picker values, so a row
                    // that was already invalid is checked again and removed from its list if it
                    // still fails.
                    updateTimeItem(false);
                }
            } else if (v.getId() == R.id.tv_add_service_time) {
                // Tapping either add text appends an empty row, which focuses its start field and
                // greys out the same add text.
                addTimeItem(null);
            } else if (v.getId() == R.id.tv_add_reserve_time) {
                addReserveTimeItem(null);
            }
        }
    }

    /**
     * Applies the picker to the row at curItemIndex when isConfirm is true, then checks it in
     * three steps: overlap with the other committed ranges, start before end, and, for pickup
     * rows, containment in a business range. A failed check marks the row invalid and drops its
     * range from the list. Only a confirm that passes every check locks the row, copies its times
     * into timeRange and commits it.
     */
    private void updateTimeItem(boolean isConfirm) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Boolean(isConfirm)}, this, changeQuickRedirect, false, 2080)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(isConfirm)}, this, changeQuickRedirect, false, 2080);
        } else {
            LinearLayout container = curTimeRangePicker == 0 ? this.container : this.reserveTimeContainer;
            ArrayList<OpeningTime> openingTimeList = curTimeRangePicker == 0 ? this.mValidServiceTimeList : mValidReserveTimeList;
            // The alert names the list being edited: business time for picker 0, pickup time for
            // picker 1.
            String alertInfo = (curTimeRangePicker == 0 ? "营业" : "可取餐") + "时间段之间重叠，请检查";
            if (container.getChildCount() > 0) {
                ServiceTimeItem lastItem = (ServiceTimeItem) container.getChildAt(curItemIndex);
                //假如点确定，则更新item的时间到timeRange并更新显示
                if (lastItem != null) {
                    if (isConfirm) {
                        //确定时更新显示
                        int hour = leftNumberPicker.getValue();
                        int minute = rightNumberPicker.getValue();
                        // Only the field the row has in focus receives the picker's hour and
                        // minute. The other field keeps its earlier value.
                        lastItem.setEditTime(hour, minute);
                    }
                    //设置完时间，做时间段重复校验
                    int startTimeValue = lastItem.getStartTimeValue();
                    int endTimeValue = lastItem.getEndTimeValue();
                    // Each endpoint is tested separately against every other committed range.
                    // hasDuplicateTimeZone also catches a row that fully encloses another range,
                    // once both of its times are set.
                    boolean startConfilct = hasDuplicateTimeZone(startTimeValue);
                    boolean endConflict = hasDuplicateTimeZone(endTimeValue);
                    boolean isTimeRangeLegal = !startConfilct && !endConflict;
                    if (!isTimeRangeLegal) {
                        lastItem.setTimeValid(false);
                        showWarningDialog(alertInfo);
                    } else {
                        // isValid shows its own warning on failure. Because the containment check
                        // runs only when isValid already passed, the user sees at most one warning
                        // per confirm.
                        boolean isValid = isValid(lastItem);
                        //可取餐时段需在某个营业时段内
                        if (curTimeRangePicker == 1 && isValid) {
                            isValid = isValidReserveTimeRange(lastItem);
                        }
                        if (!isValid) {
                            //时段无效，从当前时段列表中移除
                            if (openingTimeList.contains(lastItem.timeRange)) {
                                openingTimeList.remove(lastItem.timeRange);
                            }
                            // isValid is false in this branch, so the row is always shown as
                            // invalid here.
                            lastItem.setTimeValid(isValid);
                        } else {
                            //时段合法且为确定操作（点取消时该方法也会执行）
                            if (isConfirm) {
                                lastItem.disableTimeInput();
                                // The row's current times are copied into the OpeningTime it
                                // holds, so a row already in the list updates in place without a
                                // second add.
                                lastItem.timeRange.openingTimeStart = lastItem.getStartTime();
                                lastItem.timeRange.openingTimeEnd = lastItem.getEndTime();

                                // A row is added to the list, and its add button re-enabled, only
                                // the first time it is committed. Later confirms on the same row
                                // only refresh its stored times.
                                if (!openingTimeList.contains(lastItem.timeRange)) {
                                    openingTimeList.add(lastItem.timeRange);
                                    if (curTimeRangePicker == 0) {
                                        enableAdd();
                                    } else {
                                        enableReserveAdd();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 是否有可取餐时段不在任一营业时段内
     */
    private boolean reserveTimeConflict() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2081)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2081);
        } else {
            // A pickup range counts as covered when both of its ends fall within one business
            // range, with bounds inclusive. The method returns true at the first uncovered pickup
            // range; an empty pickup list gives false, and any pickup range with no business
            // ranges gives true.
            int total = mValidServiceTimeList.size();
            int reserveCount = mValidReserveTimeList.size();
            for (int i = 0; i < reserveCount; i++) {
                boolean include = false;
                String openingStart = mValidReserveTimeList.get(i).openingTimeStart;
                String openingEnd = mValidReserveTimeList.get(i).openingTimeEnd;
                // "HH:MM" strings become integers by removing the colon, e.g. "09:30" -> 930 and
                // "13:00" -> 1300. Numeric comparison then matches time order for two-digit hours
                // and minutes.
                int start = Integer.parseInt(openingStart.replaceAll(":", ""));
                int end = Integer.parseInt(openingEnd.replaceAll(":", ""));
                for (int j = 0; j < total; j++) {
                    String openingStartTime = mValidServiceTimeList.get(j).openingTimeStart;
                    String openingEndTime = mValidServiceTimeList.get(j).openingTimeEnd;
                    int openingStartTimeInt = Integer.parseInt(openingStartTime.replaceAll(":", ""));
                    int openingEndTimeInt = Integer.parseInt(openingEndTime.replaceAll(":", ""));
                    // Example: pickup 11:00-13:00 (1100..1300) inside business 10:00-14:00
                    // (1000..1400) passes because 1100 >= 1000 and 1300 <= 1400.
                    if (start >= openingStartTimeInt && end <= openingEndTimeInt) {
                        include = true;
                    }
                }
                if (!include) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Re-enables the business add text. The icon is loaded once and its bounds are set from its
     * minimum size, because setCompoundDrawables draws nothing for a drawable without bounds. The
     * same icon object is shared with enableReserveAdd.
     */
    private void enableAdd() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2082)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2082);
        } else {
            tvAddServiceTime.setClickable(true);
            if (drawableAdd == null) {
                drawableAdd = getResources().getDrawable(R.drawable.icon_add);
                drawableAdd.setBounds(0, 0, drawableAdd.getMinimumWidth(), drawableAdd.getMinimumHeight());
            }
            tvAddServiceTime.setTextColor(getResources().getColor(R.color.blue));
            tvAddServiceTime.setCompoundDrawables(drawableAdd, null, null, null);
        }
    }

    /**
     * Greys out the business add text and stops it taking clicks. The disabled icon is loaded once
     * and shared with disableReserveAdd.
     */
    private void disableAdd() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2083)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2083);
        } else {
            tvAddServiceTime.setClickable(false);
            if (drawableAddDisable == null) {
                drawableAddDisable = getResources().getDrawable(R.drawable.icon_add_disable);
                drawableAddDisable.setBounds(0, 0, drawableAddDisable.getMinimumWidth(), drawableAddDisable.getMinimumHeight());
            }
            tvAddServiceTime.setTextColor(getResources().getColor(R.color.light_gray));
            tvAddServiceTime.setCompoundDrawables(drawableAddDisable, null, null, null);
        }
    }

    /**
     * Pickup counterpart of enableAdd, using the same lazily loaded icon.
     */
    private void enableReserveAdd() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2084)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2084);
        } else {
            tvAddReserveTime.setClickable(true);
            if (drawableAdd == null) {
                drawableAdd = getResources().getDrawable(R.drawable.icon_add);
                drawableAdd.setBounds(0, 0, drawableAdd.getMinimumWidth(), drawableAdd.getMinimumHeight());
            }
            tvAddReserveTime.setTextColor(getResources().getColor(R.color.blue));
            tvAddReserveTime.setCompoundDrawables(drawableAdd, null, null, null);
        }
    }

    /**
     * Pickup counterpart of disableAdd, using the same lazily loaded disabled icon.
     */
    private void disableReserveAdd() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2085)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2085);
        } else {
            tvAddReserveTime.setClickable(false);
            if (drawableAddDisable == null) {
                drawableAddDisable = getResources().getDrawable(R.drawable.icon_add_disable);
                drawableAddDisable.setBounds(0, 0, drawableAddDisable.getMinimumWidth(), drawableAddDisable.getMinimumHeight());
            }
            tvAddReserveTime.setTextColor(getResources().getColor(R.color.light_gray));
            tvAddReserveTime.setCompoundDrawables(drawableAddDisable, null, null, null);
        }
    }

    /**
     * A one-button notice. The negative button and its listener are passed as null, so the dialog
     * shows only the confirm button, which dismisses it.
     */
    private void showWarningDialog(String message) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{message}, this, changeQuickRedirect, false, 2086)) {
            PatchProxy.accessDispatchVoid(new Object[]{message}, this, changeQuickRedirect, false, 2086);
        } else {
            showMessageDialog("提示", message, "知道了", new DialogInterface.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 2127)) {
                        PatchProxy.accessDispatchVoid(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 2127);
                    } else {
                        dialog.dismiss();
                    }
                }
            }, null, null);
        }
    }

    /**
     * 开始时间要早于结束时间
     *
     * @param timeView ServiceTimeItem
     * @return true valid or false invalid
     */
    private boolean isValid(ServiceTimeItem timeView) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{timeView}, this, changeQuickRedirect, false, 2087)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{timeView}, this, changeQuickRedirect, false, 2087);
        } else {
            // The comparison is strict, so a range whose start equals its end is rejected; the
            // warning is shown here rather than by the caller.
            int startTimeValue = timeView.getStartTimeValue();
            int endTimeValue = timeView.getEndTimeValue();
            if (startTimeValue < endTimeValue) {
                return true;
            }
            showWarningDialog("结束时间必须晚于开始时间");
            return false;
        }
    }

    /**
     * 可取餐时间必须在某个营业时间段范围内
     *
     * @param timeView ServiceTimeItem
     * @return true valid or false invalid
     */
    private boolean isValidReserveTimeRange(ServiceTimeItem timeView) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{timeView}, this, changeQuickRedirect, false, 2088)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{timeView}, this, changeQuickRedirect, false, 2088);
        } else {
            // The check runs only against committed business ranges, with inclusive bounds. A
            // business row that is still unfinished or invalid cannot make a pickup range valid.
            boolean isTimeRangeValid = false;
            int startTimeValue = timeView.getStartTimeValue();
            int endTimeValue = timeView.getEndTimeValue();
            //检查时段是否落在某个营业时段内
            for (OpeningTime timeRange : mValidServiceTimeList) {
                int startTime = Integer.parseInt(timeRange.openingTimeStart.replaceAll(":", ""));
                int endTime = Integer.parseInt(timeRange.openingTimeEnd.replaceAll(":", ""));
                // Example: a business range stored as "10:00"-"14:00" parses to 1000..1400, and a
                // pickup row is accepted when its start value is at least 1000 and its end value
                // at most 1400.
                if (startTimeValue >= startTime && endTimeValue <= endTime) {
                    isTimeRangeValid = true;
                    break;
                }
            }
            if (!isTimeRangeValid) {
                showWarningDialog("超出服务时间范围，请重新设置");
            }
            return isTimeRangeValid;
        }
    }

    /**
     * 时间段有无重复
     *
     * @param newTime 更新的数据
     * @return true有重复 false 无重复
     */
    private boolean hasDuplicateTimeZone(int newTime) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(newTime)}, this, changeQuickRedirect, false, 2089)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{new Integer(newTime)}, this, changeQuickRedirect, false, 2089);
        } else {
            // Reads the row at curItemIndex in the active container and checks newTime against
            // every committed range in the matching list except the row's own range, which is
            // skipped by reference identity.
            LinearLayout container = curTimeRangePicker == 0 ? this.container : this.reserveTimeContainer;
            ArrayList<OpeningTime> dataList = curTimeRangePicker == 0 ? this.mValidServiceTimeList : mValidReserveTimeList;
            ServiceTimeItem lastItem = (ServiceTimeItem) container.getChildAt(curItemIndex);
            int startTimeValue = lastItem.getStartTimeValue();
            int endTimeValue = lastItem.getEndTimeValue();

            //检查时段是否与之前有重复
            for (int i = 0; i < dataList.size(); i++) {
                OpeningTime originTime = dataList.get(i);
                //要刷新的数据跳过检查
                if (originTime == lastItem.timeRange) {
                    continue;
                } else {
                    String openingStart = originTime.openingTimeStart;
                    String openingEnd = originTime.openingTimeEnd;
                    int timeStart = Integer.parseInt(openingStart.replaceAll(":", ""));
                    int timeEnd = Integer.parseInt(openingEnd.replaceAll(":", ""));
                    //时间段重叠不允许编辑
                    if (newTime >= timeStart && newTime <= timeEnd) {
                        return true;
                    } else {
                        // Catches a row that wraps an existing range without either end landing
                        // inside it, e.g. row 900..1500 around 1000..1400. The check runs only
                        // once the row has both times set.
                        if (lastItem.isTimeRangeSet() &&
                                startTimeValue < timeStart && endTimeValue > timeEnd) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    }

    /**
     * 退出前校验时段，通过后保存
     */
    @Override
    public void onBackPressed() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2090)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2090);
        } else {
            // With the service off, the screen saves at once and skips every time-range check.
            if (!businessConfig.open) {
                saveTimeSettings();
                return;
            }
            // A mismatch means a business row is unfinished or invalid. Confirming drops the last
            // business row, and the user must press back
            // again to leave.
            if (mValidServiceTimeList.size() != container.getChildCount()) {
                // Business rows are checked before pickup rows, so an unfinished business row is
                // handled first, and the pickup check is reached only on a later back press.
                showMessageDialog("提示", "确认放弃修改本条营业时间？", "确定", new DialogInterface.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 2396)) {
                            PatchProxy.accessDispatchVoid(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 2396);
                        } else {
                            dialog.dismiss();
                            // deleteCurrentUnCompleted picks its container from
                            // curTimeRangePicker, so the value is forced to 0 for the call and
                            // then restored so a later picker action still targets the list it was
                            // on.
                            int picker = curTimeRangePicker;
                            curTimeRangePicker = 0;
                            deleteCurrentUnCompleted();
                            curTimeRangePicker = picker;
                        }
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 2289)) {
                            PatchProxy.accessDispatchVoid(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 2289);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
                return;
            }

            // Same pending-row check for pickup rows. Confirming removes the last pickup row, and
            // the user has to press back again to leave.
            if (mValidReserveTimeList.size() != reserveTimeContainer.getChildCount()) {
                showMessageDialog("提示", "确认放弃修改本条可取餐时间？", "确定", new DialogInterface.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 2216)) {
                            PatchProxy.accessDispatchVoid(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 2216);
                        } else {
                            dialog.dismiss();
                            // Forces the pickup container for the removal and restores the
                            // previous picker target afterwards.
                            int picker = curTimeRangePicker;
                            curTimeRangePicker = 1;
                            deleteCurrentUnCompleted();
                            curTimeRangePicker = picker;
                        }
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 2353)) {
                            PatchProxy.accessDispatchVoid(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 2353);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
                return;
            }
            // At least one committed business range is required to leave while the service is on.
            if (CollectionUtils.isEmpty(mValidServiceTimeList)) {
                showSimpleAlertDialog("请添加营业时段", "知道了", new DialogInterface.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 2210)) {
                            PatchProxy.accessDispatchVoid(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 2210);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
                return;
            }

            // The pickup checks apply only when the pickup section is shown and enabled: at least
            // one pickup range is required, and reserveTimeConflict must report every pickup range
            // as covered by a business range.
            if (businessConfig.showDpAppointment && !businessConfig.closeDpAppointment
                    && CollectionUtils.isEmpty(mValidReserveTimeList)) {
                showSimpleAlertDialog("请添加可取餐时间", "知道了", new DialogInterface.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 2377)) {
                            PatchProxy.accessDispatchVoid(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 2377);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
            } else if (businessConfig.showDpAppointment && !businessConfig.closeDpAppointment && reserveTimeConflict()) {
                showSimpleAlertDialog("可取餐时间不在营业时间范围内", "知道了", new DialogInterface.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 2298)) {
                            PatchProxy.accessDispatchVoid(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 2298);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
            } else {
                saveTimeSettings();
            }
        }
    }

    /**
     * Drops the last row of the active container and re-enables its add button. The valid lists
     * are not changed, because the trailing row is expected to be the one that never reached them.
     */
    private void deleteCurrentUnCompleted() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2091)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2091);
        } else {
            LinearLayout container = curTimeRangePicker == 0 ? this.container : this.reserveTimeContainer;
            container.removeViewAt(container.getChildCount() - 1);
            if (curTimeRangePicker == 0) {
                enableAdd();
            } else {
                enableReserveAdd();
            }
        }
    }

    /**
     * updateBusiness must run first so the config holds the current lists before it is compared.
     * With no change the screen closes through the base back handling; with a change the reserved
     * flag is pushed to ShopConfigManager and the update request is sent, and this method does not
     * close the screen itself.
     */
    protected void saveTimeSettings() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2092)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2092);
        } else {
            updateBusiness();
            //配置有变化时才请求更新
            if (ShopConfigHolder.isBusinessConfigChanged(businessConfig)) {
                ShopConfigManager.getInstance().setReserved(!businessConfig.closeDpAppointment);
                reqUpdate();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void reqUpdate() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2093)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2093);
        } else {
            List<OpeningTime> openingTimeList = new ArrayList<OpeningTime>();
            for (BusinessPeriod period : businessConfig.openingPeriods) {
                openingTimeList.add(new OpeningTime(period.openingTimeStart, period.openingTimeEnd));
            }
            OrderDishSettingModel.getInstance().updateShopBusiness(businessConfig, new ResultListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onResult(RequestResult result) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 2399)) {
                        PatchProxy.accessDispatchVoid(new Object[]{result}, this, changeQuickRedirect, false, 2399);
                    } else {
                        commonRequestExecuting(result);
                    }
                }
            });
        }
    }

    @Override
    protected void commonResponse2000() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2094)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2094);
        } else {
            ShopConfigHolder.saveBusinessConfig(businessConfig);
        }
    }

    /**
     * Rebuilds both period arrays from the valid lists in row order. With no business ranges it
     * returns early and leaves both arrays in the config as they were; an empty pickup list yields
     * a zero-length reservePeriods array.
     */
    private void updateBusiness() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2095)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2095);
        } else {
            if (CollectionUtils.isEmpty(mValidServiceTimeList)) {
                return;
            }

            int count = mValidServiceTimeList.size();
            int reserveCount = mValidReserveTimeList.size();
            BusinessPeriod[] periodList = new BusinessPeriod[count];
            ReservePeriod[] reserveList = new ReservePeriod[reserveCount];
            for (int i = 0; i < count; i++) {
                periodList[i] = new BusinessPeriod();
                periodList[i].openingTimeStart = mValidServiceTimeList.get(i).openingTimeStart;
                periodList[i].openingTimeEnd = mValidServiceTimeList.get(i).openingTimeEnd;
            }

            for (int i = 0; i < reserveCount; i++) {
                reserveList[i] = new ReservePeriod();
                // Pickup ranges are held as OpeningTime, so their openingTimeStart and
                // openingTimeEnd fields map onto ReservePeriod's reserveTimeStart and
                // reserveTimeEnd.
                reserveList[i].reserveTimeStart = mValidReserveTimeList.get(i).openingTimeStart;
                reserveList[i].reserveTimeEnd = mValidReserveTimeList.get(i).openingTimeEnd;
            }
            // Both arrays are new, so later edits to the valid lists do not reach the config until
            // updateBusiness runs again.
            businessConfig.openingPeriods = periodList;
            businessConfig.reservePeriods = reserveList;
        }
    }
}
