/*
 * A row of the refund screen that shows one cart dish with an OperatorWidget for choosing how many
 * to refund. It must be built with a RefundDishActivity as its context and inflated from a layout,
 * because onFinishInflate is where it finds the counter. bindDish fills the name, unit price,
 * label tag and extra tag lines from a DishCartItem, and caps the counter at item.max. It also
 * wires each counter step to the item and notifies the activity's operatorClickListener when the
 * item accepts the change.
 */
package com.dianping.luna.dish.order.view.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.holy.ui.display.DisplayUtil;
import com.dianping.holybase.util2.CollectionUtils;
import com.dianping.luna.R;
import com.dianping.luna.app.widget.TagsView;
import com.dianping.luna.dish.order.model.entity.DishCartItem;
import com.dianping.luna.dish.order.model.entity.HintLabel;
import com.dianping.luna.dish.order.view.activity.RefundDishActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 退单商品列表项
 */
public class RefundDishItemView extends LinearLayout {

    /**
     * When set and PatchProxy reports support, each method here is handed to PatchProxy and its
     * body is skipped.
     */
    public static ChangeQuickRedirect patchRedirect;
    TextView dishNameView;
    OperatorWidget operatorWidget;
    /**
     * Host screen, taken by casting the context; any other context type throws ClassCastException
     * in the constructor.
     */
    RefundDishActivity activity;

    public RefundDishItemView(Context context) {
        this(context, null);
    }

    public RefundDishItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        activity = (RefundDishActivity) context;
    }

    @Override
    protected void onFinishInflate() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1605)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 1605);
        } else {
            super.onFinishInflate();

            // Found once after inflation; bindDish depends on operatorWidget being set here.
            dishNameView = (TextView) findViewById(R.id.tv_dish_name);
            operatorWidget = (OperatorWidget) findViewById(R.id.refund_operator);
        }
    }

    public void bindDish(final DishCartItem item, boolean isLast) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{item, new Boolean(isLast)}, this, patchRedirect, false, 1606)) {
            PatchProxy.accessDispatchVoid(new Object[]{item, new Boolean(isLast)}, this, patchRedirect, false, 1606);
        } else {
            TextView tvDishName = (TextView) findViewById(R.id.tv_dish_name);
            TextView tvUnitPrice = (TextView) findViewById(R.id.tv_refund_dish_unit_price);
            TagsView tagView = (TagsView) findViewById(R.id.tagview_dish);

            // The title is item.suffix followed by the labels in parentheses, joined by "|".
            // Example: suffix "Rice" with labels {"large","spicy"} gives "Rice(large|spicy)"; with
            // no labels, the suffix stands alone.
            StringBuilder nameAndLabels = new StringBuilder(item.suffix);
            if (!CollectionUtils.isEmpty(item.labels)) {
                nameAndLabels.append("(");
                for (int i = 0; i < item.labels.length; i++) {
                    nameAndLabels.append(item.labels[i]);
                    if (i != item.labels.length - 1) {
                        nameAndLabels.append("|");
                    }
                }
                nameAndLabels.append(")");
            }

            tvDishName.setText(nameAndLabels.toString());
            tvUnitPrice.setText("￥" + item.price);
            // The max is set before the min, so a max of 0 disables both buttons; the min is reset
            // to 0 on every bind.
            operatorWidget.setMaxCount(item.max);
            operatorWidget.setMinCount(0);

            // The tag is shown only when the label has both a color and a title, and it is drawn
            // in white at size 10 on the border drawable.
            if (item.hintLabel != null && !TextUtils.isEmpty(item.hintLabel.color) && !TextUtils.isEmpty(item.hintLabel.title)) {
                HintLabel newLabel = new HintLabel();
                newLabel.setIcon((GradientDrawable) getResources().getDrawable(R.drawable.tags_rectangle_bg_border));
                newLabel.setColor("#ffffffff");
                newLabel.setSize(10);
                newLabel.setText(item.hintLabel.title);
                tagView.setTag(newLabel, 0.0f);
                tagView.setVisibility(VISIBLE);
            }

            String[] tags = item.tags;
            // Each tag becomes its own line appended after this row's existing children, so every
            // call to bindDish adds further lines. Only the last tag of the last row gets 18dp
            // bottom padding.
            if (!CollectionUtils.isEmpty(tags)) {
                for (int i = 0; i < tags.length; i++) {
                    LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    TextView tview = new TextView(activity);
                    tview.setBackgroundColor(activity.getResources().getColor(R.color.white));
                    tview.setTextColor(activity.getResources().getColor(R.color.text_666666));
                    tview.setText(tags[i]);
                    tview.setTextSize(14);
                    if (isLast && i == tags.length - 1) {
                        tview.setPadding(DisplayUtil.dpToPx(activity, 10), DisplayUtil.dpToPx(activity, 10), 0, DisplayUtil.dpToPx(activity, 18));
                    } else {
                        tview.setPadding(DisplayUtil.dpToPx(activity, 10), DisplayUtil.dpToPx(activity, 10), 0, 0);
                    }
                    addView(tview);
                }
            }

            // Counter steps are passed to the item, and the activity is notified only when
            // item.increase() or item.decrease() returns true; the max argument is not used.
            operatorWidget.setOperationCallback(new OperatorWidget.CountChangeListener() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onIncrease(int max) {
                    if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(max)}, this, patchRedirect, false, 1593)) {
                        PatchProxy.accessDispatchVoid(new Object[]{new Integer(max)}, this, patchRedirect, false, 1593);
                    } else {
                        if (item.increase()) {
                            activity.operatorClickListener.onClick(operatorWidget);
                        }
                    }

                }

                @Override
                public void onDecrease(int max) {
                    if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(max)}, this, patchRedirect, false, 1594)) {
                        PatchProxy.accessDispatchVoid(new Object[]{new Integer(max)}, this, patchRedirect, false, 1594);
                    } else {
                        if (item.decrease()) {
                            activity.operatorClickListener.onClick(operatorWidget);
                        }
                    }
                }
            });
            // The dish is stored as the counter's tag, so code that receives the counter, such as
            // operatorClickListener, can read the dish from it with getTag().
            operatorWidget.setTag(item);
        }
    }
}
