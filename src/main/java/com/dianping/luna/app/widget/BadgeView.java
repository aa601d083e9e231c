/*
 * Styles itself in the constructor as a rounded red pill with white 10sp text, starts hidden, and
 * carries FrameLayout params that place it top-right. setBadgeGravity and setBadgeMargin cast and
 * edit those params, so they rely on them still being FrameLayout params. setTargetView moves the
 * badge into a FrameLayout beside its target, and setBadgeCount sets both the text and the
 * visibility from the number.
 */
package com.dianping.luna.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dianping.holy.ui.display.DisplayUtil;

/**
 * A red count drawn over the corner of another view. setTargetView puts the badge in the target's
 * FrameLayout parent, or wraps the target in a new FrameLayout first.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        // With 4dp side padding, a 16dp minimum size and an 8dp corner radius, a single digit
        // shows as a 16dp circle; longer text stretches it into a pill.
        int padding = DisplayUtil.dpToPx(context, 4);
        setPadding(padding, 0, padding, 0);
        setMinWidth(DisplayUtil.dpToPx(context, 16));
        setMinHeight(DisplayUtil.dpToPx(context, 16));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(DisplayUtil.dpToPx(context, 8));
        setBackgroundDrawable(background);
        // FrameLayout params are set up front because setTargetView always places the badge in a
        // FrameLayout.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP));
        setVisibility(View.GONE);
    }

    public void setBadgeGravity(int gravity) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.gravity = gravity;
        setLayoutParams(params);
    }

    /**
     * Margins in dp.
     */
    public void setBadgeMargin(int left, int top, int right, int bottom) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        // Each margin is converted from dp with DisplayUtil.dpToPx before it is applied.
        params.setMargins(DisplayUtil.dpToPx(getContext(), left), DisplayUtil.dpToPx(getContext(), top),
                DisplayUtil.dpToPx(getContext(), right), DisplayUtil.dpToPx(getContext(), bottom));
        setLayoutParams(params);
    }

    public void setTargetView(View target) {
        // The badge is detached from any earlier parent first, since a view already in a parent
        // cannot be added to another.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // A null target, or one not yet inside a ViewGroup, leaves the badge detached and unseen.
        if (target == null || !(target.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent instanceof FrameLayout) {
            // Added last, so it draws over the target and its siblings.
            parent.addView(this);
            return;
        }
        // the wrapper takes the target's place and layout params
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout wrapper = new FrameLayout(getContext());
        parent.addView(wrapper, index, targetParams);
        // The target fills the wrapper, and the badge, added after it, draws on top.
        wrapper.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        wrapper.addView(this);
    }

    /**
     * Shows the count, "99+" above 99; 0 or less hides the badge.
     */
    public void setBadgeCount(int count) {
        // For example, 5 shows "5", 150 shows "99+", and 0 sets the text "0" but hides the badge.
        setText(count > 99 ? "99+" : String.valueOf(count));
        setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
