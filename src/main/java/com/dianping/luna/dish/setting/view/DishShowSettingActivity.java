/*
 * Shows a settings screen of up to five on/off rows for dish display, each backed by an int field
 * of the DishConfig taken from ShopConfigHolder when the screen is created. Each field holds both
 * visibility and state: a value equal to SWITCH_NOT_SHOW hides the row and its description; any
 * other value shows the row, checked only when it equals SWITCH_CHECKED. Toggling a switch writes
 * SWITCH_CHECKED or SWITCH_NOT_CHECKED straight back into that config object. Pressing back checks
 * the object with ShopConfigHolder.isDishConfigChanged; if it has changed, the config is sent
 * through OrderDishSettingModel, and the inherited commonResponse2000 hook writes it into the
 * saved MoreDetails.
 */
package com.dianping.luna.dish.setting.view;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.dianping.luna.R;
import com.dianping.luna.app.mvp.model.ResultListener;
import com.dianping.luna.app.mvp.model.RequestResult;
import com.dianping.luna.app.widget.SingleCellViewWitchSwitch;
import com.dianping.luna.dish.setting.bean.DishConfig;
import com.dianping.luna.dish.setting.bean.MoreDetails;
import com.dianping.luna.dish.setting.model.OrderDishSettingModel;
import com.dianping.luna.dish.setting.model.ShopConfigHolder;
import com.dianping.luna.dish.setting.view.widget.BaseSettingActivity;

public class DishShowSettingActivity extends BaseSettingActivity {
    /**
     * Three codes shared by every row: 0 hides the row, 10 shows it switched off, 20 shows it
     * switched on. A stored value such as 5 would still show the row, but unchecked, because only
     * 20 counts as checked.
     */
    private static int SWITCH_NOT_SHOW = 0;
    private static int SWITCH_NOT_CHECKED = 10;
    private static int SWITCH_CHECKED = 20;

    private SingleCellViewWitchSwitch sellOutRecoverLayout;
    private View sellOutRecoverDescTV;
    private ToggleButton sellOutRecoverSwitch;

    private SingleCellViewWitchSwitch singleSetMealLayout;
    private View singleSetMealDescTV;
    private ToggleButton singleSetMealSwitch;

    private SingleCellViewWitchSwitch dishValidTimeLayout;
    private View dishValidTimeDescTV;
    private ToggleButton dishValidTimeSwitch;

    private SingleCellViewWitchSwitch dishPriceLayout;
    private View dishPriceDescTV;
    private ToggleButton dishPriceSwitch;

    private SingleCellViewWitchSwitch syncDishCategoryLayout;
    private View syncDishDescTV;
    private ToggleButton syncDishSwitch;

    /**
     * Config being edited. It is loaded once in onCreate, changed by the switch listeners, sent by
     * reqUpdate and stored by updateLocalConfig.
     */
    private DishConfig dishConfig;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("菜品展示设置");
        // Must be loaded before initViewWithData, which reads each of its five switch fields to
        // decide row visibility.
        dishConfig = ShopConfigHolder.getDishConfig();
        setContentView(R.layout.activity_dish_show_setting);
        initViewWithData();
    }

    /**
     * Binds each row's layout, switch and description, then applies the same show, check and
     * listen steps to each config field. The five blocks differ only in which views and which
     * field they use.
     */
    private void initViewWithData() {
        sellOutRecoverLayout = (SingleCellViewWitchSwitch) findViewById(R.id.sell_out_recover_layout);
        sellOutRecoverSwitch = sellOutRecoverLayout.getSwitch();
        sellOutRecoverDescTV = findViewById(R.id.sell_out_recover_desc);

        singleSetMealLayout = (SingleCellViewWitchSwitch) findViewById(R.id.single_setmeal_together_layout);
        singleSetMealSwitch = singleSetMealLayout.getSwitch();
        singleSetMealDescTV = findViewById(R.id.single_setmeal_together_desc);

        dishValidTimeLayout = (SingleCellViewWitchSwitch) findViewById(R.id.show_dish_valid_time_layout);
        dishValidTimeSwitch = dishValidTimeLayout.getSwitch();
        dishValidTimeDescTV = findViewById(R.id.show_dish_valid_time_desc);

        dishPriceLayout = (SingleCellViewWitchSwitch) findViewById(R.id.show_dish_price_layout);
        dishPriceSwitch = dishPriceLayout.getSwitch();
        dishPriceDescTV = findViewById(R.id.show_dish_price_desc);

        syncDishCategoryLayout = (SingleCellViewWitchSwitch) findViewById(R.id.sync_dish_category_layout);
        syncDishSwitch = syncDishCategoryLayout.getSwitch();
        syncDishDescTV = findViewById(R.id.sync_dish_category_desc);

        if (dishConfig.isAutoClearEnable != SWITCH_NOT_SHOW) {
            sellOutRecoverLayout.setVisibility(View.VISIBLE);
            sellOutRecoverDescTV.setVisibility(View.VISIBLE);
            // The checked state is set before the listener is attached, so this first setChecked
            // does not write anything back into the config.
            sellOutRecoverSwitch.setChecked(dishConfig.isAutoClearEnable == SWITCH_CHECKED);
            sellOutRecoverSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Example: turning the switch off stores 10, not 0, so on the next load the
                    // row is shown unchecked rather than hidden.
                    dishConfig.isAutoClearEnable = isChecked ? SWITCH_CHECKED : SWITCH_NOT_CHECKED;
                }
            });
        } else {
            sellOutRecoverLayout.setVisibility(View.GONE);
            sellOutRecoverDescTV.setVisibility(View.GONE);
        }

        if (dishConfig.isAutoClearDishBindWithMeal != SWITCH_NOT_SHOW) {
            singleSetMealLayout.setVisibility(View.VISIBLE);
            singleSetMealDescTV.setVisibility(View.VISIBLE);
            singleSetMealSwitch.setChecked(dishConfig.isAutoClearDishBindWithMeal == SWITCH_CHECKED);
            singleSetMealSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    dishConfig.isAutoClearDishBindWithMeal = isChecked ? SWITCH_CHECKED : SWITCH_NOT_CHECKED;
                }
            });
        } else {
            singleSetMealLayout.setVisibility(View.GONE);
            singleSetMealDescTV.setVisibility(View.GONE);
        }

        if (dishConfig.isDisplayDishInSaleTime != SWITCH_NOT_SHOW) {
            dishValidTimeLayout.setVisibility(View.VISIBLE);
            dishValidTimeDescTV.setVisibility(View.VISIBLE);
            dishValidTimeSwitch.setChecked(dishConfig.isDisplayDishInSaleTime == SWITCH_CHECKED);
            dishValidTimeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    dishConfig.isDisplayDishInSaleTime = isChecked ? SWITCH_CHECKED : SWITCH_NOT_CHECKED;
                }
            });
        } else {
            dishValidTimeLayout.setVisibility(View.GONE);
            dishValidTimeDescTV.setVisibility(View.GONE);
        }

        if (dishConfig.isNotShowDishPrice != SWITCH_NOT_SHOW) {
            dishPriceLayout.setVisibility(View.VISIBLE);
            dishPriceDescTV.setVisibility(View.VISIBLE);
            dishPriceSwitch.setChecked(dishConfig.isNotShowDishPrice == SWITCH_CHECKED);
            dishPriceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    dishConfig.isNotShowDishPrice = isChecked ? SWITCH_CHECKED : SWITCH_NOT_CHECKED;
                }
            });
        } else {
            dishPriceLayout.setVisibility(View.GONE);
            dishPriceDescTV.setVisibility(View.GONE);
        }

        if (dishConfig.isNotSyncSellerCategory != SWITCH_NOT_SHOW) {
            syncDishCategoryLayout.setVisibility(View.VISIBLE);
            syncDishDescTV.setVisibility(View.VISIBLE);
            syncDishSwitch.setChecked(dishConfig.isNotSyncSellerCategory == SWITCH_CHECKED);
            syncDishSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    dishConfig.isNotSyncSellerCategory = isChecked ? SWITCH_CHECKED : SWITCH_NOT_CHECKED;
                }
            });
        } else {
            syncDishCategoryLayout.setVisibility(View.GONE);
            syncDishDescTV.setVisibility(View.GONE);
        }

    }
    
    /**
     * Decides what back does. A changed config goes to the server through reqUpdate, and this
     * branch does not close the screen. An unchanged one closes through the base back handling.
     */
    private void saveSettingsAndUpdate() {
        if (ShopConfigHolder.isDishConfigChanged(dishConfig)) {
            reqUpdate();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Puts the edited config into the MoreDetails from ShopConfigHolder and saves it, so the
     * locally stored copy matches what was sent.
     */
    private void updateLocalConfig() {
        MoreDetails moreDetails = ShopConfigHolder.getMoreDetails();
        moreDetails.dishConfig = dishConfig;
        ShopConfigHolder.saveMoreDetails(moreDetails);
    }

    @Override
    protected void reqUpdate() {
        // The listener passes each result to the inherited commonRequestExecuting. The local copy
        // is not updated here, only from commonResponse2000.
        OrderDishSettingModel.getInstance().setDishConfig(dishConfig, new ResultListener() {
            @Override
            public void onResult(RequestResult requestResult) {
                commonRequestExecuting(requestResult);
            }
        });
    }

    @Override
    protected void commonResponse2000() {
        // The local save happens in this hook rather than in reqUpdate, so it only follows a
        // response that the base class routes here.
        updateLocalConfig();
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; it always goes through the change check first.
        saveSettingsAndUpdate();
    }
}
