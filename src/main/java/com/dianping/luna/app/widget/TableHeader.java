/*
 * A LinearLayout subclass that adds no behaviour, only constructors for code and XML inflation.
 */
package com.dianping.luna.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TableHeader extends LinearLayout {
    public TableHeader(Context context) {
        super(context);
    }

    public TableHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
