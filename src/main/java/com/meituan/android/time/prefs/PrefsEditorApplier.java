/*
 * Hands an editor's changes to SharedPreferences.Editor.apply for an asynchronous write.
 */
package com.meituan.android.time.prefs;

import android.content.SharedPreferences;

public class PrefsEditorApplier {

    /**
     * Writes the editor's changes in the background.
     */
    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
