/*
 * Supplies list rows showing the name of each shop in an array given at construction. Each
 * inflated row is reused through a holder kept in its tag, and a null array is treated as empty.
 */
package com.dianping.luna.dish.setting.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dianping.luna.R;
import com.dianping.luna.dish.order.bean.ODMShopInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ShopInfoAdapter extends BaseAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;
    /**
     * May be null. getCount and getItem check for that, and getView is only asked for positions
     * below the count.
     */
    private ODMShopInfo[] shops;

    public ShopInfoAdapter(Context context, ODMShopInfo[] shops) {
        this.context = context;
        this.shops = shops;
    }

    @Override
    public int getCount() {
        return null == shops ? 0 : shops.length;
    }

    @Override
    public Object getItem(int position) {
        // With no array this returns an empty string, not null.
        return null == shops ? "" : shops[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 2172)) {
            return (View) PatchProxy.accessDispatch(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 2172);
        } else {
            ShopViewHolder vh;
            if (convertView == null) {
                // Inflating with a null root leaves the row's layout params to be set by the list
                // when the row is added.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.shoplist_item_layout, null);
                vh = new ShopViewHolder();
                vh.nameView = (TextView) convertView.findViewById(R.id.shop_name);
                convertView.setTag(vh);
            } else {
                vh = (ShopViewHolder) convertView.getTag();
            }

            vh.nameView.setText(shops[position].shopName);
            return convertView;
        }
    }

    private class ShopViewHolder {
        TextView nameView;
    }
}
