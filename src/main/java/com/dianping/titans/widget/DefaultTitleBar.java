/*
 * Builds the concrete bar as one horizontal row: two left buttons, a stretching title, and two
 * right buttons, at least 48dp high. The add order alone fixes their left-to-right placement.
 */
package com.dianping.titans.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dianping.titans.view.ViewUtils;

/**
 * The plain title bar: LL LR | title | RL RR, 48dp high; every button starts hidden.
 */
public class DefaultTitleBar extends BaseTitleBar {

    public DefaultTitleBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(ViewUtils.dipToPx(context, 48));

        // Add order fixes the placement, so LL is leftmost and RR rightmost.
        buttonLL = addButton();
        buttonLR = addButton();
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        // Zero width with weight 1 gives the title all space the buttons leave, ending with an
        // ellipsis when too long.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        buttonRL = addButton();
        buttonRR = addButton();
    }

    private TextView addButton() {
        TextView button = new TextView(getContext());
        // The padding gives even an empty hidden button about 20dp of width, which keeps the
        // title's position steady.
        int padding = ViewUtils.dipToPx(getContext(), 10);
        button.setPadding(padding, 0, padding, 0);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Starts hidden; setButton shows it once it has text or an icon.
        button.setVisibility(View.INVISIBLE);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return button;
    }
}
