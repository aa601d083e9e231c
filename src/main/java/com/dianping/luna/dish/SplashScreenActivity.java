/*
 * Shows the splash layout and posts a delayed message one second after creation. The handler holds
 * the activity weakly and forwards the message to handleMessage. While the permission checker is
 * still busy, it re-posts the message every 500 ms. Once the checker is free, it opens home when
 * logged in or guide otherwise, then finishes. onDestroy drops any pending message.
 */
package com.dianping.luna.dish;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dianping.holybase.permission.PermissionChecker;
import com.dianping.holybase.util2.AppUrl;
import com.dianping.luna.R;
import com.dianping.luna.app.view.LunaActivity;

import java.lang.ref.WeakReference;

public class SplashScreenActivity extends LunaActivity {

    private static final int START_GUIDANCE_ACTIVITY = 1;
    private Handler handler;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        // 启动页延迟后跳转到下一页(由handleMessage方法处理)
        handler = new SplashHandler(this);
        handler.sendEmptyMessageDelayed(START_GUIDANCE_ACTIVITY, 1000);
    }
    /**
     * The weak reference keeps a pending delayed message from holding a destroyed activity; if it
     * has been collected, the message is ignored.
     */
    private static class SplashHandler extends Handler {
        private final WeakReference<SplashScreenActivity> activityRef;

        public SplashHandler(SplashScreenActivity activity) {
            activityRef = new WeakReference<SplashScreenActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SplashScreenActivity activity = activityRef.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case START_GUIDANCE_ACTIVITY:
                //权限相关，如果还在handlingPermission中，延迟一点触发
                if (PermissionChecker.getInstance().isHandlingPermission()) {
                    // Example: if permission handling is still running at 1.0 s and 1.5 s but is
                    // done by 2.0 s, the next page opens at about 2.0 s.
                    handler.sendEmptyMessageDelayed(START_GUIDANCE_ACTIVITY, 500);
                } else {
                    gotoNextPage();
                    finish();
                }

                break;
        }
    }

    /**
     * 已登录跳转home，未登录跳转guide
     */
    protected void gotoNextPage(){
        Intent intent = null;
        if (isLogined()) {
            intent = new AppUrl.IntentUrlBuilder("home").build();
        } else {
            intent = new AppUrl.IntentUrlBuilder("guide").build();
        }
        startActivity(intent);
        finish();
    }

    @Override
    public ActionBarType actionBarType() {
        return ActionBarType.NONE;
    }

    @Override
    public boolean isNeedCheckNotification() {
        return false;
    }

    @Override
    public boolean isNeedCheckBluetooth() {
        return false;
    }

    @Override
    public boolean isNeedCheckPrinter() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // Removing queued messages stops a delayed navigation from firing after this screen is
        // gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
