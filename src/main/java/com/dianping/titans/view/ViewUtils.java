/*
 * Helpers for view visibility and dip-to-pixel conversion that tolerate null input.
 */
package com.dianping.titans.view;

import android.content.Context;
import android.view.View;

public class ViewUtils {

    public static void show( final View view) {
        if( view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void showOrHide(final View view, final boolean show, final boolean goneOnHide) {
        if(show) {
            show(view);
        } else {
            hide(view,goneOnHide);
        }
    }

    /**
     * GONE frees the view's space in the layout; INVISIBLE keeps it.
     */
    public static void hide( final View view, final boolean goneOnHide) {
        if( view != null) {
            if(goneOnHide) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Multiplies by screen density and rounds half up: 3 dip at density 1.5 gives 4.5 + 0.5 = 5.
     * With a null context it truncates instead, so 2.7 becomes 2.
     */
    public static int dipToPx(final Context context, final float dip) {
        if(context == null) {
            return (int) dip;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        final int pix = (int) (dip * scale + 0.5f);
        return pix;
    }
}
