/*
 * Feeds a popup list of text rows, each with a check icon shown only for selected items.
 * createItems turns plain strings into CountryItem objects, the adapter draws them through a
 * recycled ViewHolder, and updateItems swaps in a new list.
 */
package com.meituan.epassport.modules.login.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.epassport.R;
import com.meituan.epassport.theme.config.ThemeConfig;

import java.util.ArrayList;
import java.util.List;

public class PopupListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * May be null, in which case getCount reports 0 and getItem returns null.
     */
    private List<CountryItem> items;

    public PopupListAdapter(Context context, List<CountryItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * The list is replaced only when both the new and the current list are non-null and their
     * sizes differ. A null argument or a same-size list keeps the current list and skips the
     * refresh. For example, swapping 3 items for 3 others is ignored, while 3 for 4 redraws.
     */
    public void updateItems(List<CountryItem> items) {
        if (items != null && this.items != null) {
            if (items.size() != this.items.size()) {
                this.items = items;
                notifyDataSetChanged();
            }
        }
    }

    public List<CountryItem> getItems() {
        return this.items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow row order rather than item content.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is offered; the holder stored in the tag
        // saves repeated findViewById calls.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.biz_popup_list_item, viewGroup, false);
            holder.countryText = (TextView) view.findViewById(R.id.biz_list_item_country_tv);
            holder.selectedIcon = (ImageView) view.findViewById(R.id.biz_list_item_selected_iv);
            // The theme background is applied once at inflation and stays on the row when it is
            // reused.
            holder.selectedIcon.setBackgroundResource(ThemeConfig.getSelectedIconBackground());
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        CountryItem item = items.get(i);
        holder.countryText.setText(item.getText());
        holder.selectedIcon.setVisibility(item.getSelected() ? View.VISIBLE : View.GONE);
        return view;
    }

    static class ViewHolder {
        TextView countryText;
        ImageView selectedIcon;
    }

    /**
     * Null or empty input returns null, not an empty list. With ["A","B"] and true, only A is
     * selected. With false, each item keeps the default of not selected.
     */
    public static List<CountryItem> createItems(List<String> texts, boolean setSelectedOnFirst) {
        List<CountryItem> data = null;
        if (texts != null && texts.size() != 0) {
            data = new ArrayList<>();
            for (int i = 0; i < texts.size(); i++) {
                CountryItem item = new CountryItem();
                item.setText(texts.get(i));
                if (setSelectedOnFirst) {
                    item.setSelected(i == 0);
                }
                data.add(item);
            }
        }
        return data;
    }

    public static class CountryItem {
        private String text;
        private boolean isSelected;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public boolean getSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }
}
