/*
 * Lays out a title, content and up to two buttons from Builder fields once the view exists, and
 * routes button taps to an OnButtonClickListener. Builder.build attaches itself to a new fragment.
 * onViewCreated copies the texts, hides each view whose text is empty and takes the listener.
 * getLeftBtn and getRightBtn return null until onViewCreated has run.
 */
package com.meituan.epassport.dialog;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.meituan.epassport.R;

/**
 * Two-button dialog configured by a Builder. The Builder is held in a field, not in arguments, so a
 * dialog that the system recreates without it dismisses itself.
 */
public class SimpleDialogFragment extends DialogFragment {

    private TextView mLeftBtn;
    private TextView mRightBtn;
    /**
     * Set by build or setBuilder before showing, and read only in onViewCreated, so changes made
     * after the view exists do not reach it.
     */
    private Builder mBuilder;
    /**
     * The click handlers read this field at tap time, so with no listener set a tap does nothing.
     */
    private OnButtonClickListener listener;
    private TextView mTitle;
    private TextView mContent;

    public void setBuilder(Builder builder) {
        this.mBuilder = builder;
    }

    public TextView getLeftBtn() {
        return mLeftBtn;
    }

    public TextView getRightBtn() {
        return mRightBtn;
    }

    public static class Builder {
        public String title;
        public String content;
        public String leftBtnText;
        public String rightBtnText;
        private OnButtonClickListener listener;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setLeftBtnText(String leftBtnText) {
            this.leftBtnText = leftBtnText;
            return this;
        }

        public Builder setRightBtnText(String rightBtnText) {
            this.rightBtnText = rightBtnText;
            return this;
        }

        public Builder setListener(OnButtonClickListener listener) {
            this.listener = listener;
            return this;
        }

        public SimpleDialogFragment build() {
            SimpleDialogFragment dialog = new SimpleDialogFragment();
            // The fragment keeps a reference to this Builder, not a copy, so setter calls on it
            // before onViewCreated still change the dialog.
            dialog.setBuilder(this);
            return dialog;
        }
    }

    public interface OnButtonClickListener {
        /**
         * Both callbacks get the tapped view and this fragment. A tap does not dismiss the dialog,
         * so the listener must close it if needed.
         */
        void onLeftClick(View view, DialogFragment dialog);

        void onRightClick(View view, DialogFragment dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requested here, before the dialog's content is set, because Android rejects window
        // features requested after that; the layout supplies its own title view.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.biz_dialog_simple, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mTitle = (TextView) view.findViewById(R.id.title);
        mContent = (TextView) view.findViewById(R.id.content);
        mLeftBtn = (TextView) view.findViewById(R.id.left_btn);
        mRightBtn = (TextView) view.findViewById(R.id.right_btn);
        // Both buttons take the theme's colorAccent; if the theme lacks it, getColor falls back to
        // opaque black 0xff000000.
        int[] attrs = new int[]{android.support.v7.appcompat.R.attr.colorAccent};
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs);
        int colorAccent = typedArray.getColor(0, 0xff000000);
        mLeftBtn.setTextColor(colorAccent);
        mRightBtn.setTextColor(colorAccent);
        // Obtained styled attributes must be recycled once read.
        typedArray.recycle();
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLeftClick(v, SimpleDialogFragment.this);
                }
            }
        });
        mRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightClick(v, SimpleDialogFragment.this);
                }
            }
        });
        if (mBuilder != null) {
            mTitle.setText(this.mBuilder.title);
            mContent.setText(this.mBuilder.content);
            mLeftBtn.setText(this.mBuilder.leftBtnText);
            mRightBtn.setText(this.mBuilder.rightBtnText);
            this.listener = this.mBuilder.listener;

            // TextUtils.isEmpty treats null and "" alike, so an unset title or content is GONE and
            // takes no space.
            mTitle.setVisibility(TextUtils.isEmpty(this.mBuilder.title) ? View.GONE : View.VISIBLE);
            mContent.setVisibility(TextUtils.isEmpty(this.mBuilder.content) ? View.GONE : View.VISIBLE);

            // A button without text is hidden, so leaving leftBtnText unset gives a one-button
            // dialog.
            mLeftBtn.setVisibility(TextUtils.isEmpty(this.mBuilder.leftBtnText) ? View.GONE : View.VISIBLE);
            mRightBtn.setVisibility(TextUtils.isEmpty(this.mBuilder.rightBtnText) ? View.GONE : View.VISIBLE);
        } else {
            // Recreated by the system: its texts and listener are gone with the Builder.
            dismissAllowingStateLoss();
        }
    }

}
