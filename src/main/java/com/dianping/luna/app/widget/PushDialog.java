/*
 * Builds a dialog showing a title and body text, with the whole content area acting as one tap
 * target. The builder stores the title, text and listener. create inflates the layout and fills
 * both text views; when a listener is set, taps on the content reach it as BUTTON_POSITIVE.
 * Touching outside the dialog also closes it.
 */
package com.dianping.luna.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dianping.luna.R;
import com.dianping.luna.app.utils.TextUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class PushDialog extends Dialog {

    public PushDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class PushDialogBuilder {

        /**
         * Static redirect for the builder; while it is null, create runs its own body.
         */
        public static ChangeQuickRedirect meituanCQ;
        private String title;
        private String text;
        private DialogInterface.OnClickListener listener;
        private Context context;

        public PushDialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * Sets the body text that create puts into push_text.
         */
        public PushDialogBuilder setText2(String text) {
            this.text = text;
            return this;
        }

        public PushDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }


        public PushDialogBuilder setPushListener(DialogInterface.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public PushDialog create() {

            if (meituanCQ != null && PatchProxy.isSupport(new Object[0], this, meituanCQ, false, 92)) {
                return (PushDialog) PatchProxy.accessDispatch(new Object[0], this, meituanCQ, false, 92);

            } else {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                final PushDialog dialog = new PushDialog(context, R.style.PushDialog);

                View layout = inflater.inflate(R.layout.dialog_push_layout, null);
                TextView titleTextView = (TextView) layout.findViewById(R.id.push_title);
                // Null or empty strings become "", so a missing title or text leaves its view
                // blank.
                titleTextView.setText(TextUtils.isEmpty(title) ? "" : title);
                TextView textTextView = (TextView) layout.findViewById(R.id.push_text);
                textTextView.setText(TextUtils.isEmpty(text) ? "" : text);

                // Without a listener, no click handler is attached to the content here.
                if (listener != null) {
                    layout.findViewById(R.id.push_layout).setOnClickListener(new View.OnClickListener() {
                        public static ChangeQuickRedirect clickCQ;

                        @Override
                        public void onClick(View v) {
                            if (clickCQ != null && PatchProxy.isSupport(new Object[] { v }, this, clickCQ, false, 143)) {
                                PatchProxy.accessDispatchVoid(new Object[] { v }, this, clickCQ, false, 143);
                            } else {
                                // The wrapper does not dismiss the dialog, and it reads the
                                // builder's listener at tap time rather than when create ran.
                                listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            }
                        }
                    });
                }
                dialog.setContentView(layout);
                // Touches outside the window cancel the dialog, which gives a way to close it
                // apart from anything the listener does.
                dialog.setCanceledOnTouchOutside(true);

                return dialog;
            }
        }
    }
}
