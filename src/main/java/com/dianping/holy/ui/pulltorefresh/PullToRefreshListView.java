/*
 * Puts the refresh header and a load-more footer into the ListView's own header and footer rows
 * and reads touches itself. At the top, moves resize the header instead of scrolling the list; at
 * the end, upward moves add up in pulledUp, and lifting the finger decides between a refresh and a
 * load. The mode, pullLoadEnable and loadingMore decide both the footer's visibility and whether
 * loadMore fires, whichever trigger calls it.
 */
package com.dianping.holy.ui.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dianping.holy.ui.display.DisplayUtil;

/**
 * A ListView that refreshes when pulled down from its top and loads more at its end.
 *
 * The pull header is the list's first header row, so adapter items start at position 1. Loading
 * more takes Mode.BOTH and a non-zero setPullLoadEnable; then a footer row "加载更多" ends the
 * list, and tapping it, pulling up past the end or a scroll that comes to rest on it asks the
 * OnLoadMoreListener. Either request shows until onRefreshComplete / onLoadMoreComplete.
 */
public class PullToRefreshListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshListView view);
    }

    public interface OnLoadMoreListener {
        void onLoadMore(PullToRefreshListView view);
    }

    private static final String TEXT_LOAD_MORE = "加载更多";
    private static final String TEXT_LOADING = "正在加载…";

    private RefreshHeader header;
    private TextView footer;
    private PullToRefreshBase.Mode mode = PullToRefreshBase.Mode.PULL_FROM_START;
    private int pullLoadEnable;
    private boolean loadingMore;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private OnScrollListener scrollListener;
    private float lastY = -1;
    /** how far the current gesture has pulled up past the end, in pixels */
    private float pulledUp;

    public PullToRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        header = new RefreshHeader(context);
        // Added as not selectable, so the header row takes no clicks or selection.
        addHeaderView(header.view, null, false);

        LinearLayout footerRow = new LinearLayout(context);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setTextColor(Color.GRAY);
        footer.setTextSize(13);
        footer.setText(TEXT_LOAD_MORE);
        // Hidden until setMode and setPullLoadEnable both allow loading; the row wrapping it stays
        // in the list, so getCount always includes it.
        footer.setVisibility(View.GONE);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        footerRow.addView(footer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtil.dpToPx(context, 48)));
        // Not selectable either; only the TextView inside it has a click listener.
        addFooterView(footerRow, null, false);

        // Calls super, because this class's setOnScrollListener only stores the caller's listener
        // for forwarding.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount includes the header and footer rows, so the last position is the footer
                // row and the list came to rest with it in view. loadMore checks itself whether
                // loading is allowed.
                if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
                    loadMore();
                }
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollListener != null) {
                    scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    /**
     * The list keeps its own scroll listener (it loads more when a scroll ends at the footer) and
     * passes each event on to this one.
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** PULL_FROM_START refreshes only; BOTH also loads more, while setPullLoadEnable allows it. */
    public void setMode(PullToRefreshBase.Mode mode) {
        this.mode = mode;
        updateFooter();
    }

    /** 0: the last page is shown, no more to load; any other value: more can be loaded. */
    public void setPullLoadEnable(int enable) {
        pullLoadEnable = enable;
        updateFooter();
    }

    /** Closes the header a pull opened. */
    public void onRefreshComplete() {
        header.reset();
    }

    /** Ends a load: the footer offers the next page again. */
    public void onLoadMoreComplete() {
        loadingMore = false;
        // Visibility is not touched here; setPullLoadEnable(0) marks the last page by hiding the
        // footer.
        footer.setText(TEXT_LOAD_MORE);
    }

    private boolean canLoadMore() {
        return mode == PullToRefreshBase.Mode.BOTH && pullLoadEnable != 0;
    }

    private void updateFooter() {
        footer.setVisibility(canLoadMore() ? View.VISIBLE : View.GONE);
    }

    private void loadMore() {
        // Only one load runs at a time and none while the header refreshes; with no listener the
        // footer keeps its text.
        if (!canLoadMore() || loadingMore || header.isRefreshing() || loadMoreListener == null) {
            return;
        }
        loadingMore = true;
        footer.setText(TEXT_LOADING);
        loadMoreListener.onLoadMore(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // -1 means no gesture is under way, and every lift sets it. A gesture whose down was not
        // seen measures its first move from itself (dy 0), not from where the last gesture ended.
        if (lastY == -1) {
            lastY = ev.getY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                pulledUp = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                // With the list at its top, a downward move opens the header. Once the header is
                // open, any move, up or down, resizes it. While refreshing, the list scrolls
                // normally.
                if (!header.isRefreshing() && getFirstVisiblePosition() == 0 && (header.height() > 0 || dy > 0)) {
                    // the pull opens the header instead of scrolling the list
                    header.pull(dy);
                    // Keeps the list pinned at its first row while the header grows, and returning
                    // before super keeps the list from scrolling as well.
                    setSelection(0);
                    return true;
                }
                if (getLastVisiblePosition() == getCount() - 1 && dy < 0) {
                    // dy is negative moving up, so this adds the distance. Moves of 30 and 25
                    // pixels up give 55, which passes the 48dp threshold at density 1 (48px) but
                    // not at density 2 (96px).
                    pulledUp -= dy;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                // Skipped while refreshing, so a lift leaves the header's height alone; release
                // also closes a header that was pulled too little.
                if (!header.isRefreshing() && header.release()) {
                    if (refreshListener != null) {
                        refreshListener.onRefresh(this);
                    }
                } else if (pulledUp > DisplayUtil.dpToPx(getContext(), 48)) {
                    loadMore();
                }
                pulledUp = 0;
                break;
            default:
                break;
        }
        // Every event except a header pull still reaches ListView, so scrolling, flings and item
        // clicks work as usual.
        return super.onTouchEvent(ev);
    }
}
