/*
 * Shows taste tags as fixed-height cells in one of two modes chosen by selectMode. In select mode
 * there is one cell per tag, highlighted by background and text colour when the tag is marked
 * selected. Otherwise every tag cell is highlighted, and one extra cell with an add icon follows
 * the last tag, so getCount and getView treat position tastes.size() as that add cell. setTastes
 * only stores the list, so callers refresh the view themselves.
 */
package com.dianping.luna.dish.setting.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dianping.holy.ui.display.DisplayUtil;
import com.dianping.luna.R;
import com.dianping.luna.dish.setting.model.TasteTag;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

public class TasteTagAdapter extends BaseAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Public and read on every getCount and getView call, so changing it affects the next layout
     * pass.
     */
    public boolean selectMode = false;
    private Context context;
    private List<TasteTag> tastes;

    public TasteTagAdapter(Context context, boolean selectMode, List<TasteTag> tastes) {
        this.context = context;
        this.selectMode = selectMode;
        setTastes(tastes);
    }

    /**
     * Does not notify observers. A caller that changes the list afterwards must call
     * notifyDataSetChanged for the view to follow.
     */
    public void setTastes(List<TasteTag> tastes) {
        this.tastes = tastes;
    }

    @Override
    public int getCount() {
        // Example in edit mode: 3 tags give 4 cells, with positions 0 to 2 for tags and 3 for the
        // add cell, and a null list gives just the add cell. In select mode the count is the list
        // size, or 0 for null.
        return changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2192) ? ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2192)).intValue() : (selectMode ? (null == tastes ? 0 : tastes.size()) : (null == tastes ? 1 : tastes.size() + 1));
    }

    @Override
    public Object getItem(int position) {
        // Returns the tag at position directly, so there is no item for the trailing add cell.
        return changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 2193) ? PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 2193) : tastes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 2194)) {
            return (View)PatchProxy.accessDispatch(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 2194);
        } else {
            TasteTagViewHolder holder;
            if (convertView != null) {
                holder = (TasteTagViewHolder)convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_taste_tag, null);
                // Full width and 40 dp tall, converted to pixels for this screen.
                convertView.setLayoutParams(new AbsListView.LayoutParams(-1, DisplayUtil.dpToPx(context, 40.0F)));
                holder = new TasteTagViewHolder();
                holder.titleView = (TextView)convertView.findViewById(R.id.tv_title);
                holder.addIcon = (ImageView)convertView.findViewById(R.id.iv_add_taste);
                convertView.setTag(holder);
            }

            // Select mode hides the add icon. It takes the focus or normal background, and blue or
            // deep gray text, from each tag's selected flag.
            if (selectMode) {
                TasteTag tasteTag = tastes.get(position);
                holder.titleView.setText(tasteTag.text);
                holder.addIcon.setVisibility(8);
                convertView.setBackgroundDrawable(context.getResources().getDrawable(tasteTag.selected ? R.drawable.bg_service_time_focus : R.drawable.bg_service_time_normal));
                holder.titleView.setTextColor(tasteTag.selected ? context.getResources().getColor(R.color.blue) : context.getResources().getColor(R.color.deep_gray));
            } else {
                // The add cell is the position equal to the list size, or any position when the
                // list is null.
                if (tastes != null && position != tastes.size()) {
                    TasteTag tasteTag = tastes.get(position);
                    holder.titleView.setText(tasteTag.text);
                    holder.addIcon.setVisibility(8);
                    holder.titleView.setVisibility(0);
                    convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_service_time_focus));
                } else {
                    holder.addIcon.setVisibility(0);
                    holder.titleView.setVisibility(8);
                    convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_service_time_normal));
                }

                // In edit mode the text colour is always blue, whether the title is shown or
                // hidden.
                holder.titleView.setTextColor(context.getResources().getColor(R.color.blue));
            }
            return convertView;
        }
    }

    private class TasteTagViewHolder {

        TextView titleView;
        ImageView addIcon;
    }
}
