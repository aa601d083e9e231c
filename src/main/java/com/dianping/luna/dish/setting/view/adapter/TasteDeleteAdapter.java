/*
 * Shows a list of taste tags, each row with its text and a delete icon, and reports taps on that
 * icon to an OnDeleteListener by row position. The adapter never removes anything itself: the
 * listener gets the position, and a new list passed to setTastes replaces the data and redraws the
 * list. Rows are full width and 55 dp tall, and they reuse their views through a holder stored in
 * the tag.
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

public class TasteDeleteAdapter extends BaseAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;
    public boolean selectMode = false;
    private Context context;
    /**
     * Null until setTastes is called, and getCount reports 0 while it is null.
     */
    private List<TasteTag> tastes;
    private OnDeleteListener listener;

    public TasteDeleteAdapter(Context context, OnDeleteListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Stores the list by reference and notifies observers at once, so the list redraws with the
     * new contents.
     */
    public void setTastes(List<TasteTag> tastes) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{tastes}, this, changeQuickRedirect, false, 2196)) {
            PatchProxy.accessDispatchVoid(new Object[]{tastes}, this, changeQuickRedirect, false, 2196);
        } else {
            this.tastes = tastes;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2197) ? ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2197)).intValue() : (null == tastes ? 0 : tastes.size());
    }

    @Override
    public Object getItem(int position) {
        // Assumes setTastes has supplied a list and that position lies within it.
        return changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 2198) ? PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 2198) : tastes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 2199)) {
            return (View)PatchProxy.accessDispatch(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 2199);
        } else {
            TasteDeleteViewHolder holder;
            if (convertView != null) {
                holder = (TasteDeleteViewHolder)convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_taste_delete, null);
                // -1 is MATCH_PARENT, which gives full width. The height is 55 dp converted to
                // pixels for this screen.
                convertView.setLayoutParams(new AbsListView.LayoutParams(-1, DisplayUtil.dpToPx(context, 55.0F)));
                holder = new TasteDeleteViewHolder();
                holder.titleView = (TextView)convertView.findViewById(R.id.tv_title);
                holder.deleteIcon = (ImageView)convertView.findViewById(R.id.iv_delete_taste);
                convertView.setTag(holder);
            }

            // The listener is replaced on every bind so that a recycled row reports its current
            // position, not the one it was first built for.
            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false,
                            2173)) {
                        PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false,
                                2173);
                    } else {
                        // Example: tapping the icon in the third row calls onDelete(2). The tag
                        // stays until the caller changes the list and passes it back.
                        listener.onDelete(position);
                    }
                }
            });

            TasteTag tasteTag = tastes.get(position);
            holder.titleView.setText(tasteTag.text);
            return convertView;
        }
    }

    private class TasteDeleteViewHolder {

        TextView titleView;
        ImageView deleteIcon;
    }

    public interface OnDeleteListener
    {
        void onDelete(int position);
    }
}
