/*
 * Supplies list rows for an array of extra-fee items, each row showing the item's name and its
 * price behind a fixed prefix character. setSkus replaces the backing array, which starts empty so
 * counts and lookups work before any data arrives. getView inflates a row once and then reuses it
 * through a holder stored in the view's tag.
 */
package com.dianping.luna.dish.setting.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dianping.luna.R;
import com.dianping.luna.dish.setting.bean.ExtraFeeSku;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ExtraFeeSkuAdapter extends BaseAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;
    /**
     * Starts as a zero-length array rather than null, so getCount returns 0 until setSkus supplies
     * data.
     */
    private ExtraFeeSku[] skus = new ExtraFeeSku[0];

    public ExtraFeeSkuAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null argument is ignored and the previous array is kept. Observers are not notified here,
     * so the list redraws only on the next notifyDataSetChanged.
     */
    public void setSkus(ExtraFeeSku[] skus) {
        if (null != skus) {
            this.skus = skus;
        }
    }

    @Override
    public int getCount() {
        return skus.length;
    }

    @Override
    public Object getItem(int position) {
        return skus[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // When changeQuickRedirect is set and PatchProxy accepts id 2171, the result comes from
        // PatchProxy.accessDispatch and the row-building code below is skipped.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 2171)) {
            return (View)PatchProxy.accessDispatch(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 2171);
        } else {
            SkuViewHolder vh;
            // A recycled row already carries its holder in its tag, so the view lookups are not
            // repeated.
            if (convertView != null) {
                vh = (SkuViewHolder)convertView.getTag();
            } else {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_search_dish_item, null);
                vh = new SkuViewHolder();
                vh.nameView = (TextView)convertView.findViewById(R.id.dish_name);
                vh.priceView = (TextView)convertView.findViewById(R.id.dish_price);
                convertView.setTag(vh);
            }

            ExtraFeeSku sku = skus[position];
            vh.nameView.setText(sku.name);
            // The price is joined to a fixed prefix character by string concatenation, so it
            // appears in the field's default text form.
            vh.priceView.setText("\uffe5" + sku.price);

            return convertView;
        }
    }

    private class SkuViewHolder {

        TextView nameView;
        TextView priceView;
    }
}
