/*
 * A ScrollView that reports exposures of tracked views to the GA helpers and carries a GA element
 * id. Exposure passes run once before the first draw and again when a touch-driven scroll settles:
 * onTouchEvent flags a pending scroll on finger lift, and onScrollChanged runs onComplete once a
 * scroll step is under 5 pixels or either end is reached. onComplete reports each tracked view
 * within the scroll view once per page id, using exposedViews as the record. The element id comes
 * from XML, GAHelper.getTagElementId, or the id's resource name.
 */
package com.dianping.atlas.judas.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import com.dianping.atlas.judas.Callback;
import com.dianping.atlas.judas.GAHelper;
import com.dianping.atlas.judas.GAParams;
import com.dianping.atlas.judas.GAUtils;
import com.dianping.atlas.judas.R;
import com.dianping.atlas.judas.api.IGAViewDotter;

import java.util.LinkedList;
import java.util.List;

/**
 * 添加了曝光的ScrollView
 */
public class GAScrollView extends ScrollView implements IGAViewDotter, Callback {

    /** Utility class used to store any extra GA parameters. */
    public GAParams gaExtraParams = new GAParams();

    private String gaString = null;

    /**
     * Set on finger lift and cleared after the exposure pass, so passes after the first one run
     * only for touch-driven scrolls.
     */
    private boolean scrollPending; // Helper used to track the state of a scroll.

    private boolean trackingEnabled = true;
    private List<View> trackedViews = new LinkedList<View>();
    /**
     * Views already reported under lastRefreshKey.
     */
    private List<View> exposedViews = new LinkedList<View>();
    private String lastRefreshKey;

    public GAScrollView(Context context) {
        this(context, null);
    }

    public GAScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        readAttributes(context, attrs);
    }

    /**
     * All constructors reach here, so the one-shot pre-draw pass is installed for each instance.
     */
    public GAScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        initPreDrawListener();
    }

    private void readAttributes(Context context, AttributeSet attributeSet) {
        // Load element id from attributes
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.JudasGA);

        setGAString(a.getString(R.styleable.JudasGA_elementId));

        a.recycle();

        if (TextUtils.isEmpty(gaString)) {
            // 如果没有tag,那么从Android resource里面获取
            setGAString(GAHelper.getTagElementId(this));
        }
    }

    // =============================================================
    // Init
    // =============================================================
    private void initPreDrawListener() {
        // 设置一个预加载的listener，之后就不做了
        getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // 注意：这个方法只会执行一次，完了后要remove
                        getViewTreeObserver().removeOnPreDrawListener(this);
                        // First exposure pass, run once before the first frame is drawn; returning
                        // false cancels that draw pass.
                        onComplete();
                        return false;
                    }
                }
        );
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 手指抬起后，等滚动停下再计算曝光
        if (ev.getAction() == MotionEvent.ACTION_UP)
            scrollPending = true;

        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (scrollPending) {
            // Settling test: consecutive offsets 300 then 303 differ by 3, which is under 5 and
            // triggers the pass; reaching scrollY 0 or the bottom also does, since the scroll may
            // stop there without a small step.
            if (Math.abs(t - oldt) < 5 || isAtBottom() || isAtTop()) {
                onComplete();

                // Cleared so later scroll changes do nothing until the next finger lift.
                scrollPending = false;
            }
        }
    }

    // =============================================================
    // Click attributes
    // =============================================================
    /** Forces the given element id. */
    public IGAViewDotter setGAString(String id) {
        gaString = id;
        return this;
    }

    // =============================================================
    // Element id
    // =============================================================
    /**
     * Retrieves the `element id`, `gaString` in lingo.
     * This value will be, in order of importance:
     *  - The custom setGAString set through `setGAString()`.
     *  - The android id set on this view.
     */
    @Override
    public String getGAString() {
        // Falls back to the id's resource entry name, e.g. "pkg:id/detail_scroll" gives
        // "detail_scroll", and caches it; a failed lookup is logged and the empty value is
        // returned.
        if (TextUtils.isEmpty(gaString)) {
            // 如果没有tag,那么从Android resource里面获取
            try {
                // 默认使用id的名字作为gaString
                String idString = getResources().getResourceName(getId());
                gaString = idString.substring(idString.lastIndexOf("/") + 1);
            } catch (Exception e) {
                Log.e("GAViewDotter", "getId() failed");
            }
        }
        return gaString;
    }

    @Override
    public GAParams getGAExtraParams() {
        return gaExtraParams;
    }


    // =============================================================
    // Judas
    // impression tracking
    // =============================================================

    @Override
    public void onComplete() {
        // Skipped when tracking is off or nothing is tracked.
        if (trackingEnabled && trackedViews != null && !trackedViews.isEmpty()) {
            // 如果页面刷新了，那么之前的计数全部重置
            if (TextUtils.isEmpty(lastRefreshKey))
                lastRefreshKey = GAHelper.getPageId();
            else if (lastRefreshKey != GAHelper.getPageId()) {
                // A page id not identical to the stored one replaces it and clears exposedViews,
                // so tracked views can be reported again.
                lastRefreshKey = GAHelper.getPageId();
                exposedViews.clear();
            }

            for (View view : trackedViews) {
                // Reported at most once per page id and only while GAUtils.isWithin accepts the
                // view against this scroll view; others stay eligible.
                if (!exposedViews.contains(view) && GAUtils.isWithin(view, this)) {
                    exposedViews.add(view);
                    GAUtils.trackView(view);
                }
            }
        }
    }

    public boolean isAtTop() {
        // Top means scrollY is exactly 0.
        return (getScrollY() == 0);
    }

    /**
     * With one child of measured height 1200, scrollY 600 and height 600, 1200 <= 1200 gives true;
     * any child count other than one also counts as bottom.
     */
    public boolean isAtBottom() {
        // ScrollView should have only one child
        return getChildCount() != 1 || getChildAt(0).getMeasuredHeight() <= getScrollY() + getHeight();
    }

}
