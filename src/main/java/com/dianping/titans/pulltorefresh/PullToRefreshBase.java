/*
 * Hosts a refreshable child below a header that is hidden by a negative top padding and revealed
 * by scrolling this layout upward. onInterceptTouchEvent decides whether a gesture is a pull,
 * onTouchEvent then moves the header with the finger, and on release either starts a refresh or
 * snaps back. The pulling and refreshing flags are shared between the two touch methods:
 * refreshing blocks any new pull until onRefreshComplete clears it. Subclasses create the child
 * and say when it sits at its top.
 */
package com.dianping.titans.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.dianping.titans.R;
import com.dianping.titans.view.ViewUtils;

/**
 * A view that can be pulled down from its top to refresh: the header above it shows while pulled,
 * and a pull past the header's height starts a refresh, which holds until onRefreshComplete.
 * Pulling is off until enabled.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        PULL_FROM_START,
        PULL_FROM_END
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    protected T refreshableView;

    private LoadingLayout header;
    private int headerHeight;
    private int touchSlop;
    /**
     * False by default, so no gesture is intercepted until setPullToRefreshEnabled(true).
     */
    private boolean enabled;
    private boolean pulling;
    private boolean refreshing;
    /**
     * Finger position at ACTION_DOWN; both touch methods measure the pull from it.
     */
    private float startY;
    private OnRefreshListener onRefreshListener;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Header height in pixels; at a density of 2, 50dp gives 100 px, which is also the pull
        // distance needed for a refresh.
        headerHeight = ViewUtils.dipToPx(context, 50);

        // The header sits above the top edge; pulling scrolls it in.
        header = new LoadingLayout(context, Mode.PULL_FROM_START);
        header.setPullLabel(context.getString(R.string.titans_pull_to_refresh));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
        // Weight 1 with zero height lets the child fill everything below the header.
        addView(createRefreshableView(context, attrs), new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        // Pulls the content up by the header height so only the child shows at rest; scrollTo(0,
        // 0) is that rest position.
        setPadding(0, -headerHeight, 0, 0);
    }

    protected abstract View createRefreshableView(Context context, AttributeSet attrs);

    /**
     * Whether the refreshable view shows its top, so that a pull down means refresh.
     */
    protected abstract boolean isReadyForPull();

    public void setPullToRefreshEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void onRefreshComplete() {
        // Clearing the flag re-enables intercepting, and scrolling to zero hides the header again.
        refreshing = false;
        scrollTo(0, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While disabled or refreshing the child gets every event untouched.
        if (!enabled || refreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move beyond the touch slop, with the child at its top, counts;
                // upward moves or a scrolled child leave the gesture to the child.
                if (event.getY() - startY > touchSlop && isReadyForPull()) {
                    pulling = true;
                }
                break;
            default:
                pulling = false;
                break;
        }
        // Returning true steals the rest of the gesture, so later events go to onTouchEvent with
        // pulling set.
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pulling) {
            return super.onTouchEvent(event);
        }
        // The header follows the finger at half its speed.
        int offset = (int) Math.max(0, (event.getY() - startY) / 2);
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                scrollTo(0, -offset);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                // Without a listener no refresh starts even past the threshold, and the header
                // snaps back.
                if (offset >= headerHeight && onRefreshListener != null) {
                    refreshing = true;
                    // Holds the header fully shown while the refresh runs; only onRefreshComplete
                    // hides it.
                    scrollTo(0, -headerHeight);
                    onRefreshListener.onRefresh();
                } else {
                    scrollTo(0, 0);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
