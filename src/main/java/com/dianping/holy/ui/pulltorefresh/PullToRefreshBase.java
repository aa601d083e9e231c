/*
 * Stacks a RefreshHeader over a subclass's scrollable view in a vertical LinearLayout.
 * onInterceptTouchEvent decides, past the touch slop, when a drag becomes a pull. From then on,
 * onTouchEvent feeds moves to the header and, on release, asks it whether to refresh. While the
 * header is refreshing, no gesture is intercepted.
 */
package com.dianping.holy.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Wraps a scrollable view (the refreshable view, T) under a pull header: pulled down while T is at
 * its top, the header opens, and released far enough it calls the OnRefreshListener and stays
 * open until onRefreshComplete. Children declared inside it in a layout go into T (a ViewGroup).
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /** pull down from the top to refresh */
        PULL_FROM_START,
        /** refresh from the top and, where the view has an end (PullToRefreshListView), load more there */
        BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final RefreshHeader header;
    private final T refreshableView;
    private final int touchSlop;
    private boolean pullToRefreshEnabled = true;
    private OnRefreshListener<T> refreshListener;
    private float lastY;
    private boolean pulling;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new RefreshHeader(context);
        // super.addView bypasses the override below, which would otherwise send the child into the
        // refreshable view.
        super.addView(header.view, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refreshableView = createRefreshableView(context, attrs);
        // Height 0 with weight 1 makes the refreshable view take all the height the header leaves.
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /** The scrollable view this one wraps. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True while the refreshable view shows its top, so a pull down opens the header. */
    protected abstract boolean isReadyForPull();

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Null only before the constructor assigns it, so children added later, such as those
        // inflated from a layout, go into the refreshable view.
        if (refreshableView == null) {
            super.addView(child, index, params);
        } else {
            ((ViewGroup) refreshableView).addView(child, index, params);
        }
    }

    /** Both modes refresh from the top, all a wrapped view does: it has no end to load more from. */
    public void setMode(Mode mode) {
    }

    public void setPullToRefreshEnabled(boolean enabled) {
        pullToRefreshEnabled = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
    }

    /** Closes the header a pull opened. */
    public void onRefreshComplete() {
        header.reset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // During a refresh every gesture goes to the content, which scrolls normally while the
        // header stays open.
        if (!pullToRefreshEnabled || header.isRefreshing()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A move counts only when it is more than touchSlop below the last point and the
                // view shows its top. lastY then restarts there, so the slop does not open the
                // header.
                if (isReadyForPull() && ev.getY() - lastY > touchSlop) {
                    lastY = ev.getY();
                    pulling = true;
                }
                break;
            default:
                // Up, cancel and any other action end a pull.
                pulling = false;
                break;
        }
        // Returning true takes the rest of the gesture from the child and sends it to
        // onTouchEvent.
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling) {
            // Not a pull, so the event is left unconsumed.
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                header.pull(ev.getY() - lastY);
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                // release leaves the header open at its refresh height only when it was pulled far
                // enough. A set listener is then told, and the header stays open until
                // onRefreshComplete.
                if (header.release() && refreshListener != null) {
                    refreshListener.onRefresh(this);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
