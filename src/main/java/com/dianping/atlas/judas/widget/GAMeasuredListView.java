/*
 * A GAListView that, under wrap_content, measures to the full height of all its rows instead of a
 * scrollable window.
 */
package com.dianping.atlas.judas.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 计算准确的高度，在wrap_content下计算出完整高度的ListView
 */
public class GAMeasuredListView extends GAListView {

    public GAMeasuredListView(Context context) {
        super(context);
    }

    public GAMeasuredListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GAMeasuredListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 计算一个很大的高度
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // AT_MOST with Integer.MAX_VALUE >> 2 (536870911) fits the 30-bit size field of a
        // MeasureSpec, so every row counts toward the measured height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
