package com.meituan.epassport.util;

import android.content.res.ColorStateList;

public class ColorStateUtils {
    /**
     * Builds a color list for the activated and selected, the selected and the default state.
     */
    public static ColorStateList createColorStateList(int normal, int pressed, int focused) {
        // The pressed argument is used for activated plus selected, and focused for selected
        // alone.
        int[] colors = {
                pressed,
                focused,
                normal};
        int[][] states = new int[3][];
        // The first matching state set wins, so the combined set comes before selected alone, and
        // the empty catch-all comes last.
        states[0] = new int[]{android.R.attr.state_activated, android.R.attr.state_selected};
        states[1] = new int[]{android.R.attr.state_selected};
        states[2] = new int[]{};

        return new ColorStateList(states, colors);
    }
}
