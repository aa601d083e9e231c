/*
 * Menu screen with two entries, one for order settings and one for dish settings. Each builds an
 * intent from an app URL name with AppUrl.IntentUrlBuilder and starts it.
 */
package com.dianping.luna.dish.setting.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dianping.holybase.util2.AppUrl;
import com.dianping.luna.R;
import com.dianping.luna.app.view.LunaActivity;

public class MoreSettingActivity extends LunaActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("更多设置");
        setContentView(R.layout.activity_more_setting);
        findViewById(R.id.rl_order_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The intent is built from the name alone, so this screen refers to neither target
                // screen by class.
                Intent intent = new AppUrl.IntentUrlBuilder("ordersettings").build();
                startActivity(intent);
            }
        });
        findViewById(R.id.dish_setting_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new AppUrl.IntentUrlBuilder("dishsettings").build();
                startActivity(intent);
            }
        });

    }
}
