/*
 * Supplies the rows of a list of status filters, one title per row, with the row at selectedIndex
 * colored blue and all others black. setStatusFilters and setSelectedIndex each store their value
 * and call notifyDataSetChanged so the list rebinds. getView reuses rows through a TypeHolder kept
 * in the view tag.
 */
package com.dianping.luna.dish.order.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dianping.luna.R;
import com.dianping.luna.dish.order.bean.ODMStatusFilter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class OrderStatusFilterAdapter extends BaseAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;
    private ODMStatusFilter[] statusFilters;
    /**
     * An int field starts at 0, so the first filter is highlighted until setSelectedIndex is
     * called.
     */
    private int selectedIndex;

    public OrderStatusFilterAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return statusFilters == null ? 0 : statusFilters.length;
    }

    @Override
    public Object getItem(int position) {
        // With no array set this returns an empty string instead of a filter. getCount is then 0,
        // so the list does not ask for rows.
        return statusFilters == null ? "" : statusFilters[position];
    }

    public void setSelectedIndex(int index) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 1756)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 1756);
            return;
        }
        // The index is not checked against the array length. A value outside the range simply
        // matches no row, so nothing is blue.
        selectedIndex = index;
        notifyDataSetChanged();
    }

    public void setStatusFilters(ODMStatusFilter[] filters) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{filters}, this, changeQuickRedirect, false, 1757)) {
            PatchProxy.accessDispatchVoid(new Object[]{filters}, this, changeQuickRedirect, false, 1757);
            return;
        }
        // The array is stored as given, not copied. A null array gives a count of 0.
        this.statusFilters = filters;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 1758)) {
            return (View) PatchProxy.accessDispatch(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 1758);
        }
        TypeHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.order_history_item_type_layout, null);
            holder = new TypeHolder();
            holder.typeText = (TextView) convertView.findViewById(R.id.tv_type);
            convertView.setTag(holder);
        } else {
            holder = (TypeHolder)convertView.getTag();
        }
        // The color is set on every bind because a recycled row may still be blue from before.
        // With selectedIndex 2, row 2 is blue and rows 0, 1 and 3 are black.
        holder.typeText.setTextColor(context.getResources().getColor((position == selectedIndex) ? R.color.blue : R.color.black));
        // The position is below statusFilters.length because getCount reports that length.
        ODMStatusFilter status = statusFilters[position];

        holder.typeText.setText(status.title);
        return convertView;
    }


    /**
     * Being static, this holder keeps no reference to the adapter.
     */
    private static class TypeHolder {
        TextView typeText;
    }
}
