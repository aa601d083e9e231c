/*
 * Judges whether the soft keyboard is showing by comparing the window's visible frame with the
 * root view height on every layout pass, and reports the result to a listener.
 */
package com.meituan.epassport.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardVisibilityHelper {
    private VisibilityListener listener;

    public KeyboardVisibilityHelper attachToActivity(Activity activity) {
        return attachToView(activity.getWindow().getDecorView().findViewById(android.R.id.content));
    }

    public KeyboardVisibilityHelper attachToView(final View view) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                // 获取当前界面可视部分
                view.getWindowVisibleDisplayFrame(r);

                float density = view.getResources().getDisplayMetrics().density;

                // 获取根布局的高度
                float screenHeight = (float) view.getRootView().getHeight();
                // 此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 可见区域高度应该等于根布局的高度
                // 根布局的高度 - 上部可见部分的高度 = 上部不可见部分的高度 如果大于 128dp 说明可见区域已经缩短了 也就是键盘弹出了
                float screenCutHeight = screenHeight - (r.bottom - r.top);
                // The threshold is 128 dp in pixels. Example: density 2 gives 256 px; a 1920 px
                // root with a 1200 px visible frame hides 720 px, so the keyboard counts as
                // visible.
                boolean isKeyboardVisible = screenCutHeight > 128 * density;

                // Called on every layout pass, not only on a change. The listener is read at that
                // moment, so setListener may be called after attaching.
                if (listener != null) {
                    listener.onVisibilityChanged(isKeyboardVisible);
                }
            }
        });
        return this;
    }

    public KeyboardVisibilityHelper setListener(VisibilityListener listener) {
        this.listener = listener;
        return this;
    }

    public interface VisibilityListener {
        void onVisibilityChanged(boolean isKeyboardVisible);
    }
}
