/*
 * Drives FpsManager from a list's scroll state: an idle list stops it, while touch scrolling or
 * flinging pauses it. setOnScrollerListener attaches this listener to an AbsListView only when
 * reflection finds the list's mOnScrollListener field empty, so an existing listener is never
 * replaced, and any reflection failure leaves the list untouched without reporting.
 */
package com.meituan.android.common.performance;

import android.widget.AbsListView;

import com.meituan.android.common.performance.statistics.fps.FpsManager;

import java.lang.reflect.Field;

class ListViewOnScrollerListener implements AbsListView.OnScrollListener {

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // FpsManager errors go to PerformanceMonitor.reportException, which drops them until
        // monitoring is initialized.
        try {
            switch (scrollState) {
                case SCROLL_STATE_IDLE:
                    FpsManager.getInstance().stop();
                    break;
                case SCROLL_STATE_TOUCH_SCROLL:
                case SCROLL_STATE_FLING:
                    FpsManager.getInstance().pause();
                    break;
            }
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Non-list objects are ignored, so callers can pass any view.
     */
    public void setOnScrollerListener(Object object) {
        try {
            if (!(object instanceof AbsListView)) {
                return;
            }
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
            return;
        }
        try {
            // 只在列表还没有滚动监听时挂上自己
            Class<?> clzview = Class.forName("android.widget.AbsListView");
            Field field = clzview.getDeclaredField("mOnScrollListener");
            field.setAccessible(true);
            if (field.get(object) != null) {
                return;
            }
            ((AbsListView) object).setOnScrollListener(this);
        } catch (Throwable th) {
        }
    }
}
