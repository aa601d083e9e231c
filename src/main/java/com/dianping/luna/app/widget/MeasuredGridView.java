/*
 * A GridView that measures to the full height of its content instead of a scrolling window.
 * onMeasure passes the width spec through unchanged and swaps the height spec for a very large
 * AT_MOST bound before handing off to GridView.
 */
package com.dianping.luna.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class MeasuredGridView extends GridView {
    public static ChangeQuickRedirect quickRedirect;

    public MeasuredGridView(Context context) {
        super(context);
    }

    public MeasuredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeasuredGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When a ChangeQuickRedirect is installed and PatchProxy reports support for this method,
        // the call is dispatched through PatchProxy and the local body is skipped.
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, quickRedirect, false, 238)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, quickRedirect, false, 238);
            return;
        }
        // Let the grid take as much height as its content needs, so it can sit inside a scroll view
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // MeasureSpec keeps its mode in the top two bits, so the size is shifted right by two to
        // fit the size field (Integer.MAX_VALUE >> 2 is 536870911). AT_MOST then lets GridView
        // size itself to its rows' total height, up to that bound.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
