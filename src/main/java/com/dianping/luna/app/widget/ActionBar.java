/*
 * Title bar whose child views are bound by id in onFinishInflate, so it must be inflated from its
 * layout; every other method only fills or toggles those children. The home slot has a single
 * click handler, which picks the custom listener while a custom home view is set and the owner's
 * home-as-up listener otherwise. The custom home and title views are kept in fields, so the next
 * set call or reset can remove exactly what was added.
 */
package com.dianping.luna.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.luna.R;

/**
 * The title bar every LunaActivity puts above its content (layout ds_action_bar): a home-as-up
 * button on the left, the title in the middle and text actions on the right.
 * <p>
 * The owner sets the home resource and listener once; screens fill the rest in
 * onCreateActionBar, after reset() has cleared what the previous round added.
 */
public class ActionBar extends LinearLayout {

    private FrameLayout homeContainer;
    private View homeDefault;
    private ImageView homeImage;
    private FrameLayout titleContainer;
    private TextView titleView;
    private LinearLayout actionContainer;

    /**
     * Set once by the owner and kept through reset.
     */
    private OnClickListener homeAsUpListener;
    /**
     * Non-null only while a custom home view sits in homeContainer, and it decides which listener
     * a tap runs.
     */
    private View customHomeView;
    private OnClickListener customHomeListener;
    private View customTitleView;

    public ActionBar(Context context) {
        super(context);
    }

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        homeContainer = (FrameLayout) findViewById(R.id.action_bar_home);
        homeDefault = findViewById(R.id.action_bar_home_default);
        homeImage = (ImageView) findViewById(R.id.action_bar_home_image);
        titleContainer = (FrameLayout) findViewById(R.id.action_bar_title_container);
        titleView = (TextView) findViewById(R.id.action_bar_title);
        actionContainer = (LinearLayout) findViewById(R.id.action_bar_actions);
        // Listeners are read at tap time, so later setHomeAsUpListener or custom-view calls take
        // effect without rebinding.
        homeContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // a custom home view brings its own listener
                OnClickListener listener = customHomeView != null ? customHomeListener : homeAsUpListener;
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setHomeAsUpResource(int resId) {
        homeImage.setImageResource(resId);
    }

    public void setHomeAsUpListener(OnClickListener listener) {
        homeAsUpListener = listener;
    }

    /**
     * A hidden home button keeps its room, so the title stays centred.
     */
    public void setDisplayHomeAsUpEnabled(boolean enabled) {
        homeContainer.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Shows the view in place of the home button; a tap on it calls the listener instead of the
     * home listener. reset() brings the home button back.
     */
    public void setCustomHomeAsUpView(View view, OnClickListener listener) {
        // The previous custom view is removed first, so repeated calls replace the view instead of
        // stacking views in the slot.
        removeCustomHomeView();
        customHomeView = view;
        customHomeListener = listener;
        // The default home image is hidden with GONE while a custom view is present; reset makes
        // it visible again.
        homeDefault.setVisibility(View.GONE);
        homeContainer.addView(view, frameParams(view.getLayoutParams()));
        // This also reveals the slot if setDisplayHomeAsUpEnabled(false) had hidden it.
        homeContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Adds a text action at the right end; its tag is the given tag.
     */
    public void addAction(String title, String tag, OnClickListener listener) {
        TextView action = new TextView(getContext());
        action.setText(title);
        action.setTag(tag);
        // Text is 16sp, with colour and side padding from resources. The MATCH_PARENT height below
        // makes each action's touch area as tall as the container.
        action.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        action.setTextColor(getResources().getColor(R.color.actionbarActionText));
        action.setGravity(Gravity.CENTER);
        int padding = getResources().getDimensionPixelSize(R.dimen.actionbar_item_padding);
        action.setPadding(padding, 0, padding, 0);
        action.setOnClickListener(listener);
        // Each call appends. Nothing checks for a repeated tag, so two calls with the same tag
        // give two actions.
        actionContainer.addView(action, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Same as addAction.
     */
    public void a(String title, String tag, OnClickListener listener) {
        addAction(title, tag, listener);
    }

    /**
     * Puts the layout where the title text is and returns its root; reset() brings the text back.
     */
    public View setTitleLayout(int layoutId) {
        if (customTitleView != null) {
            titleContainer.removeView(customTitleView);
        }
        // Inflating against titleContainer with attachToRoot false gives the root FrameLayout
        // params without adding it; the addView below adds it.
        customTitleView = LayoutInflater.from(getContext()).inflate(layoutId, titleContainer, false);
        // The title text is hidden, not cleared, so reset shows it again with its old text.
        titleView.setVisibility(View.GONE);
        titleContainer.addView(customTitleView);
        return customTitleView;
    }

    public void hide() {
        // Hides the whole bar. reset does not undo this; only show does.
        setVisibility(View.GONE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    /**
     * Same as hide.
     */
    public void d() {
        hide();
    }

    /**
     * Drops the actions, custom title and custom home view a screen added; the title text and the
     * home resource and listener stay.
     */
    public void reset() {
        // Actions are removed entirely, so a screen that adds them each round does not duplicate
        // them.
        actionContainer.removeAllViews();
        if (customTitleView != null) {
            titleContainer.removeView(customTitleView);
            customTitleView = null;
        }
        titleView.setVisibility(View.VISIBLE);
        removeCustomHomeView();
        // This also undoes setDisplayHomeAsUpEnabled(false), leaving the home slot visible.
        homeDefault.setVisibility(View.VISIBLE);
        homeContainer.setVisibility(View.VISIBLE);
    }

    /**
     * The listener is cleared together with the view, so later taps fall back to homeAsUpListener.
     */
    private void removeCustomHomeView() {
        if (customHomeView != null) {
            homeContainer.removeView(customHomeView);
            customHomeView = null;
            customHomeListener = null;
        }
    }

    /**
     * Keeps the size and margins the caller gave the view, centred vertically.
     */
    private static FrameLayout.LayoutParams frameParams(ViewGroup.LayoutParams lp) {
        FrameLayout.LayoutParams params;
        // MarginLayoutParams is checked before plain LayoutParams because it is a subclass;
        // copying it keeps the margins, while the plain copy keeps only width and height.
        if (lp instanceof MarginLayoutParams) {
            params = new FrameLayout.LayoutParams((MarginLayoutParams) lp);
        } else if (lp != null) {
            params = new FrameLayout.LayoutParams(lp);
        } else {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Vertical centring replaces whatever gravity the caller's params had.
        params.gravity = Gravity.CENTER_VERTICAL;
        return params;
    }
}
