/*
 * Drives a blocking loading dialog from an Rx stream of booleans. bindProgressDialog subscribes;
 * each true adds a ProgressDialogFragment under the "progress" tag unless one is already added,
 * and each false dismisses it. onCreateDialog builds the indeterminate ProgressDialog that the
 * fragment shows. The returned Subscription belongs to the caller, who must unsubscribe to stop
 * reacting to the stream.
 */
package com.meituan.epassport.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.ProgressBar;

import com.meituan.epassport.R;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class ProgressDialogFragment extends BaseDialogFragment {


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog progress = new ProgressDialog(getActivity(), getTheme());
        progress.setIndeterminate(true);
        // Neither back nor an outside tap closes it, so closing is left to a false value from the
        // bound stream.
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
        progress.setMessage(getString(R.string.biz_dialog_loading));

        // 设置默认的ProgressBar颜色
        ProgressBar progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyle);
        Drawable progressDrawable = progressBar.getIndeterminateDrawable();
        progressDrawable.setColorFilter(0xff0000ff, PorterDuff.Mode.MULTIPLY);
        return progress;
    }


    /**
     * Bind progress dialog to rxjava when request start and end
     *
     * @param fragmentManager FragmentManager
     * @param o               show logic
     * @return Subscription
     */
    public static Subscription bindProgressDialog(final FragmentManager fragmentManager, Observable<Boolean> o) {
        // The raw Action1 receives Object, so each value is cast back to Boolean; a null value
        // would throw when unboxed in the if below.
        return o.subscribe(new Action1() {
            @Override
            public void call(Object o) {
                updateProgressVisibility((Boolean) o);
            }

            public void updateProgressVisibility(final Boolean show) {
                // Flushing pending transactions first lets the tag lookup find a dialog added by
                // an earlier true whose commit has not yet run, which prevents a second one.
                fragmentManager.executePendingTransactions();
                Fragment progress = fragmentManager.findFragmentByTag("progress");
                if (show) {
                    //显示进度框
                    if (!(progress instanceof DialogFragment)) {
                        // A missing fragment, or a non-dialog fragment under the tag, is replaced
                        // with a fresh dialog.
                        progress = new ProgressDialogFragment();
                    }
                    // This guards against re-adding the instance the lookup returned.
                    if (!progress.isAdded()) {
                        fragmentManager.beginTransaction().add(progress, "progress").commit();
                    }
                } else {
                    //关闭进度框
                    if (progress instanceof DialogFragment && progress.isAdded()) {
                        ((DialogFragment) progress).dismissAllowingStateLoss();
                    }
                }
            }
        });
    }

}
