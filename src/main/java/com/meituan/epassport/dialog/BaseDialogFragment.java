/*
 * A common DialogFragment base for the SDK's dialogs; its onStart only calls the superclass.
 */
package com.meituan.epassport.dialog;

import android.support.v4.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment {

    @Override
    public void onStart() {
        super.onStart();
    }
}
