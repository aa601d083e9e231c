/*
 * Helpers for tracking: converting a parameter map to JSON, checking view visibility and vertical
 * containment on screen, and sending a view to the matching GAHelper call.
 */
package com.dianping.atlas.judas;

import android.view.View;

import com.dianping.atlas.judas.api.IGAViewDotter;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class GAUtils {

    /**
     * A null or empty map gives an empty JSONObject; a key that JSONObject rejects is skipped
     * after its stack trace is printed.
     */
    public static JSONObject toJson(Map<String, String> maps) {
        JSONObject json = new JSONObject();
        if (maps != null && !maps.isEmpty()) {
            Set<String> keys = maps.keySet();
            for (String key : keys) {
                try {
                    json.put(key, maps.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return json;
    }

    /**
     * Compares only vertical screen positions: true when view1's top and bottom lie within view2's
     * span. Example: view2 top 100 with height 500, and view1 top 550 with height 100, give a
     * bottom of 650, which is over 600, so false. The one array is reused, so each top is read
     * before the next lookup overwrites it.
     */
    public static boolean isWithin(View view1, View view2) {
        if (view1 == null || view2 == null || !isVisible(view1) || !isVisible(view2)) {
            return false;
        }
        boolean result = true;
        int[] position = new int[2];
        view1.getLocationOnScreen(position);
        int top = position[1];
        view2.getLocationOnScreen(position);
        int pageTop = position[1];
        if (top < pageTop) {
            result = false;
        } else {
            int pageBottom = pageTop + view2.getMeasuredHeight();
            int bottom = top + view1.getMeasuredHeight();
            if (bottom > pageBottom) {
                result = false;
            }
        }
        return result;
    }

    public static boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE && view.getMeasuredHeight() != 0 && view.getMeasuredWidth() != 0;
    }

    /**
     * Dotter views report their own params; other views fall back to an event named after their
     * resource id.
     */
    public static void trackView(View v) {
        if (v instanceof IGAViewDotter) {
            GAHelper.trackView(v, GAType.VIEW);
        } else {
            String elementId = GAHelper.getElementId(v);
            GAHelper.trackEvent(elementId, GAType.VIEW);
        }
    }
}
