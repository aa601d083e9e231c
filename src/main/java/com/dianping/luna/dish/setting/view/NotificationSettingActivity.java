/*
 * Shows whether notifications are enabled for the app and lets the user switch the rock setting,
 * both read and written through NotificationHelper. onCreate binds the views, fills them and
 * installs the listeners. updateNotificationLayout draws the status row, and onResume runs it
 * again, so a change made in the system notification screen that onClick opens shows on return.
 * Taps on the row and on the toggle each log a tap event through GAHelper.
 */
package com.dianping.luna.dish.setting.view;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dianping.atlas.judas.GAHelper;
import com.dianping.atlas.judas.GAType;
import com.dianping.luna.R;
import com.dianping.luna.app.constants.EventNames;
import com.dianping.luna.app.utils.NotificationHelper;
import com.dianping.luna.app.view.LunaActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class NotificationSettingActivity extends LunaActivity implements View.OnClickListener {
    /**
     * Stays null unless assigned elsewhere; each method here first checks it, and if PatchProxy
     * accepts the call, the call is dispatched there and the method's own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private TextView notificationStatusTV;
    private View rightArrowView;
    private ToggleButton notificationRockSwitch;
    private View notificationLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2292)) {
            PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2292);
        } else {
            super.onCreate(savedInstanceState);
            super.setContentView(R.layout.activity_notification_setting);
            super.setTitle("通知设置");

            notificationStatusTV = (TextView) findViewById(R.id.notification_status);

            rightArrowView = findViewById(R.id.notification_right_arrow);
            notificationLayout = findViewById(R.id.notification_layout);
            notificationLayout.setOnClickListener(this);
            // Must run after notificationStatusTV and rightArrowView are looked up, because it
            // writes to both.
            updateNotificationLayout();

            notificationRockSwitch = (ToggleButton) findViewById(R.id.notification_rock_switch);
            // The stored state is applied before the listener is attached, so this initial
            // setChecked neither writes the setting back nor logs a tap event.
            notificationRockSwitch.setChecked(NotificationHelper.isRockEnabled(this));

            notificationRockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (changeQuickRedirect != null
                            && PatchProxy.isSupport(new Object[]{buttonView, isChecked}, this, changeQuickRedirect, false, 2054)) {
                        PatchProxy.accessDispatchVoid(new Object[]{buttonView, isChecked}, this, changeQuickRedirect, false, 2054);
                    } else {
                        // Stores the new checked state as the rock setting; every change, in
                        // either direction, is also logged as one VIBRATE tap.
                        if (isChecked) {
                            NotificationHelper.setRockEnabled(NotificationSettingActivity.this, true);
                        } else {
                            NotificationHelper.setRockEnabled(NotificationSettingActivity.this, false);
                        }

                        GAHelper.trackEvent(EventNames.VIBRATE , GAType.TAP);
                    }

                }
            });

        }

    }

    /**
     * When notifications are enabled, the label gets the normal tab colour and the arrow is
     * hidden, since tapping the row then does nothing. When they are disabled, the label turns red
     * and the arrow is shown to mark the row as tappable.
     */
    private void updateNotificationLayout() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2293)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2293);
        } else if (NotificationHelper.isNotificationEnabled(this)) {

            notificationStatusTV.setText("已开启");
            notificationStatusTV.setTextColor(getResources().getColor(R.color.tab_text_normal));
            rightArrowView.setVisibility(View.GONE);
        } else {
            notificationStatusTV.setText("关闭");
            notificationStatusTV.setTextColor(getResources().getColor(R.color.red));
            rightArrowView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2294)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2294);
        } else {
            super.onResume();
            // Re-reads the system state on every resume, covering the return from the settings
            // screen opened in onClick.
            updateNotificationLayout();
        }

    }

    @Override
    public void onClick(View v) {

        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 2295)) {
            PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 2295);
        } else {
            if (v.getId() == R.id.notification_layout) {
                // The settings screen opens only while notifications are off, which matches the
                // arrow being visible only in that state.
                if (!NotificationHelper.isNotificationEnabled(this)) {
                    NotificationHelper.openNotificationSettings(this);
                }
            }

            // Logged for every click delivered here, including taps while notifications are
            // already on and nothing opens.
            GAHelper.trackEvent(EventNames.PUSH, GAType.TAP);
        }

    }

}
