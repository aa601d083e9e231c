/*
 * Builds a MessageDialog through a fluent Builder. The setters only record the title, message,
 * button texts and listeners, the custom view and the cancelable flag. create() then inflates
 * dialog_message_layout, applies those values to its views and returns a new dialog. The setters
 * must therefore be called before create(). create() also stores both buttons in the builder,
 * which is how getPositiveButton reaches the confirm button of the most recently created dialog.
 */
package com.dianping.luna.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.luna.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class MessageDialog extends Dialog {

    /**
     * The theme is a style resource id; create() passes R.style.dialog.
     */
    public MessageDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        /**
         * While this is null, every method runs its own body. When it is set and
         * PatchProxy.isSupport agrees for a method, that body is skipped and the call is
         * dispatched through PatchProxy instead.
         */
        public static ChangeQuickRedirect changeQuickRedirect;

        private Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private View customView;
        /**
         * Defaults to true, so the created dialog stays cancelable unless setCancelable(false) is
         * called first.
         */
        private boolean cancelable = true;
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;
        /**
         * Both button fields are filled only by create(). They are null before it runs and are
         * overwritten by each later create() call.
         */
        private Button negativeButton;
        private Button positiveButton;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setCustomView(View view) {
            this.customView = view;
            return this;
        }

        /**
         * A null text hides the confirm button in create(). A non-null text with a null listener
         * shows a button that has no click handler, so tapping it does nothing.
         */
        public Builder setPositiveButton(String text, OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        /**
         * Returns null if create() has not run yet; after that it returns the button from the
         * latest create().
         */
        public Button getPositiveButton() {
            return positiveButton;
        }

        public MessageDialog create() {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, 181)) {
                return (MessageDialog) PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false, 181);
            } else {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final MessageDialog dialog = new MessageDialog(context, R.style.dialog);
                // Inflated without a parent, so the view is attached only when setContentView runs
                // near the end of create().
                View layout = inflater.inflate(R.layout.dialog_message_layout, null);
                TextView opaqueHandle = (TextView) layout.findViewById(R.id.dialog_title);
                // The title row is shown only when a title was set.
                if (!TextUtils.isEmpty(title)) {
                    opaqueHandle.setVisibility(View.VISIBLE);
                    opaqueHandle.setText(title);
                } else {
                    opaqueHandle.setVisibility(View.GONE);
                }
                positiveButton = (Button) layout.findViewById(R.id.dialog_confirm_button);
                if (positiveText != null) {
                    positiveButton.setText(positiveText);
                    if (positiveListener != null) {
                        positiveButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 182)) {
                                    PatchProxy.accessDispatchVoid(new Object[]{view}, this, changeQuickRedirect, false, 182);
                                } else {
                                    // The listener receives the dialog and BUTTON_POSITIVE.
                                    // Nothing here dismisses the dialog, so the listener must call
                                    // dismiss if the tap should close it.
                                    positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                                }
                            }
                        });
                    }
                } else {
                    positiveButton.setVisibility(View.GONE);
                }
                negativeButton = (Button) layout.findViewById(R.id.dialog_cancel_button);
                if (negativeText != null) {
                    negativeButton.setText(negativeText);
                    if (negativeListener != null) {
                        negativeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 159)) {
                                    PatchProxy.accessDispatchVoid(new Object[]{view}, this, changeQuickRedirect, false, 159);
                                } else {
                                    // The negative button follows the same rule: it passes
                                    // BUTTON_NEGATIVE and leaves dismissing to the listener.
                                    negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                                }
                            }
                        });
                    }
                } else {
                    negativeButton.setVisibility(View.GONE);
                }
                // The content area takes one of three cases. A non-empty message fills
                // dialog_message. Otherwise a custom view replaces every child of dialog_content
                // at full width and height. Otherwise dialog_content is hidden. A custom view is
                // therefore ignored whenever a message is set.
                if (!TextUtils.isEmpty(message)) {
                    TextView messageTv = (TextView) layout.findViewById(R.id.dialog_message);
                    messageTv.setText(message);
                } else if (customView != null) {
                    ((LinearLayout) layout.findViewById(R.id.dialog_content)).removeAllViews();
                    ((LinearLayout) layout.findViewById(R.id.dialog_content)).addView(customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                } else {
                    ((LinearLayout) layout.findViewById(R.id.dialog_content)).setVisibility(View.GONE);
                }
                dialog.setContentView(layout);
                dialog.setCancelable(cancelable);
                return dialog;
            }
        }

    }
}
