/*
 * An ImageButton with a tracking element id that sends a TAP event through GAHelper whenever
 * performClick runs with a listener attached. The element id is filled during inflation from the
 * JudasGA elementId attribute or GAHelper's tag lookup. Otherwise getGAString resolves it from the
 * view's resource name the first time it is asked for. The tap is sent before super.performClick
 * dispatches to the listener.
 */
package com.dianping.atlas.judas.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageButton;

import com.dianping.atlas.judas.GAHelper;
import com.dianping.atlas.judas.GAParams;
import com.dianping.atlas.judas.GAType;
import com.dianping.atlas.judas.R;
import com.dianping.atlas.judas.api.IGAViewDotter;

public class GAImageButton extends ImageButton implements IGAViewDotter {

    public GAParams extraParams = new GAParams();

    private String gaString = null;

    /**
     * Mirrors the listener given to setOnClickListener, letting performClick skip tracking when
     * there is none.
     */
    private OnClickListener clickListener;

    public GAImageButton(Context context) {
        super(context);
    }

    public GAImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    @SuppressLint("NewApi")
    public GAImageButton(Context context, AttributeSet attrs, int defStyle) {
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

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        this.clickListener = l;
    }

    private boolean tapEnabled = true;

    @Override
    public boolean performClick() {
        if (clickListener != null) {
            if (tapEnabled)
                GAHelper.trackView(this, GAType.TAP);
        }
        return super.performClick();
    }

    public IGAViewDotter setGAString(String gaString) {
        this.gaString = gaString;
        // Returning the interface type lets callers chain the setter; a null or empty value
        // re-enables the resource-name fallback.
        return this;
    }

    @Override
    public String getGAString() {
        if (TextUtils.isEmpty(gaString)) {
            try {
                String idname = getResources().getResourceName(getId());
                // Keeps only the entry name: "pkg:id/close" becomes "close", and the package and
                // type prefix are dropped.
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
