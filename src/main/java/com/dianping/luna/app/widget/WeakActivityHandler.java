/*
 * Base Handler that holds its activity only weakly. It passes messages to onMessage only while
 * that activity is still reachable and not finishing.
 */
package com.dianping.luna.app.widget;

import android.os.Handler;
import android.os.Message;

import com.dianping.holybase.app.HolyActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.ref.WeakReference;

/**
 * 限定Handler持有的Activity的强引用
 */
public abstract class WeakActivityHandler extends Handler {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 弱引用对Activity的持有, 防止内存泄漏
     */
    private WeakReference<HolyActivity> activityRef;

    /**
     * 构造方法
     * @param activity Activity对象
     */
    public WeakActivityHandler(HolyActivity activity) {
        activityRef = new WeakReference<HolyActivity>(activity);
    }

    /**
     * Declared final so subclasses cannot skip the liveness check. Once the activity is gone or
     * finishing, every pending message and callback is removed and this message is dropped.
     */
    @Override
    public final void handleMessage(Message msg) {
        if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 163)){
            PatchProxy.accessDispatchVoid(new Object[]{msg}, this, changeQuickRedirect, false, 163);
            return;
        }
        HolyActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            removeCallbacksAndMessages(null);
            return;
        }
        onMessage(msg);
    }

    /**
     * 处理Handler事件抽象方法
     * @param msg Message
     */
    public abstract void onMessage(Message msg);
}
