/*
 * Static helpers for views: dp to pixels using the display density, screen width and height passed
 * straight through from ScreenMetrics, and a text setter that hides a TextView with no text.
 */
package com.dianping.holy.ui.display;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dianping.luna.app.utils.ScreenMetrics;

/**
 * Pixel conversions and screen size for views; the screen size comes from ScreenMetrics.
 */
public class DisplayUtil {

    /**
     * Rounds to the nearest pixel: 15dp at density 1.5 gives 23px.
     */
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel; the cast
        // alone would truncate.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return ScreenMetrics.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return ScreenMetrics.getScreenHeight(context);
    }

    /**
     * Shows the text, or hides the view (GONE) when the text is null or empty.
     */
    public static void setTextOrHide(TextView view, CharSequence text) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            // Made VISIBLE again, since an earlier empty text may have left the view GONE.
            view.setVisibility(View.VISIBLE);
        }
    }
}
