/*
 * A GridView that reports item taps through GAHelper and carries its own element id for tracking.
 * The id comes from the JudasGA elementId attribute, else the tag id, else the resource entry name
 * derived lazily in getGAString. Tracking hooks performItemClick rather than clicks on the grid
 * itself. It runs after the item listener, reports the clicked child view, and is skipped when
 * that listener is a BaseItemClickListener.
 */
package com.dianping.atlas.judas.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.GridView;

import com.dianping.atlas.judas.GAHelper;
import com.dianping.atlas.judas.GAParams;
import com.dianping.atlas.judas.GAType;
import com.dianping.atlas.judas.R;
import com.dianping.atlas.judas.api.IGAViewDotter;
import com.dianping.atlas.judas.widget.listener.BaseItemClickListener;

public class GAGridView extends GridView implements IGAViewDotter {

    public GAParams extraParams = new GAParams();

    private String gaString = null;

    public GAGridView(Context context) {
        super(context);
    }

    public GAGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }
    public GAGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    // Reads the element id from the XML attributes, falling back to the view's tag.
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.JudasGA);
        setGAString(a.getString(R.styleable.JudasGA_elementId));
        a.recycle();

        if (TextUtils.isEmpty(gaString)) {
            setGAString(GAHelper.getTagElementId(this));
        }
    }

    private boolean tapEnabled = true;

    @Override
    public boolean performItemClick(View view, int position, long id) {
        // Super runs first, so the item listener fires before tracking; ret is true only when a
        // listener was called.
        boolean ret = super.performItemClick(view, position, id);
        if (ret && tapEnabled) {
            if (!(getOnItemClickListener() instanceof BaseItemClickListener)) {
                // A child with no index of its own is tracked with its adapter position, so the
                // fifth cell tracks position 4; otherwise its existing index is used.
                if(TextUtils.isEmpty(GAHelper.getIndex(view))){
                    GAHelper.trackView(view,position, GAType.TAP);
                } else {
                    GAHelper.trackView(view, GAType.TAP);
                }
                return true;
            }
        }
        // Reached whenever nothing was tracked, including a handled click whose listener is a
        // BaseItemClickListener, so the result reports tracking rather than super's outcome.
        return false;
    }

    public IGAViewDotter setGAString(String gaString) {
        this.gaString = gaString;
        return this;
    }

    @Override
    public String getGAString() {
        if (TextUtils.isEmpty(gaString)) {
            try {
                String idname = getResources().getResourceName(getId());
                gaString = idname.substring(idname.lastIndexOf("/") + 1);
            } catch (Exception e) {
                Log.e("GAViewDotter", "getId() failed");
            }
        }
        return gaString;
    }

    @Override
    public GAParams getGAExtraParams() {
        return extraParams;
    }
}
