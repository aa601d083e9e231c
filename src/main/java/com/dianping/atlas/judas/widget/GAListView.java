/*
 * A ListView that reports taps on its rows and exposures of tracked views to the GA helpers, and
 * carries a GA element id. Every scroll event goes through one internal proxy listener, which
 * forwards to any caller listener and runs onComplete whenever scrolling goes idle; a one-shot
 * pre-draw listener runs onComplete once before the first draw. onComplete reports each tracked
 * view that lies within the list, recording it in exposedViews so it is reported once per page id.
 * performItemClick adds a TAP report after a handled item click unless the item click listener is
 * a BaseItemClickListener.
 */
package com.dianping.atlas.judas.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dianping.atlas.judas.Callback;
import com.dianping.atlas.judas.GAHelper;
import com.dianping.atlas.judas.GAParams;
import com.dianping.atlas.judas.GAType;
import com.dianping.atlas.judas.GAUtils;
import com.dianping.atlas.judas.R;
import com.dianping.atlas.judas.api.IGAViewDotter;
import com.dianping.atlas.judas.widget.listener.BaseItemClickListener;
import com.dianping.atlas.judas.widget.listener.ScrollListenerProxy;

import java.util.LinkedList;
import java.util.List;

/**
 * 增加了GA标记的ListView，用户可以忽略绝大多数细节，直接使用GA及其子功能
 */
public class GAListView extends ListView implements IGAViewDotter, Callback {

    /** Utility class used to store any extra GA parameters. */
    public GAParams gaExtraParams = new GAParams();

    /**
     * Caller's listener; setOnScrollListener only stores it here and the proxy forwards every
     * event to it.
     */
    private AbsListView.OnScrollListener scrollListener;
    /**
     * The only listener registered with the superclass, so the idle check survives later
     * setOnScrollListener calls.
     */
    private ScrollListenerProxy internalScrollListener;
    private String gaString = null;

    private boolean trackingEnabled = true;
    /**
     * Views checked on each exposure pass; exposedViews holds those already reported under the
     * current lastRefreshKey.
     */
    private List<View> trackedViews = new LinkedList<View>();
    private List<View> exposedViews = new LinkedList<View>();
    /**
     * Page id seen on the last exposure pass; when it changes, exposedViews is emptied.
     */
    private String lastRefreshKey;

    public GAListView(Context context) {
        this(context, null);
    }

    public GAListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so attributes are read and listeners installed once per
     * instance.
     */
    public GAListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        initListeners();
    }

    /** Annoying setup to handle scroll listener order. */
    private void initListeners() {
        // Create an inner listener and use its proxy
        internalScrollListener = new ScrollListenerProxy() {
            // Called with the scroll state changes
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollListener != null)
                    scrollListener.onScrollStateChanged(view, scrollState);

                // Exposure is computed only when scrolling stops, not on every onScroll frame.
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE)
                    onComplete();
            }

            // Called with scroll changes
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollListener != null)
                    scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        };

        // Registered through super because the override of setOnScrollListener only stores the
        // caller's listener.
        super.setOnScrollListener(internalScrollListener);

        // 尝试在页面首次加载完成的时候计算一次曝光
        getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // 注意：这个方法只会执行一次，完了后要remove
                        getViewTreeObserver().removeOnPreDrawListener(this);
                        // First exposure pass, run once layout has placed the initial rows, before
                        // anything has scrolled.
                        onComplete();
                        // Returning false cancels this particular draw pass.
                        return false;
                    }
                }
        );
    }

    private void readAttributes(Context context, AttributeSet attributeSet) {
        // Load element id from attributes
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.JudasGA);

        setGAString(a.getString(R.styleable.JudasGA_elementId));

        a.recycle();

        // No elementId attribute (null or empty): fall back to GAHelper.getTagElementId.
        if (TextUtils.isEmpty(gaString)) {
            // 如果没有tag,那么从Android resource里面获取
            setGAString(GAHelper.getTagElementId(this));
        }
    }

    // =============================================================
    // Click events
    // =============================================================

    /** Keeps the given listener; scroll events reach it through the internal proxy listener. */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        boolean result = false;

        // Tracking happens only after the superclass reports that a listener handled the click;
        // false is returned otherwise, and also when tracking is disabled or a
        // BaseItemClickListener handles it.
        if (super.performItemClick(view, position, id)) {
            // listener为BaseItemClickListener时不在这里打点
            if (trackingEnabled && !(getOnItemClickListener() instanceof BaseItemClickListener)) {
                // view应该是cellView
                // 尝试取自身的index，如果没有，则使用position
                if (TextUtils.isEmpty(GAHelper.getIndex(view))) {
                    // The index excludes header rows: with 2 headers, position 5 is reported as
                    // index 3.
                    GAHelper.trackView(view, position - getHeaderViewsCount(), GAType.TAP);
                } else {
                    GAHelper.trackView(view, GAType.TAP);
                }
                result = true;
            }
        }

        return result;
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

        // Lazily falls back to the entry name of the view id, e.g. "pkg:id/shop_list" becomes
        // "shop_list", and caches it; if the lookup throws, for instance when the view has no id,
        // the error is logged and the empty value is returned.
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
        // Does nothing when tracking is off or no views are tracked, so lastRefreshKey is only set
        // on a pass with work to do.
        if (trackingEnabled && trackedViews != null && !trackedViews.isEmpty()) {
            // 如果页面刷新了，那么之前的计数全部重置
            if (TextUtils.isEmpty(lastRefreshKey))
                lastRefreshKey = GAHelper.getPageId();
            else if (lastRefreshKey != GAHelper.getPageId()) {
                // A page id not identical to the stored one replaces it and clears exposedViews,
                // so every tracked view can be reported again.
                lastRefreshKey = GAHelper.getPageId();
                exposedViews.clear();
            }

            for (View view : trackedViews) {
                // A view is reported at most once per page id, and only while GAUtils.isWithin
                // accepts it against this list; views outside stay eligible for later passes.
                if (!exposedViews.contains(view) && GAUtils.isWithin(view, this)) {
                    exposedViews.add(view);
                    GAUtils.trackView(view);
                }
            }
        }
    }

}
