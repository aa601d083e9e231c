package com.dianping.luna.dish.setting.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dianping.luna.R;
import com.dianping.luna.app.utils.DateUtils;
import com.dianping.luna.dish.order.bean.ODMsgItem;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

/**
 * Shows order messages with a title, content, unread dot, type icon and an optional time.
 */
public class OrderMessageAdapter extends BaseAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;
    /**
     * May be null until setMessages is called, and getCount then reports zero rows.
     */
    private List<ODMsgItem> messages;

    public OrderMessageAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the list by reference and redraws at once. Passing null empties the list.
     */
    public void setMessages(List<ODMsgItem> messages) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{messages}, this, changeQuickRedirect, false, 2179)) {
            PatchProxy.accessDispatchVoid(new Object[]{messages}, this, changeQuickRedirect, false, 2179);
        } else {
            this.messages = messages;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2180) ? ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2180)).intValue() : (null == messages ? 0 : messages.size());
    }

    @Override
    public Object getItem(int position) {
        return changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 2181) ? PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 2181) : messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 2182)) {
            return (View)PatchProxy.accessDispatch(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 2182);
        } else {
            MessageViewHolder holder = null;
            if (convertView != null) {
                holder = (MessageViewHolder)convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_msg_item,null);
                holder = new MessageViewHolder();
                holder.iconView = (ImageView)convertView.findViewById(R.id.iv_msg_icon);
                holder.unreadDotView = (ImageView)convertView.findViewById(R.id.iv_unread_dot);
                holder.contentView = (TextView)convertView.findViewById(R.id.tv_content);
                holder.titleView = (TextView)convertView.findViewById(R.id.tv_title);
                holder.timeView = (TextView)convertView.findViewById(R.id.tv_msg_time);
                convertView.setTag(holder);
            }
            // New and recycled rows are bound by the same path, so every field is set on each
            // call.
            bindView(holder, position);
            return convertView;
        }
    }

    private void bindView(MessageViewHolder holder, int position) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 2183)) {
            PatchProxy.accessDispatchVoid(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 2183);
        } else {
            ODMsgItem message = messages.get(position);
            holder.titleView.setText(message.title);
            holder.contentView.setText(message.content);
            // Only an isNew value of 1 shows the dot, and any other value hides it. 0 is
            // View.VISIBLE and 8 is View.GONE.
            holder.unreadDotView.setVisibility(1 == message.isNew ? 0 : 8);

            // Only message type 1 sets an icon background here.
            if (1 == message.msgType) {
                holder.iconView.setBackgroundResource(R.drawable.icon_msg_unread);
            }

            // A msgTime of 0 means no time, so the time view is hidden. Otherwise it is formatted
            // with the R.string.date_format pattern.
            if (0 != message.msgTime) {
                // a recycled row may have had its time hidden
                holder.timeView.setVisibility(0);
                holder.timeView.setText(DateUtils.formatDate(context.getString(R.string.date_format), message.msgTime));
            } else {
                holder.timeView.setVisibility(8);
            }
        }

    }

    private class MessageViewHolder {

        ImageView iconView;
        ImageView unreadDotView;
        TextView titleView;
        TextView contentView;
        public TextView timeView;
    }
}
