/*
 * Holds the header's height and refreshing flag and applies the height to the label's layout
 * params, and the row wraps the label. The views' touch code calls pull and release, and their
 * onRefreshComplete calls reset. Only release sets the refreshing flag.
 */
package com.dianping.holy.ui.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.holy.ui.display.DisplayUtil;

/**
 * The header a pull opens above the content: its height follows the finger (at half speed), its
 * text says what releasing does, and while refreshing it stays open at the release height.
 */
class RefreshHeader {

    private static final String TEXT_PULL = "下拉刷新";
    private static final String TEXT_RELEASE = "松开刷新";
    private static final String TEXT_REFRESHING = "正在刷新…";

    /** The row the caller adds; it wraps the label, so a closed label leaves a row of no height. */
    final LinearLayout view;
    private final TextView label;
    private final int releaseHeight;
    private int height;
    private boolean refreshing;

    RefreshHeader(Context context) {
        view = new LinearLayout(context);
        view.setGravity(Gravity.CENTER);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.GRAY);
        label.setTextSize(13);
        view.addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // 60dp is the height a release has to reach to refresh, and the height the header rests at
        // while refreshing.
        releaseHeight = DisplayUtil.dpToPx(context, 60);
    }

    int height() {
        return height;
    }

    boolean isRefreshing() {
        return refreshing;
    }

    /** Opens or closes the header by a finger's move of dy pixels (down is positive). */
    void pull(float dy) {
        // Half the finger's move, rounded and clamped at 0. At density 2 the release height is
        // 120px, so a 250px pull gives 125 and the release text.
        setHeight(Math.max(0, height + Math.round(dy / 2)));
        label.setText(height >= releaseHeight ? TEXT_RELEASE : TEXT_PULL);
    }

    /** The finger is lifted: true if it was pulled far enough, and the header now shows refreshing. */
    boolean release() {
        if (height >= releaseHeight) {
            refreshing = true;
            label.setText(TEXT_REFRESHING);
            // A header pulled beyond the release height snaps back to exactly that height.
            setHeight(releaseHeight);
            return true;
        }
        setHeight(0);
        return false;
    }

    /** The refresh is done: closes the header. */
    void reset() {
        refreshing = false;
        setHeight(0);
    }

    private void setHeight(int newHeight) {
        height = newHeight;
        // The label sets the row's height, so resizing the label and requesting layout is what
        // opens or closes the header.
        label.getLayoutParams().height = newHeight;
        label.requestLayout();
    }
}
