/*
 * Draws a horizontal row of step indicators from an abstract adapter. The adapter supplies the
 * count and titles and inflates one item per step, and each item is wrapped in a holder that
 * caches its child views. Setting an adapter registers an inner observer so that a data change
 * rebuilds every item, while setting the step position only restyles the existing holders. Items
 * before the position are selected and activated with an empty circle, the current one is selected
 * only, and later ones are neither; the first and last items hide their outer connector lines.
 */
package com.meituan.epassport.widgets;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.epassport.R;
import com.meituan.epassport.theme.config.ThemeConfig;
import com.meituan.epassport.util.ColorStateUtils;

import java.util.ArrayList;

public class StepView extends LinearLayout {

    private LayoutInflater inflater;
    private StepAdapter adapter;
    private AdapterObserver observer;
    /**
     * Zero-based index of the current step; it can be set before any adapter exists and is applied
     * by the next rebuild.
     */
    private int stepPosition;
    /**
     * Kept in the same order as the child views and created in setAdapter before populateSteps
     * first runs, so clearSteps always finds it non-null.
     */
    private ArrayList<StepViewHolder> holders;

    public StepView(Context context) {
        this(context, null);
    }

    public StepView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        inflater = LayoutInflater.from(context);
        setBackgroundColor(ContextCompat.getColor(getContext(), ThemeConfig.getThemeColorResId()));
    }

    public void setStepPosition(int stepPosition) {
        this.stepPosition = stepPosition;
        updateSteps();
    }

    public void setAdapter(StepAdapter adapter) {
        // Detach from the old adapter first so its later notifications no longer rebuild this
        // view.
        if (this.adapter != null && observer != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }

        this.adapter = adapter;
        this.holders = new ArrayList<>();

        if (this.adapter != null) {
            // One observer instance is reused across successive adapters.
            if (observer == null) {
                observer = new AdapterObserver();
            }
            this.adapter.registerDataSetObserver(observer);
        }

        populateSteps();
    }

    private void populateSteps() {
        clearSteps();

        if (adapter != null) {
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                View stepViewToBeAdd = adapter.createView(inflater, this);
                StepViewHolder viewHolder = new StepViewHolder(stepViewToBeAdd);
                holders.add(viewHolder);

                // Zero width with weight 1 splits the row equally, so with four steps each item
                // takes a quarter of the width.
                LayoutParams lp = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                lp.gravity = Gravity.CENTER_VERTICAL;
                addView(stepViewToBeAdd, lp);
            }

            updateSteps();
        }
    }

    private void clearSteps() {
        holders.clear();
        removeAllViews();
    }

    private void updateSteps() {
        if (holders != null && holders.size() > 0 && adapter != null) {
            int count = holders.size();
            for (int i = 0; i < count; i++) {
                final StepViewHolder holder = holders.get(i);

                // With stepPosition 2 and four steps, items 0 and 1 are done (circle cleared),
                // item 2 is current and shows 3, and item 3 is pending and shows 4.
                if (i < stepPosition) {
                    holder.rootView.setSelected(true);
                    holder.rootView.setActivated(true);
                    holder.circleText.setText("");
                } else if (i > stepPosition) {
                    holder.rootView.setSelected(false);
                    holder.rootView.setActivated(false);
                    holder.circleText.setText(String.valueOf(i + 1));
                } else {
                    holder.rootView.setSelected(true);
                    holder.rootView.setActivated(false);
                    holder.circleText.setText(String.valueOf(i + 1));
                }

                holder.titleText.setText(adapter.getTitle(i));

                // Lines are only hidden here, never shown again, because every rebuild inflates
                // fresh items and no reused item keeps stale visibility.
                if (i == 0) {
                    holder.leftLine.setVisibility(View.INVISIBLE);
                }
                if (i == (count - 1)) {
                    holder.rightLine.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private static class StepViewHolder {
        public View rootView;
        public LinearLayout centerPart;
        public TextView titleText;
        public View leftLine;
        public TextView circleText;
        public View rightLine;

        public StepViewHolder(View stepViewAdded) {
            this.rootView = stepViewAdded;
            centerPart = (LinearLayout) stepViewAdded.findViewById(R.id.center_part);
            titleText = (TextView) stepViewAdded.findViewById(R.id.title_text);
            leftLine = stepViewAdded.findViewById(R.id.left_line);
            circleText = (TextView) stepViewAdded.findViewById(R.id.circle_text);
            rightLine = stepViewAdded.findViewById(R.id.right_line);

            // The circle's text color comes from a color state list, so it follows the selected
            // and activated flags that updateSteps toggles rather than being set per step.
            circleText.setTextColor(ColorStateUtils.createColorStateList(
                    ContextCompat.getColor(rootView.getContext(), R.color.biz_normal_step_bg),
                    ContextCompat.getColor(rootView.getContext(), R.color.biz_normal_step_bg),
                    ContextCompat.getColor(rootView.getContext(), ThemeConfig.getThemeColorResId())));
        }
    }

    /**
     * Subclasses supply the count and titles and may override createView, but any replacement
     * layout must still contain the ids that StepViewHolder looks up.
     */
    public static abstract class StepAdapter {

        private final DataSetObservable observable = new DataSetObservable();

        public void registerDataSetObserver(DataSetObserver observer) {
            observable.registerObserver(observer);
        }

        public void unregisterDataSetObserver(DataSetObserver observer) {
            observable.unregisterObserver(observer);
        }

        public abstract int getCount();

        public abstract String getTitle(int position);

        /**
         * Passing false avoids attaching here, because populateSteps adds the view itself with
         * weighted layout params.
         */
        public View createView(LayoutInflater inflater, ViewGroup parent) {
            return inflater.inflate(R.layout.biz_step_tag_item, parent, false);
        }
    }

    private class AdapterObserver extends DataSetObserver {

        @Override
        public void onChanged() {
            // Rebuilds every item and holder from scratch instead of restyling in place.
            populateSteps();
        }
    }
}
