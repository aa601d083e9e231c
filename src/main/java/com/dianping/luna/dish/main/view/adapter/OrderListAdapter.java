/*
 * List adapter that shows one row per OrderInfo: red dot, table number, barcode, time label and
 * time, tags, status, a summary line for each ordered item, and at most one action button. getView
 * reuses rows through a ViewHolder stored in the view tag, and bindItem rewrites every field on
 * each bind. The button's type picks one of three shared click listeners. Each listener reads the
 * order id and row position from the button's tags, may update the OrderInfo through getItems,
 * calls the optional OrderActionListener and, for check actions, redraws the list.
 */
package com.dianping.luna.dish.main.view.adapter;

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
import com.dianping.luna.app.utils.DateUtils;
import com.dianping.luna.app.utils.TextUtils;
import com.dianping.luna.app.widget.TagsView;
import com.dianping.luna.dish.order.bean.ODMSingleItem;
import com.dianping.luna.dish.order.model.entity.OrderInfo;
import com.dianping.luna.printer.BluetoothHelper;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;

/**
 * 订单列表适配器
 */
public class OrderListAdapter extends BaseAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;
    /**
     * Starts as an empty list, and setItems ignores null, so the list is never null.
     */
    private ArrayList<OrderInfo> items = new ArrayList();
    /**
     * Added to items.size() in getCount. It starts at 0 and nothing in this class changes it, so
     * every position given to getView indexes into items.
     */
    private int extraCount = 0; // 额外item数
    /**
     * Only stored and returned through setHasFooter and getHasFooter; it does not change getCount
     * or row binding.
     */
    private boolean hasFooter = false; // 是否添加了页脚
    /**
     * May be null; every listener call below checks for null first.
     */
    private final OrderActionListener listener;

    /**
     * onCheck is called from button type 1, onPrint from type 2 with reprint false, and
     * onCheckPrint from type 3.
     */
    public interface OrderActionListener {
        void onCheck(String orderViewId);
        void onCheckPrint(String orderViewId);
        void onPrint(String orderViewId, boolean reprint);
    }

    public OrderListAdapter(Context context, OrderActionListener listener, boolean hasFooter) {
        this.context = context;
        this.listener = listener;
    }

    public OrderListAdapter(Context context, OrderActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Keeps the caller's list itself, so later changes made through getItems affect that same
     * list. It does not call notifyDataSetChanged; the caller must.
     */
    public void setItems(ArrayList<OrderInfo> items) {
        if (items != null) {
            this.items = items;
        }
    }

    public void setHasFooter(boolean hasFooter) {
        this.hasFooter = hasFooter;
    }

    public boolean getHasFooter() {
        return hasFooter;
    }

    @Override
    public int getCount() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2441))
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2441)).intValue();
        // With extraCount at 0, this is just the order count; for example, 5 orders give 5 rows.
        return items.size() + extraCount;
    }

    @Override
    public Object getItem(final int position) {
        // Returns the OrderInfo at the position, or the redirect's result when a patch takes the
        // call.
        return changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 2442) ? (Object) PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 2442) : items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The row position is used as the id, so ids are not stable across list changes.
        return (long) position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 2443)) {
            return (View)PatchProxy.accessDispatch(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 2443);
        } else {
            ViewHolder cell = null;

            // A recycled row already carries its ViewHolder in its tag, so the findViewById
            // lookups run only when a row is first inflated.
            if (convertView != null) {
                cell = (ViewHolder)convertView.getTag();
            } else {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.orderlist_item_layout, null);
                cell = new ViewHolder();
                cell.superscriptIcon = (ImageView)convertView.findViewById(R.id.superscriptIcon);

                cell.tableContainer = convertView.findViewById(R.id.tableContainer);
                cell.barcodeContainer = convertView.findViewById(R.id.barcodeContainer);
                cell.tableText = (TextView)convertView.findViewById(R.id.order_table);
                cell.barcodeText = (TextView)convertView.findViewById(R.id.barcode);
                cell.tagsView = (TagsView)convertView.findViewById(R.id.order_tag);
                cell.timeTitle = (TextView)convertView.findViewById(R.id.order_time_title);
                cell.timeText = (TextView)convertView.findViewById(R.id.order_time);
                cell.itemsContainer = (LinearLayout)convertView.findViewById(R.id.order_item_container);
                cell.statusText = (TextView)convertView.findViewById(R.id.order_status);
                cell.actionButton = (TextView)convertView.findViewById(R.id.button_type);
                cell.buttonContainer = convertView.findViewById(R.id.rl_btn);

                convertView.setTag(cell);
            }

            // Binding runs for both new and recycled rows. bindItem therefore sets every view's
            // state on each call, so nothing from a previous order carries over.
            bindItem(cell, position);

            return convertView;
        }
    }

    private void bindItem(ViewHolder cell, final int position) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{cell, new Integer(position)}, this, changeQuickRedirect, false, 2444)) {
            PatchProxy.accessDispatchVoid(new Object[]{cell, new Integer(position)}, this, changeQuickRedirect, false, 2444);
            return;
        }
        final OrderInfo orderInfo = (OrderInfo) items.get(position);

        // red dot
        cell.superscriptIcon.setVisibility(orderInfo.getRedDot() == 1 ? View.VISIBLE : View.INVISIBLE);

        // 桌号
        cell.tableText.setText(orderInfo.getTableNo());
        // 桌号标签
        cell.tableContainer.setVisibility(TextUtils.isEmpty((CharSequence) orderInfo.getTableNo()) ? View.GONE : View.VISIBLE);

        // 条形码
        cell.barcodeText.setText(orderInfo.getBarcode());
        // 条形码标签
        cell.barcodeContainer.setVisibility(TextUtils.isEmpty((CharSequence) orderInfo.getBarcode()) ? View.GONE : View.VISIBLE);

        //下单时间
        if (orderInfo.getOrderType() == 10) {
            cell.timeTitle.setText(context.getResources().getString(R.string.order_time));
        } else {
            cell.timeTitle.setText(context.getResources().getString(R.string.pay_time));
        }
        // The add time is formatted with the pattern stored in the time_format string resource.
        cell.timeText.setText(DateUtils.formatDate(cell.timeText.getResources().getString(R.string.time_format), orderInfo.getAddTime()));
        // 标签
        cell.tagsView.setTagArray(orderInfo.getHintLabels());

        //订单状态
        cell.statusText.setText(orderInfo.getStatusMsg());

        //添加原订单摘要
        cell.itemsContainer.removeAllViews();
        ODMSingleItem items[] = orderInfo.getOrderSummary();
        if (!CollectionUtils.isEmpty(items)) {
            for (ODMSingleItem item : items) {
                LinearLayout subItemView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.orderlist_cell_content_item, null);
                TextView title = (TextView) subItemView.findViewById(R.id.item_title);
                TextView subTitle = (TextView) subItemView.findViewById(R.id.item_desc);
                title.setText(item.title);
                subTitle.setText(item.description);
                cell.itemsContainer.addView(subItemView);
            }
        }


        //按钮显示状态
        // type 0-不显示按钮, 1-确认, 2-打印, 3-确认并打印
        int buttonType = orderInfo.getButtonType();
        // Types 1 to 3 show the button, each with its own text, style, tag key and listener. Type
        // 0 and any unknown value hide both the button and its container.
        if (buttonType == 0) {
            // 0-不显示按钮
            cell.buttonContainer.setVisibility(View.GONE);
            cell.actionButton.setVisibility(View.GONE);
        } else if (buttonType == 1) {
            // 1-确认
            cell.buttonContainer.setVisibility(View.VISIBLE);
            cell.actionButton.setVisibility(View.VISIBLE);
            cell.actionButton.setBackgroundResource(R.drawable.order_button_background_type1);
            cell.actionButton.setTextColor(0xffffffff);
            cell.actionButton.setText(R.string.check);
            // The order id is stored under the R.string.check key, which checkListener reads; the
            // other two types use their own string ids as keys in the same way.
            cell.actionButton.setTag(R.string.check, orderInfo.getOrderViewId());
            cell.actionButton.setOnClickListener(checkListener);
        } else if (buttonType == 2) {
            // 2-打印
            cell.buttonContainer.setVisibility(View.VISIBLE);
            cell.actionButton.setVisibility(View.VISIBLE);
            cell.actionButton.setBackgroundResource(R.drawable.order_button_background_type2);
            cell.actionButton.setTextColor(cell.actionButton.getResources().getColor(R.color.text_007AFF));
            cell.actionButton.setText(R.string.print_order);
            cell.actionButton.setTag(R.string.print_order, orderInfo.getOrderViewId());
            cell.actionButton.setOnClickListener(printListener);
        } else if (buttonType == 3) {
            // 3-确认并打印
            cell.buttonContainer.setVisibility(View.VISIBLE);
            cell.actionButton.setVisibility(View.VISIBLE);
            cell.actionButton.setBackgroundResource(R.drawable.order_button_background_type1);
            cell.actionButton.setTextColor(0xffffffff);
            cell.actionButton.setText(R.string.check_print);
            cell.actionButton.setTag(R.string.check_print, orderInfo.getOrderViewId());
            cell.actionButton.setOnClickListener(checkPrintListener);
        } else {
            cell.buttonContainer.setVisibility(View.GONE);
            cell.actionButton.setVisibility(View.GONE);
        }
        // The row position is stored on every bind, whatever the type. checkListener and
        // checkPrintListener use it to find the OrderInfo they update.
        cell.actionButton.setTag(R.id.superscriptIcon, position);
    }


    /**
     * Clears the red dot and sets the button type to 0 before notifying the listener. The redraw
     * then shows that order with no dot and no button.
     */
    private View.OnClickListener checkListener = new View.OnClickListener() {
        public ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onClick(View v) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 2439)) {
                PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 2439);
                return;
            }
            String orderViewId = (String) v.getTag(R.string.check);
            int position = (Integer) v.getTag(R.id.superscriptIcon);
            getItems().get(position).setRedDot(0);
            getItems().get(position).setButtonType(0);
            if (listener != null) {
                listener.onCheck(orderViewId);
            }
            notifyDataSetChanged();
        }

    };

    private View.OnClickListener checkPrintListener = new View.OnClickListener() {
        public ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onClick(View v) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 2440)) {
                PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 2440);
                return;
            }
            String orderViewId = (String) v.getTag(R.string.check_print);
            int position = (Integer) v.getTag(R.id.superscriptIcon);
            getItems().get(position).setRedDot(0);
            // The button is hidden only when a Bluetooth printer is connected. Otherwise the
            // check-and-print button is drawn again, with only the red dot cleared.
            if (BluetoothHelper.isDeviceConnected()) {
                getItems().get(position).setButtonType(0);
            }
            if (listener != null) {
                listener.onCheckPrint(orderViewId);
            }
            notifyDataSetChanged();
        }

    };

    /**
     * Only passes the order id to onPrint with reprint false; the order is not changed and the
     * list is not redrawn.
     */
    private View.OnClickListener printListener = new View.OnClickListener() {
        public ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onClick(View v) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 2438)) {
                PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 2438);
                return;
            }
            String orderViewId = (String) v.getTag(R.string.print_order);
            if (listener != null) {
                listener.onPrint(orderViewId, false);
            }
        }
    };

    /**
     * Returns the live list, and the click listeners change orders through it.
     */
    public ArrayList<OrderInfo> getItems() {
        return items;
    }

    /**
     * Cache of one row's subviews, attached as the row's tag so that a recycled row skips the view
     * lookups.
     */
    private class ViewHolder {
        //标识跟新标签
        public ImageView superscriptIcon;
        //桌号
        public View tableContainer;
        public TextView tableText;
        //条形码号码
        public View barcodeContainer;
        public TextView barcodeText;
        //时间是下单时间还是结账时间
        public TextView timeTitle;
        //标签
        public TagsView tagsView;
        //下单时间
        public TextView timeText;
        //原订单摘要
        public LinearLayout itemsContainer;
        //订单状态
        public TextView statusText;
        //按钮
        public TextView actionButton;
        //按钮容器
        public View buttonContainer;
    }

}
