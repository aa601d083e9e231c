package com.dianping.atlas.judas.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TableLayout;

import com.dianping.atlas.judas.GAHelper;
import com.dianping.atlas.judas.GAParams;
import com.dianping.atlas.judas.GAType;
import com.dianping.atlas.judas.R;
import com.dianping.atlas.judas.api.IGAViewDotter;

/**
 * 扩展了GA的TableLayout
 * 
 */
public class GATableLayout extends TableLayout implements IGAViewDotter {

    /** Utility class used to store any extra GA parameters. */
    public GAParams gaExtraParams = new GAParams();

    /**
     * Kept so performClick can tell whether a listener is set. Taps are recorded only for a table
     * with a listener.
     */
    private OnClickListener clickListener;
    private boolean trackClicks = true;
    private String gaString = null;

    public GATableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    /**
     * This skips readAttributes, so the element id comes only from setGAString or the resource-id
     * fallback.
     */
    public GATableLayout(Context context) {
        super(context);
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
    // Click events
    // =============================================================

    /** Also keeps the listener, so that only clicks with a listener are tracked. */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        // super goes first so the platform still delivers clicks to the listener.
        super.setOnClickListener(listener);
        clickListener = listener;
    }

    @Override
    public boolean performClick() {
        // A tap is recorded only with a listener set and tracking on, before super.performClick
        // runs the listener.
        if (clickListener != null && trackClicks) {
            GAHelper.trackView(this, GAType.TAP);
        }

        return super.performClick();
    }

    // =============================================================
    // Click attributes
    // =============================================================
    /** Forces the given GA string. */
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
        if (TextUtils.isEmpty(gaString)) {
            // 如果没有tag,那么从Android resource里面获取
            try {
                // 默认使用id的名字作为gaString
                String idString = getResources().getResourceName(getId());
                // This keeps the part after the last slash, e.g. "com.example:id/table" gives
                // "table". The result is cached for later calls.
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
}
