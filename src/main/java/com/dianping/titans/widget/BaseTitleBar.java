/*
 * Keeps the title bar's state: the four button slots, an icon table, the LL action and the
 * screen's own back action. setButton fills a slot from text plus a named icon, or from a bitmap,
 * and hides it when it would be empty. Subclasses must create the button and title views in their
 * constructor before any setter runs. The back key goes through performBack, which prefers
 * whatever LL currently does.
 */
package com.dianping.titans.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;

/**
 * The web page's title bar: the title between four button slots, LL and LR on the left, RL and
 * RR on the right. LL is the back button until the page sets it; the page sets the slots and the
 * title through the bridge.
 */
public abstract class BaseTitleBar extends LinearLayout {

    /**
     * Created by the subclass; every setter assumes they are non-null.
     */
    public TextView buttonLL;
    public TextView buttonLR;
    public TextView buttonRL;
    public TextView buttonRR;

    protected TextView titleView;

    // icons the page names by key (back, search, share, ...); other names are drawable names
    private final HashMap<String, Integer> icons = new HashMap<>();

    /**
     * Set through setBackListener; used by goBack and by performBack whenever LL has no listener.
     */
    private View.OnClickListener backListener;
    /**
     * Whatever LL currently does; both LL setters overwrite it, and null makes performBack fall
     * back to goBack.
     */
    private View.OnClickListener llListener;
    private ProgressBar progressView;

    public BaseTitleBar(Context context) {
        super(context);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * A small spinner at the bar's end, made when first shown.
     */
    public void showProgress(boolean show) {
        // Hiding before the first show creates nothing; the first show adds the spinner as the
        // bar's last child.
        if (progressView == null) {
            if (!show) {
                return;
            }
            progressView = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
            addView(progressView);
        }
        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void putIcon(String name, int resId) {
        icons.put(name, resId);
    }

    /**
     * The screen's own back: the page goes back, or the screen closes.
     */
    public void setBackListener(View.OnClickListener listener) {
        backListener = listener;
    }

    public void goBack() {
        if (backListener != null) {
            // The listener receives buttonLL as its view even though LL may now do something else.
            backListener.onClick(buttonLL);
        }
    }

    /**
     * The back key: what the LL button does, or the screen's own back when LL does nothing.
     */
    public void performBack() {
        if (llListener != null) {
            llListener.onClick(buttonLL);
        } else {
            goBack();
        }
    }

    public void setLLButton(String title, String icon, boolean style, View.OnClickListener listener) {
        llListener = listener;
        setButton(buttonLL, title, icon, listener);
    }

    public void setLLButton(Bitmap image, View.OnClickListener listener) {
        llListener = listener;
        setButton(buttonLL, image, listener);
    }

    public void setLRButton(String title, String icon, boolean style, View.OnClickListener listener) {
        setButton(buttonLR, title, icon, listener);
    }

    public void setLRButton(Bitmap image, View.OnClickListener listener) {
        setButton(buttonLR, image, listener);
    }

    public void setRLButton(String title, String icon, boolean style, View.OnClickListener listener) {
        setButton(buttonRL, title, icon, listener);
    }

    public void setRLButton(Bitmap image, View.OnClickListener listener) {
        setButton(buttonRL, image, listener);
    }

    public void setRRButton(String title, String icon, boolean style, View.OnClickListener listener) {
        setButton(buttonRR, title, icon, listener);
    }

    public void setRRButton(Bitmap image, View.OnClickListener listener) {
        setButton(buttonRR, image, listener);
    }

    // Every button has the one look of this bar, whatever style the page asks for. A button with
    // neither text nor icon is hidden.
    private void setButton(TextView button, String title, String icon, View.OnClickListener listener) {
        // A null title becomes empty text, so the button shows no leftover label.
        button.setText(title == null ? "" : title);
        Drawable drawable = iconDrawable(icon);
        button.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        button.setOnClickListener(listener);
        // INVISIBLE keeps the slot's width, so the title does not shift when a button disappears.
        button.setVisibility(TextUtils.isEmpty(title) && drawable == null ? View.INVISIBLE : View.VISIBLE);
    }

    private void setButton(TextView button, Bitmap image, View.OnClickListener listener) {
        button.setText("");
        // A bitmap button is always shown, with no text.
        button.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), image), null, null, null);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }

    private Drawable iconDrawable(String icon) {
        if (TextUtils.isEmpty(icon)) {
            return null;
        }
        // Example: "back" registered as 0 yields no drawable, so a back button with no title stays
        // invisible.
        Integer resId = icons.get(icon);
        if (resId == null) {
            // Unregistered keys are read as drawable names in the app's package; an unknown name
            // gives 0.
            resId = getResources().getIdentifier(icon, "drawable", getContext().getPackageName());
        }
        return resId == 0 ? null : ContextCompat.getDrawable(getContext(), resId);
    }
}
