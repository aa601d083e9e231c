/*
 * Builds a themed dialog with an optional title, an optional single confirm button and a message.
 * The builder's setters only store values and return the builder so calls can be chained. create
 * reads them, inflates the layout, fills or hides each part and installs the layout as the
 * dialog's content. The confirm button forwards taps to a DialogInterface listener as
 * BUTTON_POSITIVE, and create itself is routed through PatchProxy when a redirect is installed.
 */
package com.dianping.luna.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.holy.ui.display.DisplayUtil;
import com.dianping.luna.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Adds nothing to Dialog beyond taking a theme; all content is set up by the builder's create.
 */
public class OneButtonDialog extends Dialog {

    public OneButtonDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class OneButtonDialogBuilder {

        /**
         * Static redirect for the builder; while it is null, create runs its own body.
         */
        public static ChangeQuickRedirect meituanCQ;
        private String title;
        private String message;
        private String positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private View customView;
        private Context context;

        public OneButtonDialogBuilder(Context context) {
            this.context = context;
        }

        public OneButtonDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public OneButtonDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public OneButtonDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public OneButtonDialog create() {

            if (meituanCQ != null && PatchProxy.isSupport(new Object[0], this, meituanCQ, false, 162)) {
                return (OneButtonDialog) PatchProxy.accessDispatch(new Object[0], this, meituanCQ, false, 162);

            } else {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                final OneButtonDialog dialog = new OneButtonDialog(context, R.style.dialog);

                // Inflated without a parent, the view is attached only by setContentView at the
                // end of create.
                View layout = inflater.inflate(R.layout.dialog_one_button_layout, null);

                // The title view is changed only for a non-empty title; otherwise it keeps the
                // visibility it has in the layout.
                if (!TextUtils.isEmpty(title)) {
                    TextView titleTextView = (TextView) layout.findViewById(R.id.dialog_title);
                    titleTextView.setText(title);
                    titleTextView.setVisibility(View.VISIBLE);
                }

                // A null positiveText hides the confirm button even when a listener was supplied,
                // while an empty string still shows it.
                if (positiveText != null) {
                    ((TextView) layout.findViewById(R.id.dialog_confirm_button)).setText(positiveText);
                    // Without a listener the button shows its text, but no click handler is
                    // attached here.
                    if (positiveListener != null) {
                        ((TextView) layout.findViewById(R.id.dialog_confirm_button))
                                .setOnClickListener(new View.OnClickListener() {
                                    public static ChangeQuickRedirect clickCQ;

                                    @Override
                                    public void onClick(View v) {
                                        if (clickCQ != null && PatchProxy.isSupport(new Object[] { v }, this, clickCQ, false, 108)) {
                                            PatchProxy.accessDispatchVoid(new Object[] { v }, this, clickCQ, false, 108);
                                        } else {
                                            // The wrapper does not dismiss the dialog, so the
                                            // listener has to. It reads positiveListener from the
                                            // builder at tap time, so a later setPositiveButton on
                                            // the same builder changes what runs.
                                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                                        }
                                    }
                                });
                    }

                } else {
                    layout.findViewById(R.id.dialog_confirm_button).setVisibility(View.GONE);
                }

                if (message != null) {
                    TextView textView = (TextView) layout.findViewById(R.id.dialog_message);
                    textView.setText(message);
                    // Both branches give the message a width of 270, side margins of 20 through
                    // DisplayUtil.dpToPx, and the same 20/15 padding. They differ only in vertical
                    // margin: 0 under a title and 15 without one.
                    if (!TextUtils.isEmpty(title)) {
                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 270.0F),
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        param.setMargins(DisplayUtil.dpToPx(context, 20.0F), DisplayUtil.dpToPx(context, 0.0F),
                                DisplayUtil.dpToPx(context, 20.0F), DisplayUtil.dpToPx(context, 0.0F));
                        textView.setLayoutParams(param);
                        textView.setPadding(DisplayUtil.dpToPx(context, 20.0F), DisplayUtil.dpToPx(context, 15.0F),
                                DisplayUtil.dpToPx(context, 20.0F), DisplayUtil.dpToPx(context, 15.0F));
                    } else {
                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 270.0F),
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        param.setMargins(DisplayUtil.dpToPx(context, 20.0F), DisplayUtil.dpToPx(context, 15.0F),
                                DisplayUtil.dpToPx(context, 20.0F), DisplayUtil.dpToPx(context, 15.0F));
                        textView.setLayoutParams(param);
                        textView.setPadding(DisplayUtil.dpToPx(context, 20.0F), DisplayUtil.dpToPx(context, 15.0F),
                                DisplayUtil.dpToPx(context, 20.0F), DisplayUtil.dpToPx(context, 15.0F));
                    }
                } else if (customView != null) {
                    // 显示自定义内容
                    ((LinearLayout) layout.findViewById(R.id.dialog_content)).removeAllViews();
                    ((LinearLayout) layout.findViewById(R.id.dialog_content)).addView(customView, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                // setContentView comes last, so every visibility and layout change above is
                // already in place when the layout is attached.
                dialog.setContentView(layout);
                return dialog;
            }
        }
    }
}
