/*
 * Wraps the platform picker so value callbacks receive this subclass, and locks or unlocks its
 * text field through descendant focusability.
 */
package com.dianping.luna.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * The platform NumberPicker with its text field switchable, and a value listener that is handed
 * this class.
 */
public class NumberPicker extends android.widget.NumberPicker {

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        // A null listener clears the platform listener instead of wrapping null, which would throw
        // on the first value change.
        if (listener == null) {
            super.setOnValueChangedListener(null);
            return;
        }
        super.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
                // Passes the outer picker rather than the platform parameter, so listeners get
                // this type without a cast; old and new values pass through unchanged.
                listener.onValueChange(NumberPicker.this, oldVal, newVal);
            }
        });
    }

    /**
     * false keeps focus and the keyboard away from the text field, so values are only scrolled.
     */
    public void setInputEnabled(boolean enabled) {
        // true restores FOCUS_AFTER_DESCENDANTS, which lets the text field take focus again.
        setDescendantFocusability(enabled ? ViewGroup.FOCUS_AFTER_DESCENDANTS : ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }
}
