/*
 * Vertical, centred panel that is its own click listener: init sets this on every construction
 * path, and onClick forwards to whatever RetryListener is set at the time. onFinishInflate runs
 * only for panels inflated from XML, and adds a default message when the layout gave none.
 */
package com.dianping.luna.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.luna.R;

/**
 * "Loading failed, tap to retry" panel. The message is the child android.R.id.text1 (layout
 * layout_error has one; a panel declared empty in a layout gets a default one), and a tap anywhere
 * on the panel goes to the RetryListener.
 */
public class LoadingErrorView extends LinearLayout implements View.OnClickListener {

    public interface RetryListener {
        void onRetry(View view);
    }

    private RetryListener retryListener;

    public LoadingErrorView(Context context) {
        super(context);
        init();
    }

    public LoadingErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Both constructors run init, so panels built in code and panels inflated from layouts
        // handle taps alike.
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setOnClickListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // findViewById searches the whole subtree, so a layout that supplies its own text1
        // anywhere keeps its text.
        if (findViewById(android.R.id.text1) == null) {
            TextView message = new TextView(getContext());
            message.setId(android.R.id.text1);
            message.setText(R.string.loading_error_retry);
            message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            message.setTextColor(getResources().getColor(R.color.text_gray));
            message.setGravity(Gravity.CENTER);
            addView(message, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * A null listener makes taps do nothing.
     */
    public void setCallBack(RetryListener listener) {
        retryListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The view passed on is the panel itself, since the panel is its own click listener.
        if (retryListener != null) {
            retryListener.onRetry(v);
        }
    }
}
