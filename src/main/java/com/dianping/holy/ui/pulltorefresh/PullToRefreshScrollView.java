/*
 * Supplies a ScrollView as the pull target and counts it ready for a pull only when it is scrolled
 * to the very top.
 */
package com.dianping.holy.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView under a pull header (see PullToRefreshBase); the layout's child goes into the
 * ScrollView.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    private ScrollView scrollView;

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        // Assigned while the base constructor runs, before this class's field initializers run; an
        // initializer on the field would reset it to null afterwards.
        scrollView = new ScrollView(context);
        scrollView.setFillViewport(true);
        return scrollView;
    }

    @Override
    protected boolean isReadyForPull() {
        return scrollView.getScrollY() == 0;
    }
}
