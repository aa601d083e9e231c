/*
 * Shows a list of orders. Each row has a red-dot marker, a table number, a pickup code, hint tags,
 * a time, a status text and one line per dish. setOrderItems stores the list and calls
 * notifyDataSetChanged. The list then calls getCount and getView, and getView hands each row to
 * bindItem through a cached ItemHolder. convertLabels turns the order's label array into the list
 * that TagsView takes. Each guarded method first asks PatchProxy through the shared static
 * changeQuickRedirect whether to forward the call, and runs its own body only when it is not
 * forwarded.
 */
package com.dianping.luna.dish.order.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.holybase.util2.CollectionUtils;
import com.dianping.luna.R;
import com.dianping.luna.app.utils.TextUtils;
import com.dianping.luna.app.utils.DateUtils;
import com.dianping.luna.app.widget.TagsView;
import com.dianping.luna.dish.order.bean.ODMOrderHintLabel;
import com.dianping.luna.dish.order.bean.ODMOrderListItem;
import com.dianping.luna.dish.order.bean.ODMSingleItem;
import com.dianping.luna.dish.order.model.entity.HintLabel;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends BaseAdapter {
    /**
     * When this is non-null, each guarded method passes its arguments and its own numeric id to
     * PatchProxy.isSupport. If that returns true, the method returns PatchProxy's result and skips
     * its body. Because the field is static, one setting applies to every instance.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Null until setOrderItems is called. The list is stored as given, not copied.
     */
    private List<ODMOrderListItem> orderItems;
    private Context context;

    public OrderListAdapter(Context context) {
        super();
        this.context = context;
    }

    public void setOrderItems(List<ODMOrderListItem> items) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{items}, this, changeQuickRedirect, false, 1750)) {
            PatchProxy.accessDispatchVoid(new Object[]{items}, this, changeQuickRedirect, false, 1750);
            return;
        }
        // A null list is accepted and makes getCount return 0, so no rows are drawn.
        orderItems = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1751)) {
            return (Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1751);
        }
        return (orderItems == null) ? 0 : orderItems.size();
    }

    @Override
    public Object getItem(int position) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 1752)) {
            return PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 1752);
        }
        // Expects a non-null list and a position below getCount.
        return orderItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so ids follow the row index and not the order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 1753)) {
            return (View) PatchProxy.accessDispatch(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 1753);
        }
        ItemHolder holder;
        // A recycled row already carries its ItemHolder in its tag, which was set when it was
        // inflated below. This skips the findViewById lookups.
        if (convertView != null) {
            holder = (ItemHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.orderlist_item_layout, null);
            holder = new ItemHolder();
            holder.superscriptIcon = (ImageView) convertView.findViewById(R.id.superscriptIcon);

            holder.tableText = (TextView) convertView.findViewById(R.id.order_table);
            holder.tableContainer = convertView.findViewById(R.id.tableContainer);
            holder.barcodeText = (TextView) convertView.findViewById(R.id.barcode);
            holder.barcodeContainer = convertView.findViewById(R.id.barcodeContainer);
            holder.timeText = (TextView) convertView.findViewById(R.id.order_time);
            holder.tagsView = (TagsView) convertView.findViewById(R.id.order_tag);
            holder.timeTitleText = (TextView) convertView.findViewById(R.id.order_time_title);
            holder.itemContainer = (LinearLayout) convertView.findViewById(R.id.order_item_container);
            holder.statusText = (TextView) convertView.findViewById(R.id.order_status);
            // Storing the holder on the view is what lets the recycled branch above read it back.
            convertView.setTag(holder);
        }
        // Binding runs for both new and recycled rows, so every field must be reset here.
        bindItem(holder, position);
        return convertView;
    }

    private void bindItem(ItemHolder holder, int position) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 1754)) {
            PatchProxy.accessDispatchVoid(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 1754);
            return;
        }
        // The position is a direct index into orderItems, which matches getCount.
        ODMOrderListItem orderItem = orderItems.get(position);

//      小红点
        holder.superscriptIcon.setVisibility(orderItem.redDot == 1 ? View.VISIBLE: View.INVISIBLE);

//      桌号码
        if(TextUtils.isEmpty((CharSequence)orderItem.tableNo)){
            // Each visibility field is set in both branches, because a recycled row may still hold
            // the previous order's state. GONE removes the table block and its space entirely.
            holder.tableContainer.setVisibility(View.GONE);
        }else{
            holder.tableText.setText(orderItem.tableNo);
            holder.tableContainer.setVisibility(View.VISIBLE);
        }
//      取餐码
        if(TextUtils.isEmpty((CharSequence)orderItem.barCode)){
            // Same show-or-remove pattern as the table number, applied to the pickup code.
            holder.barcodeContainer.setVisibility(View.GONE);
        }else{
            holder.barcodeText.setText(orderItem.barCode);
            holder.barcodeContainer.setVisibility(View.VISIBLE);
        }

//      标签列表
        holder.tagsView.setTagArray(convertLabels(orderItem.hintLabels));
//      按订单类型区分下单时间和支付时间
        if (orderItem.orderType == 10) {
            holder.timeTitleText.setText(context.getResources().getString(R.string.order_time));
        } else {
            holder.timeTitleText.setText(context.getResources().getString(R.string.pay_time));
        }
//      时间
        holder.timeText.setText(DateUtils.formatDate(holder.timeText.getResources().getString(R.string.time_format), orderItem.addTime));
//      状态
        holder.statusText.setText(orderItem.statusMsg);
//      菜品列表
        holder.itemContainer.removeAllViews();
        if (!CollectionUtils.isEmpty(orderItem.orderSummary)) {
            for (ODMSingleItem summaryItem : orderItem.orderSummary) {
                // A new row view is inflated for each dish on every bind. An order with 5 summary
                // items adds 5 children each time the row is drawn.
                LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.orderlist_cell_content_item, null);

                TextView titleView = (TextView) itemLayout.findViewById(R.id.item_title);
                TextView descView = (TextView) itemLayout.findViewById(R.id.item_desc);
                titleView.setText(summaryItem.title);
                descView.setText(summaryItem.description);
                holder.itemContainer.addView(itemLayout);
            }
        }
    }

    /**
     * 转换提示标签
     */
    @SuppressWarnings("unchecked")
    private ArrayList<HintLabel> convertLabels(ODMOrderHintLabel[] labels) {
        // A null array gives an empty list. Otherwise each label's color and title become one
        // HintLabel in the same order as the array, so 3 labels give a list of 3.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{labels}, this, changeQuickRedirect, false, 1755)) {
            return (ArrayList<HintLabel>) PatchProxy.accessDispatch(new Object[]{labels}, this, changeQuickRedirect, false, 1755);
        }
        ArrayList<HintLabel> hintLabels = new ArrayList<HintLabel>();

        if (labels != null) {
            for (ODMOrderHintLabel label : labels) {
                HintLabel hintLabel = new HintLabel();
                hintLabel.setColor(label.color);
                hintLabel.setText(label.title);
                hintLabels.add(hintLabel);
            }
        }
        return hintLabels;
    }

    /**
     * Caches the row's child views, so binding reads them from fields instead of searching the
     * view tree.
     */
    private class ItemHolder {
        ImageView superscriptIcon;
        TextView tableText;
        View tableContainer;
        TextView barcodeText;
        View barcodeContainer;
        TextView timeText;
        TextView timeTitleText;
        LinearLayout itemContainer;
        TextView statusText;
        TagsView tagsView;
    }

}
