/*
 * Shows and hides the soft keyboard for a view through InputMethodManager. showKeyboard delegates
 * to showKeyboardWithReceiver, which asks for the keyboard only while no hardware keyboard is
 * exposed. requestFocusAndShowKeyboard posts a message to FocusHandler, which focuses the view 300
 * ms later and toggles the keyboard. FocusHandler holds the view only weakly, so a view collected
 * in the meantime is skipped.
 */
package com.dianping.luna.app.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.ref.WeakReference;

/**
 * Keyboard utility.
 */
public class KeyboardUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Hide keyboard for given view.
     *
     * @param view view
     */
    public static void hideKeyboard(View view) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{view}, null,
                changeQuickRedirect, true, 320)) {
            PatchProxy.accessDispatchVoid(new Object[]{view}, null,
                    changeQuickRedirect, true, 320);
            return;
        }
        final InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard even if it was shown with SHOW_FORCED, unlike
        // hideKeyboardImplicit.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Show keyboard for given view.
     *
     * @param view view
     */
    public static void showKeyboard(View view) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{view}, null,
                changeQuickRedirect, true, 321)) {
            PatchProxy.accessDispatchVoid(new Object[]{view}, null,
                    changeQuickRedirect, true, 321);
            return;
        }
        showKeyboardWithReceiver(view, null);
    }

    /**
     * Show keyboard for given view and receiver callback.
     *
     * @param view             view
     * @param resultReceiver   receiver callback
     */
    public static void showKeyboardWithReceiver(View view, ResultReceiver resultReceiver) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{view, resultReceiver}, null,
                changeQuickRedirect, true, 322)) {
            PatchProxy.accessDispatchVoid(new Object[]{view, resultReceiver},
                    null, changeQuickRedirect, true, 322);
            return;
        }
        //检查是否有外接硬键盘
        final Configuration configuration = view.getContext().getResources().getConfiguration();
        // YES means no hardware keyboard is exposed. With one exposed (NO), or an undefined state,
        // no show request is made and the receiver is never called.
        if (configuration.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
            final InputMethodManager imm =
                    (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (resultReceiver != null) {
                // The receiver learns from the input method service whether the keyboard was shown
                // or hidden.
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT, resultReceiver);
            } else {
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    /**
     * Hide keyboard unless it was shown forcibly.
     *
     * @param view view
     */
    public static void hideKeyboardImplicit(View view) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{view}, null,
                changeQuickRedirect, true, 323)) {
            PatchProxy.accessDispatchVoid(new Object[]{view}, null,
                    changeQuickRedirect, true, 323);
            return;
        }
        final InputMethodManager imm =
                (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED on screen.
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Request focus on given view and show keyboard
     *
     * @param edit target view
     */
    public static void requestFocusAndShowKeyboard(final View edit) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{edit}, null,
                changeQuickRedirect, true, 324)) {
            PatchProxy.accessDispatchVoid(new Object[]{edit}, null,
                    changeQuickRedirect, true, 324);
            return;
        }
        // The no-argument Handler constructor binds to the calling thread's looper, so this must
        // run on a looper thread, normally the main thread. Each call queues its own message with
        // a new handler.
        final Handler handler = new FocusHandler(edit);
        // Focus and keyboard are handled 300 ms later on the handler's thread, not during this
        // call.
        handler.sendEmptyMessageDelayed(FocusHandler.MSG_REQUEST_FOCUS_AND_SHOW_KEYBOARD, 300);
    }

    /**
     * Keeps the view only through a WeakReference, so a pending message does not keep a discarded
     * view alive.
     */
    private static class FocusHandler extends Handler {
        public static ChangeQuickRedirect changeQuickRedirect;
        private static final int MSG_REQUEST_FOCUS_AND_SHOW_KEYBOARD = 1;
        private final WeakReference<View> viewRef;

        FocusHandler(View edit) {
            viewRef = new WeakReference<>(edit);
        }

        @Override
        public void handleMessage(Message msg) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{msg}, this,
                    changeQuickRedirect, false, 360)) {
                PatchProxy.accessDispatchVoid(new Object[]{msg},
                        this, changeQuickRedirect, false, 360);
                return;
            }
            switch (msg.what) {
                case MSG_REQUEST_FOCUS_AND_SHOW_KEYBOARD:
                    // A view that was already collected is skipped without error.
                    if (viewRef.get() != null) {
                        viewRef.get().requestFocus();
                        final InputMethodManager inputMethodManager = (InputMethodManager) viewRef.get().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        // toggleSoftInput flips the current state: it shows a hidden keyboard and
                        // hides a visible one using HIDE_NOT_ALWAYS. A keyboard already visible
                        // therefore closes.
                        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
